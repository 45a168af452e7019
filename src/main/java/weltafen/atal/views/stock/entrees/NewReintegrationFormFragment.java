/*
 * Drives the shared reintegration screen for an IStockPresenter. initDataBindings looks up the
 * widgets, wires scan and selection listeners, and registers bindings that pair each input with
 * its label under a field key. Scanned text reaches setContent, which offers it to the parent
 * first and otherwise routes it by idScanEditText to the matching field. knowNextScan picks the
 * next empty field, and getStringTitleForAlertDialogScan builds the prompt for that field.
 * Subclasses fix the numero title, the inventory flag and whether broken and lost quantities are
 * bound.
 */
package weltafen.atal.views.stock.entrees;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IStockPresenter;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.views.ScanCBNFCSpinnerTextView;
import weltafen.atal.views.ScanCodeBarEditTextView;
import weltafen.atal.views.ScanCodeBarSpinnerTextView;
import weltafen.atal.views.ViewHelper;
import weltafen.atal.views.stock.NewStockBaseFragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class  NewReintegrationFormFragment extends NewStockBaseFragment {

    /**
     * Controls whether the inventory field is shown and whether knowNextScan requires it;
     * subclasses set it before the parent reads it in initDataBindings.
     */
    protected boolean isInventaire = false;

    protected ScanCodeBarSpinnerTextView scanReintegrant;
    protected ScanCBNFCSpinnerTextView scanArticle;
    protected TextView txtDescription;
    protected TextView titleQte;

    protected ScanCBNFCSpinnerTextView scanInventaire;
    protected TextView titleScanInventaire;

    protected View containerQteCasse;
    protected View containerQtePerdue;

    protected Spinner spinnerLocalisation;

    protected ScanCodeBarEditTextView txtScanNumero;
    protected EditText editTextQuantite;

    /**
     * Filled by initListDataBindingQte with one entry, or three when bindQteCasseePerdue returns
     * true.
     */
    protected List<DataBinding> listDatabingQte;

    @Override
    public IStockPresenter getPresenter()
    {
        return super.getPresenter();
    }

    protected abstract String getTitleNumero();

    @Override
    protected int getLayoutResID() {
        return R.layout.reintegration_stock_layout;
    }

    @Override
    protected int getIdImageView()
    {
        return R.id.reintegration_sur_stock_imageViewPhoto;
    }

    private void setTitleNumero()
    {
        // The same text goes to the label and to the input hint, so the two always match.
        final String textNumero = getTitleNumero();
        ((TextView)getView().findViewById(R.id.reintegration_sur_stock_textViewNumero)).setText(textNumero);
        txtScanNumero.setHint(textNumero);
    }

    private void initListDataBindingQte(){
        listDatabingQte = new ArrayList<>();

        listDatabingQte.add(new DataBinding("qte",R.id.reintegration_sur_stock_editTextQuantiteReintegree, R.id.reintegration_sur_stock_textViewQuantiteReintegree));
        if(bindQteCasseePerdue()){
            listDatabingQte.add(new DataBinding("qteCassee",R.id.reintegration_sur_stock_editTextCasse, R.id.reintegration_sur_stock_textViewCasse));
            listDatabingQte.add(new DataBinding("qtePerdue",R.id.reintegration_sur_stock_editTextPerdu, R.id.reintegration_sur_stock_textViewPerdu));
        }
    }

    protected void showOrHideInventaire() {
        scanInventaire.setVisibility(isInventaire ? View.VISIBLE : View.GONE);
        titleScanInventaire.setVisibility(isInventaire ? View.VISIBLE : View.GONE);
    }

    @Override
    public void SetFocusOnTxtArticle() {
        scanArticle.requestFocus();
    }

    @Override
    public void SetFocusOnTxtDest() {
        txtScanNumero.requestFocus();
    }

    @Override
    public void initDataBindings() {
        super.initDataBindings();

        final ViewHelper viewHelper = getViewHelper();

        // When the view is gone, no widget is looked up and every later step is skipped.
        if(getView() == null)
            return;

        final IStockPresenter presenter = getPresenter();
        scanReintegrant = (ScanCodeBarSpinnerTextView) getView().findViewById(R.id.reintegration_sur_stock_editTextReintegrant);
        scanArticle = (ScanCBNFCSpinnerTextView) getView().findViewById(R.id.reintegration_sur_stock_autocompleteTextArticle);
        txtDescription = (TextView) getView().findViewById(R.id.reintegration_sur_stock_editTextDescription);
        txtScanNumero = (ScanCodeBarEditTextView) getView().findViewById(R.id.reintegration_sur_stock_editTextNumero);
        titleScanInventaire = (TextView) getView().findViewById(R.id.reintegration_sur_stock_textViewInventaire);
        scanInventaire = (ScanCBNFCSpinnerTextView) getView().findViewById(R.id.reintegration_sur_stock_editTextInventaire);
        spinnerLocalisation = (Spinner) getView().findViewById(R.id.reintegration_sur_stock_spinnerLocalisation);
        editTextQuantite = (EditText) getView().findViewById(R.id.reintegration_sur_stock_editTextQuantiteReintegree);
        containerQteCasse = getView().findViewById(R.id.reintegration_sur_stock_container_qte_cassee);
        containerQtePerdue = getView().findViewById(R.id.reintegration_sur_stock_container_qte_perdue);
        titleQte = (TextView) getView().findViewById(R.id.reintegration_sur_stock_textViewQuantiteReintegree);

        // Runs after spinnerLocalisation and txtDescription are assigned, since the listener it
        // installs uses both; subclasses can replace it.
        initSpinnerLocalisation();

        scanReintegrant.setListener(this);
        scanArticle.setListenerCB(this);
        scanArticle.setListenerNFC(this);
        txtScanNumero.setListener(this);
        scanInventaire.setListenerNFC(this);
        scanInventaire.setThreshold(0);

        viewHelper.setAutoCompleteTextViewAdapter(scanArticle.getId(), getPresenter().getArticles(), presenter.getColumnForArticleNumber(), "Libelle");
        viewHelper.setAutoCompleteTextViewAdapter(scanReintegrant.getId(), presenter.getRetirants(), presenter.getColumnForRetirants(), presenter.get2ndColumnForRetirants());

        // Leaving the article field looks the article up by its typed text and reloads the
        // dependent fields.
        scanArticle.setOnFocusChangeListener((v, hasFocus) -> {
            if(!hasFocus) {
                presenter.tryToFindArticle(scanArticle.getText().toString());
                loadArticle();
            }
        });

        // The adapter row id identifies the article directly; empty text shows the unknown-article
        // message instead.
        scanArticle.setOnItemClickListener((parent, view, position, id) -> {
            if(!TextUtils.isEmpty(scanArticle.getText().toString())) {
                presenter.SetArticleId(id);
                loadArticle();
            }
            else
                showMessageColonneArticleInexistant();
        });

        scanReintegrant.setOnItemClickListener((parent, view, position, id) -> {
            if(!TextUtils.isEmpty(scanReintegrant.getText().toString())) {
                presenter.SetRetirant(scanReintegrant.getText().toString());
            }
            else
                showMessageColonneAgentInexistant();
        });

        setTitleNumero();
        showOrHideInventaire();
        // Starts with the broken and lost blocks hidden and the reintegrated-quantity label;
        // subclasses may change this afterwards.
        showOrHideQteCasseePerdue(false);

        addDataBindings(
                new DataBinding("dest",R.id.reintegration_sur_stock_editTextNumero, R.id.reintegration_sur_stock_textViewNumero),
                new DataBinding("retirant",R.id.reintegration_sur_stock_editTextReintegrant, R.id.reintegration_sur_stock_textViewReintegrant),
                new DataBinding("art",R.id.reintegration_sur_stock_autocompleteTextArticle, R.id.reintegration_sur_stock_textViewArticle),
                new DataBinding("codeAm",R.id.reintegration_sur_stock_spinnerLocalisation, R.id.reintegration_sur_stock_textViewLocalisation),
                new DataBinding("artDescription",R.id.reintegration_sur_stock_editTextDescription, R.id.reintegration_sur_stock_textViewDescription),
                new DataBinding("numInv",R.id.reintegration_sur_stock_editTextInventaire, R.id.reintegration_sur_stock_textViewInventaire)
        );

        // bindQteCasseePerdue is read at this point, so a subclass override decides whether three
        // quantity bindings are added or one.
        initListDataBindingQte();
        for(DataBinding data : listDatabingQte){
            addDataBindings(data);
        }

        showOrHideImage();
    }

    /**
     * A filled inventory number stands for a single item, so quantity is locked to
     * String.valueOf(1f), which is "1.0". Clearing the number unlocks the field but keeps its
     * value.
     */
    protected void updateQuantite()
    {
        if(!TextUtils.isEmpty(scanInventaire.getText().toString())) {
            editTextQuantite.setEnabled(false);
            editTextQuantite.setText( String.valueOf(1f));
        }
        else
            editTextQuantite.setEnabled(true);
    }

    protected void showOrHideQteCasseePerdue(boolean aPretable)
    {
        containerQteCasse.setVisibility(aPretable ? View.VISIBLE : View.GONE);
        containerQtePerdue.setVisibility(aPretable ? View.VISIBLE : View.GONE);
        // True shows both containers and the short label; false hides them and uses the
        // reintegrated-quantity label. The same text also serves as the input hint.
        final String textQte = getString(aPretable ? R.string.Qte : R.string.quantiteReintegree);
        titleQte.setText(textQte);
        editTextQuantite.setHint(textQte);
    }

    protected void initSpinnerLocalisation()
    {
        final IStockPresenter presenter = getPresenter();
        getViewHelper().setSpinnerAdapter(spinnerLocalisation.getId(), presenter.getLocalisations(), "LibelleLocalisation", false);

        spinnerLocalisation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // AdapterView.INVALID_ROW_ID equals Long.MIN_VALUE, so a selection without a valid
                // row leaves the location code unchanged.
                if(spinnerLocalisation.getSelectedItemId() != Long.MIN_VALUE)
                {
                    presenter.SetCodeAm(id);
                    txtDescription.setText(presenter.getDescription());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With nothing selected, the location code is cleared and the description is
                // re-read.
                presenter.SetCodeAmNull();
                txtDescription.setText(presenter.getDescription());
            }
        });
    }

    @Override
    public void showOrHideImage()
    {
        if(getContext() == null) return;
        // Photos are hidden only when this stored preference is true; the default false keeps them
        // visible.
        boolean doNotLoadImage = getContext().getSharedPreferences("SHARED_PREF_VIEW", Context.MODE_PRIVATE).getBoolean("SHARED_PREF_NE_PAS_CHARGER_PHOTOS", false);
        if(doNotLoadImage)
        {
            if(getView() != null) {
                getView().findViewById(R.id.reintegration_sur_stock_imageViewPhoto).setVisibility(View.GONE);
                getView().findViewById(R.id.reintegration_sur_stock_textViewPhoto).setVisibility(View.GONE);
                getView().findViewById(R.id.reintegration_sur_stock_imageViewDescription).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public String getStringTitleForAlertDialogScan(int idNextScan) {
        // The prefix is completed with the name of the field chosen by knowNextScan; an unknown id
        // gets the prefix alone.
        String message = getString(R.string.voulezVousPasserAuScan);

        switch (idNextScan) {
            case R.id.reintegration_sur_stock_autocompleteTextArticle:
                return message + getString(R.string.delArticle);

            case R.id.reintegration_sur_stock_editTextInventaire:
                return message + getString(R.string.duNumeroDinventaire);

            case R.id.reintegration_sur_stock_editTextReintegrant:
                return message + getString(R.string.duReintegrant);

            case R.id.reintegration_sur_stock_editTextNumero:
                return message + getString(R.string.duNumero);

            default:
                return message;
        }
    }

    @Override
    public Integer knowNextScan() {
        // Fields are checked in this order: article, inventory number (only when isInventaire),
        // reintegrant, then numero. Null means all are filled. For example, with the article and
        // reintegrant filled, numero empty and isInventaire false, the numero field id is
        // returned.
        if(TextUtils.isEmpty(scanArticle.getText()))
            return scanArticle.getId();

        if(isInventaire && TextUtils.isEmpty(scanInventaire.getText()))
            return scanInventaire.getId();

        if(TextUtils.isEmpty(scanReintegrant.getText()))
            return scanReintegrant.getId();

        if(TextUtils.isEmpty(txtScanNumero.getText()))
            return txtScanNumero.getId();

        return null;
    }

    @Override
    protected void loadArticle(){
        super.loadArticle();

        IStockPresenter presenter = getPresenter();
        // After the article loads, the location list is fetched again from the presenter and the
        // description is refreshed.
        refreshSpinnerLocalisation();

        txtDescription.setText(presenter.getDescription());
    }

    protected void refreshSpinnerLocalisation()
    {
        IStockPresenter presenter = getPresenter();
        final ViewHelper viewHelper = getViewHelper();
        viewHelper.setSpinnerAdapter(R.id.reintegration_sur_stock_spinnerLocalisation, presenter.getLocalisations(), "LibelleLocalisation", false);
    }

    @Override
    public boolean setContent(String text) {
        final IStockPresenter presenter = getPresenter();

        // Only text the parent declines is routed here by scan target; the method returns true
        // either way.
        if(!super.setContent(text)){
            if( idScanEditText == scanArticle.getId())
            {
                searchArticle(text);
                scanArticle.setText(text);
            }

            else if(idScanEditText == scanReintegrant.getId()) {
                presenter.SetRetirant(text);
                scanReintegrant.setText(text);
            }

            else if(idScanEditText == txtScanNumero.getId()){
                presenter.SetDestinataire(text);
                txtScanNumero.setText(text);
            }

            else if(idScanEditText == scanInventaire.getId()) {
                presenter.setNumeroInventaire(text);
                scanInventaire.setText(text);
                // Locks or unlocks the quantity to match the new inventory number.
                updateQuantite();
            }
        }
        return true;
    }

    /**
     * The default keeps only the reintegrated quantity bound.
     */
    protected boolean bindQteCasseePerdue(){
        return false;
    }

    @Override
    protected boolean isIdScanForSetContent(){
        return idScanEditText == scanArticle.getId();
    }

    @Override
    protected int getIdImageDescription() {
        return R.id.reintegration_sur_stock_imageViewDescription;
    }
}
