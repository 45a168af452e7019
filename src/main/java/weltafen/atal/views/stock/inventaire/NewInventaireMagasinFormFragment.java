/*
 * Store-inventory form on the entree_sur_stock layout, driven by an InventaireMagasinPresenter: an
 * article field, a localisation spinner, a description and an optional lot field. initDataBindings
 * wires the views; picking or leaving the article field resolves it and calls loadArticle.
 * loadArticle rebuilds the localisation list, refreshes the description and shows and marks the
 * lot field required only under lot management. Picking a localisation sets codeAm and refreshes
 * the description. Scans go first to the base setContent, and only if it declines to the article
 * or lot field here.
 */
package weltafen.atal.views.stock.inventaire;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IStockPresenter;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.presenters.stock.inventaire.InventaireMagasinPresenter;
import weltafen.atal.views.ScanCBNFCSpinnerTextView;
import weltafen.atal.views.ScanCodeBarEditTextView;
import weltafen.atal.views.ViewHelper;
import weltafen.atal.views.stock.NewStockBaseFragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

public class NewInventaireMagasinFormFragment extends NewStockBaseFragment {

    private TextView txtDescription;
    private ScanCBNFCSpinnerTextView scanArticle;
    private ScanCodeBarEditTextView txtScanLot;

    /**
     * Label of the lot field; hidden and shown together with it, and its id is what setRequired
     * and setUnrequired receive.
     */
    private TextView titleScanLot;


    @Override
    public InventaireMagasinPresenter getPresenter() {
        return (InventaireMagasinPresenter) super.getPresenter();
    }

    @Override
    public Class<?> getPresenterType() {
        return InventaireMagasinPresenter.class;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.entree_sur_stock_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initDataBindings() {
        super.initDataBindings();

        if (getView() == null) {
            return;
        }

        final InventaireMagasinPresenter presenter = getPresenter();

        txtDescription = getView().findViewById(R.id.entree_sur_stock_editTextDescription);
        txtScanLot = getView().findViewById(R.id.entree_sur_stock_editTextLot);
        scanArticle = getView().findViewById(R.id.entree_sur_stock_autocompleteTextArticle);
        titleScanLot = getView().findViewById(R.id.entree_sur_stock_textViewLot);

        // Lot visibility is first set from the presenter's flag, before any article is loaded;
        // loadArticle sets it again afterwards.
        showLot(presenter.getIsGestionParLot());

        scanArticle.setListenerCB(this);
        scanArticle.setListenerNFC(this);

        // The lot field only registers the barcode listener; unlike the article field it has no
        // NFC listener.
        txtScanLot.setListener(this);

        ViewHelper helper = getViewHelper();
        // The localisation adapter is built here and rebuilt in every loadArticle from
        // presenter.getLocalisations().
        helper.setSpinnerAdapter(R.id.entree_sur_stock_spinnerLocalisation, presenter.getLocalisations(), "LibelleLocalisation", false);
        getViewHelper().setAutoCompleteTextViewAdapter(scanArticle.getId(), getPresenter().getArticles(), presenter.getColumnForArticleNumber(), "Libelle");

        scanArticle.setOnItemClickListener((a, v, pos, id) -> {
            if (TextUtils.isEmpty(scanArticle.getText().toString()))
                showMessageColonneArticleInexistant();
            else {
                presenter.SetArticleId(id);
                loadArticle();
            }
        });

        scanArticle.setOnFocusChangeListener((view1, b) -> {
            if (!b) {
                presenter.tryToFindArticle(scanArticle.getText().toString());
                loadArticle();
            }
        });

        final Spinner spinnerLocalisations = getView().findViewById(R.id.entree_sur_stock_spinnerLocalisation);
        spinnerLocalisations.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                // After SetCodeAm the description is reread from the presenter; when nothing is
                // selected both codeAm and the description are cleared.
                if (spinnerLocalisations.getSelectedItemId() != Spinner.INVALID_ROW_ID) {
                    presenter.SetCodeAm(id);
                    txtDescription.setText(presenter.getDescription());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                presenter.SetCodeAmNull();
                txtDescription.setText(null);
            }
        });

