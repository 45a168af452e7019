/*
 * Form fragment for entering stock through an EntreeSurStockPresenter. initDataBindings looks up
 * the article, lot and service scan fields, registers itself as their scan listener, fills the
 * localisation spinner and the autocomplete adapters, and binds presenter properties to fields.
 * Choosing an article by list click, focus loss or scan updates the presenter, and loadArticle
 * then refreshes localisations, description and the lot section. setContent routes scanned text by
 * idScanEditText to the field being scanned. knowNextScan picks the first empty field in the order
 * article, lot, service; the view fields are only set once initDataBindings has run with a view.
 */
package weltafen.atal.views.stock.entrees;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IStockPresenter;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.presenters.stock.entrees.EntreeSurStockPresenter;
import weltafen.atal.views.ScanCBNFCSpinnerTextView;
import weltafen.atal.views.ScanCodeBarEditTextView;
import weltafen.atal.views.ScanCodeBarSpinnerTextView;
import weltafen.atal.views.ViewHelper;
import weltafen.atal.views.stock.NewStockBaseFragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

public class NewEntreeSurStockFormFragment extends NewStockBaseFragment {
    /**
     * Cached by showService from the presenter; knowNextScan reads it to decide whether the
     * service field must still be scanned.
     */
    private boolean isEntrySurService;
    private TextView txtDescription;
    private ScanCodeBarEditTextView txtScanLot;
    private ScanCBNFCSpinnerTextView scanArticle;
    private ScanCodeBarSpinnerTextView scanService;
    private TextView titleScanLot;
    private TextView titleScanService;

    @Override
    public EntreeSurStockPresenter getPresenter() {
        return (EntreeSurStockPresenter)super.getPresenter();
    }

    @Override
    public Class<?> getPresenterType() {
        return EntreeSurStockPresenter.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initDataBindings() {
        super.initDataBindings();

        // Without a view nothing below runs, so the view fields stay unassigned.
        if (getView() == null) return;

        EntreeSurStockPresenter presenter = getPresenter();
        txtDescription = getView().findViewById(R.id.entree_sur_stock_editTextDescription);
        txtScanLot = getView().findViewById(R.id.entree_sur_stock_editTextLot);
        scanArticle = getView().findViewById(R.id.entree_sur_stock_autocompleteTextArticle);
        scanService = getView().findViewById(R.id.entree_sur_stock_editTextService);
        scanArticle.setListenerCB(this);
        scanArticle.setListenerNFC(this);
        scanService.setListener(this);
        titleScanLot = getView().findViewById(R.id.entree_sur_stock_textViewLot);
        titleScanService = getView().findViewById(R.id.entree_sur_stock_textViewService);

        txtScanLot.setListener(this);

        // The initial lot visibility follows the presenter's lot-management flag. showLot and
        // showService rely on the title and field views assigned just above.
        showLot(presenter.getIsGestionParLot());
        showService();

        ViewHelper viewHelper = getViewHelper();

        Spinner spinnerLocalisations = getView().findViewById(R.id.entree_sur_stock_spinnerLocalisation);

        viewHelper.setSpinnerAdapter(spinnerLocalisations.getId(), presenter.getLocalisations(), "LibelleLocalisation", false);
        viewHelper.setAutoCompleteTextViewAdapter(scanArticle.getId(), presenter.getArticles(), presenter.getColumnForArticleNumber(), "Libelle");

        spinnerLocalisations.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Long.MIN_VALUE is AdapterView.INVALID_ROW_ID, so a selection without a valid row
                // id leaves the presenter and description unchanged. Otherwise the row id becomes
                // the localisation code.
                if (spinnerLocalisations.getSelectedItemId() != Long.MIN_VALUE) {
                    presenter.SetCodeAm(id);
                    txtDescription.setText(presenter.getDescription());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With nothing selected, the presenter's localisation code is cleared and the
                // description emptied to match.
                presenter.SetCodeAmNull();
                txtDescription.setText(null);
            }
        });