        // "numInv" is bound to the lot field, while a scanned lot goes to setNumeroLot in
        // setContent.
        addDataBindings(
                new DataBinding("art", R.id.entree_sur_stock_autocompleteTextArticle, R.id.entree_sur_stock_textViewArticle),
                new DataBinding("qte", R.id.entree_sur_stock_editTextQuantite, R.id.entree_sur_stock_textViewQuantite),
                new DataBinding("codeAm", R.id.entree_sur_stock_spinnerLocalisation, R.id.entree_sur_stock_textViewLocalisation),
                new DataBinding("artDescription", R.id.entree_sur_stock_editTextDescription, R.id.entree_sur_stock_textViewDescription),
                new DataBinding("numInv", R.id.entree_sur_stock_editTextLot, R.id.entree_sur_stock_textViewLot)
        );

        showOrHideImage();
    }

    @Override
    public void SetFocusOnTxtDest() {
        // Clearing focus from the article field, when it had focus, fires its focus-loss listener,
        // which resolves the typed article and loads it.
        scanArticle.clearFocus();
    }

    @Override
    public void SetFocusOnTxtArticle() {
        scanArticle.requestFocus();
    }

    @Override
    public void showOrHideImage() {
        if (getContext() != null) {
            if (getContext().getSharedPreferences("SHARED_PREF_VIEW", Context.MODE_PRIVATE).getBoolean("SHARED_PREF_NE_PAS_CHARGER_PHOTOS", false) && getView() != null) {
                getView().findViewById(R.id.entree_sur_stock_imageViewPhoto).setVisibility(View.GONE);
                getView().findViewById(R.id.entree_sur_stock_textViewPhoto).setVisibility(View.GONE);
                getView().findViewById(R.id.entree_sur_stock_imageViewDescription).setVisibility(View.GONE);

            }
        }
    }

    @Override
    public String getStringTitleForAlertDialogScan(int idEditText) {
        String title = getString(R.string.voulezVousPasserAuScan);

        // Only the lot field adds a suffix; any other id, the article included, gets the bare
        // prompt.
        switch (idEditText) {
            case R.id.entree_sur_stock_editTextLot:
                title += getString(R.string.duNumeroDeLot);
                break;
        }
        return title;
    }

    @Override
    public Integer knowNextScan() {
        // Only the lot field is ever proposed, and only under lot management with the field empty;
        // otherwise null.
        if (getPresenter().getIsGestionParLot()) {
            if (TextUtils.isEmpty(txtScanLot.getText())) {
                return txtScanLot.getId();
            }
        }
        return null;
    }

    /**
     * Label and field always share one visibility, VISIBLE or GONE.
     */
    protected void showLot(boolean show) {
        titleScanLot.setVisibility(show ? View.VISIBLE : View.GONE);
        txtScanLot.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void loadArticle() {
        super.loadArticle();
        IStockPresenter presenter = (IStockPresenter) getPresenter();
        final ViewHelper viewHelper = getViewHelper();

        // After the base load the localisation list and description are refreshed from the
        // presenter, then the lot field follows the lot-management flag.
        viewHelper.setSpinnerAdapter(R.id.entree_sur_stock_spinnerLocalisation, presenter.getLocalisations(), "LibelleLocalisation", false);
        txtDescription.setText(presenter.getDescription());

        // Under lot management an article load shows the lot field and marks it required. Otherwise
        // it hides it.
        if (presenter.getIsGestionParLot()) {
            showLot(true);
            viewHelper.setRequired(titleScanLot.getId());
        } else {
            showLot(false);
            viewHelper.setUnrequired(titleScanLot.getId());
        }
    }

    @Override
    public boolean setContent(String content) {
        IStockPresenter presenter = (IStockPresenter) getPresenter();
        // The base class gets the content first; only when it returns false is it routed here by
        // idScanEditText. True is returned whichever path ran.
        if (!super.setContent(content)) {
            if (idScanEditText == scanArticle.getId()) {
                searchArticle(content);
                scanArticle.setText(content);
            } else if (idScanEditText == txtScanLot.getId()) {
                presenter.setNumeroLot(content);
                txtScanLot.setText(content);
            }
        }
        return true;
    }

    @Override
    protected boolean isIdScanForSetContent() {
        // True only while the article field is the one that requested the scan.
        return idScanEditText == scanArticle.getId();
    }

    @Override
    protected int getIdImageView() {
        return R.id.entree_sur_stock_imageViewPhoto;
    }

    @Override
    protected int getIdImageDescription() {
        return R.id.entree_sur_stock_imageViewDescription;
    }
}