        scanArticle.setOnItemClickListener((AdapterView.OnItemClickListener) (parent, view, position, id) -> {
            // An empty text on item click shows a message and leaves the presenter's article
            // untouched.
            if (TextUtils.isEmpty(scanArticle.getText().toString())) {
                showMessageColonneArticleInexistant();
                return;
            }
            // The adapter row id identifies the article; loadArticle then refreshes the dependent
            // fields from the presenter.
            presenter.SetArticleId(id);
            loadArticle();
        });

        scanArticle.setOnFocusChangeListener((v, hasFocus) -> {
            // On losing focus, the typed text is looked up, so an article typed without picking
            // from the list is also loaded. After a list click this runs loadArticle again when
            // focus leaves.
            if(hasFocus == false) {
                presenter.tryToFindArticle(scanArticle.getText().toString());
                loadArticle();
            }
        });

        // Each binding takes a presenter property name, the input view id, and the id of the
        // field's title view.
        addDataBindings(
                new DataBinding("dest", R.id.entree_sur_stock_editTextService, R.id.entree_sur_stock_textViewService),
                new DataBinding("art", R.id.entree_sur_stock_autocompleteTextArticle, R.id.entree_sur_stock_textViewArticle),
                new DataBinding("qte", R.id.entree_sur_stock_editTextQuantite, R.id.entree_sur_stock_textViewQuantite),
                new DataBinding("codeAm", R.id.entree_sur_stock_spinnerLocalisation, R.id.entree_sur_stock_textViewLocalisation),
                new DataBinding("artDescription", R.id.entree_sur_stock_editTextDescription, R.id.entree_sur_stock_textViewDescription),
                new DataBinding("numInv", R.id.entree_sur_stock_editTextLot, R.id.entree_sur_stock_textViewLot)
        );
        showOrHideImage();
    }

    @Override
    protected void loadArticle() {
        super.loadArticle();

        IStockPresenter presenter = getPresenter();
        ViewHelper viewHelper = getViewHelper();

        // The localisation spinner is refilled from the presenter after the article changes, and
        // the description is reread from it.
        viewHelper.setSpinnerAdapter(R.id.entree_sur_stock_spinnerLocalisation, presenter.getLocalisations(), "LibelleLocalisation", false);
        txtDescription.setText(presenter.getDescription());

        // The lot section is shown and marked required for lot-managed articles, hidden otherwise.
        if (presenter.getIsGestionParLot()) {
            showLot(true);
            viewHelper.setRequired(titleScanLot.getId());
        } else {
            showLot(false);
            viewHelper.setUnrequired(titleScanLot.getId());
        }
    }

    private void showService() {
        // Writes the presenter's answer to both the field and a local, so knowNextScan sees the
        // same value that set the visibility.
        boolean isEntrySurService = this.isEntrySurService = getPresenter().isEntryWithService();
        titleScanService.setVisibility(isEntrySurService ? View.VISIBLE : View.GONE);
        scanService.setVisibility(isEntrySurService ? View.VISIBLE : View.GONE);
        IStockPresenter presenter = getPresenter();
        ViewHelper viewHelper = getViewHelper();
        // The service adapter and click listener are set even when the service field is hidden.
        viewHelper.setAutoCompleteTextViewAdapter(scanService.getId(), presenter.getServices(), presenter.getColumnForServiceNumber(), "Nom");

        scanService.setOnItemClickListener((AdapterView.OnItemClickListener) (parent, view, position, id) -> {
            if (TextUtils.isEmpty(scanService.getText().toString())) {
                showMessageColonneServiceInexistant();
                return;
            }
            // The destinataire is taken from the field's text after the pick, not from the row id.
            presenter.SetDestinataire(scanService.getText().toString());
        });    
    }

    @Override
    public void onDataBindingsUpdated() {
        super.onDataBindingsUpdated();
        // Runs after the base class's own update, so the service title is marked not required on
        // every binding refresh.
        getViewHelper().setUnrequired(titleScanService.getId());
    }

    @Override
    public void SetFocusOnTxtDest() {
        scanService.requestFocus();
    }

    @Override
    public void SetFocusOnTxtArticle() {
        scanArticle.requestFocus();
    }

    @Override
    protected int getIdImageDescription() {
        return R.id.entree_sur_stock_imageViewDescription;
    }

    @Override
    protected int getIdImageView() {
        return R.id.entree_sur_stock_imageViewPhoto;
    }

    @Override
    public void showOrHideImage() {
        // Returns early unless there is a context, the view preference
        // SHARED_PREF_NE_PAS_CHARGER_PHOTOS is true, and the view exists. With the preference
        // absent it defaults to false and the photo views stay as they are.
        if(getContext() == null || !getContext().getSharedPreferences("SHARED_PREF_VIEW", Context.MODE_PRIVATE).getBoolean("SHARED_PREF_NE_PAS_CHARGER_PHOTOS", false) || getView() == null)
        {
            return;
        }
        getView().findViewById(R.id.entree_sur_stock_imageViewPhoto).setVisibility(View.GONE);
        getView().findViewById(R.id.entree_sur_stock_textViewPhoto).setVisibility(View.GONE);
        getView().findViewById(R.id.entree_sur_stock_imageViewDescription).setVisibility(View.GONE);
    }

    @Override
    public String getStringTitleForAlertDialogScan(int nextScanId) {
        // The base question gets a suffix naming the field to scan next; an id not matched below
        // yields the question alone.
        String titleScan = getString(R.string.voulezVousPasserAuScan);

        switch(nextScanId)
        {
            case R.id.entree_sur_stock_editTextLot:
                titleScan += getString(R.string.duNumeroDeLot);
                break;
            case R.id.entree_sur_stock_editTextService:
                titleScan += getString(R.string.duService);
                break;
            case R.id.entree_sur_stock_autocompleteTextArticle:
                titleScan += getString(R.string.delArticle);
                break;
        }
        return titleScan;
    }
    @Override
    public Integer knowNextScan() {
        // The article comes first, then the lot (only for lot-managed articles), then the service
        // (only when isEntrySurService is true), with null once all are filled. Example: article
        // filled, not lot-managed, service empty and needed gives the service field's id.
        if(TextUtils.isEmpty(scanArticle.getText())) {
            return scanArticle.getId();
        }

        if(getPresenter().getIsGestionParLot() && TextUtils.isEmpty(txtScanLot.getText())) {
            return txtScanLot.getId();
        }

        if(isEntrySurService && TextUtils.isEmpty(scanService.getText())){
            return scanService.getId();
        }

        return null;
    }

    /**
     * Shows or hides the lot title and field together.
     */
    protected void showLot(boolean b) {
        titleScanLot.setVisibility(b ? View.VISIBLE : View.GONE);
        txtScanLot.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean setContent(String content) {
        IStockPresenter presenter = getPresenter();
        // on traite d'abord le content venant de la classe mère
        if(super.setContent(content)) {
            // On sort si il a été traité
            return true;
        } 

        // idScanEditText names the field the scan was aimed at; content for the service or lot
        // goes to the presenter first, then into the field.
        if (idScanEditText == scanService.getId()) {
            presenter.SetDestinataire(content);
            scanService.setText(content);
        }
        else if (idScanEditText == txtScanLot.getId()) {
            presenter.setNumeroLot(content);
            txtScanLot.setText(content);
        }
        else if (idScanEditText == scanArticle.getId()) {
            // The article is searched before its text is set, so the field ends up showing the
            // scanned content.
            searchArticle(content);
            scanArticle.setText(content);
        }

        // True is returned even when no field matched idScanEditText.
        return true;
    }

    @Override
    protected boolean isIdScanForSetContent() {
        // Only scans aimed at the article field count for this check.
        return idScanEditText == scanArticle.getId();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.entree_sur_stock_layout;
    }
}
