/*
 * Runs a reintegration form with an article, an inventory number, an agent, a location spinner, a
 * quantity and a description. When an article is chosen by focus loss, pick or scan, the presenter
 * is updated and loadArticle rebuilds the location spinner, the description and the inventory
 * suggestions. Choosing a location sets the code in the presenter and rebuilds the same
 * description and suggestions. An inventory number that differs from entity.numInv is stored,
 * checked against the current article with searchIsArticleInventorie, and then updateQuantite
 * locks the quantity. A scanned "code$number" string fills the article and the inventory number in
 * one step.
 */
package weltafen.atal.views.stock.hom;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IStockPresenter;
import weltafen.atal.data.models.operations.Operation;
import weltafen.atal.data.tables.ArticlesMagasinTable;
import weltafen.atal.data.tables.ArticlesTable;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.presenters.stock.hom.ReintegrationHOMPresenter;
import weltafen.atal.views.ScanCBNFCSpinnerTextView;
import weltafen.atal.views.ScanCodeBarSpinnerTextView;
import weltafen.atal.views.stock.NewStockBaseFragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

public class NewReintegrationHOMFragment extends NewStockBaseFragment {

    /**
     * Null until initDataBindings finds them; the listeners and the scan methods depend on them.
     */
    private TextView txtDescription;
    private ScanCodeBarSpinnerTextView scanReintegrant;
    private ScanCBNFCSpinnerTextView scanArticle, scanInventaire;
    private Spinner spinnerLocalisation;
    private EditText editTextQuantite;

    @Override
    protected int getLayoutResID() {

        return R.layout.reintegration_hom_layout;
    }

    @Override
    protected void searchArticle(String nameArticle) {
        // After the base search, inventory membership is checked again with whatever inventory
        // text is present, so changing the article revalidates a number already entered.
        super.searchArticle(nameArticle);
        searchIsArticleInventorie(nameArticle, scanInventaire.getText().toString());
    }

    @Override
    protected int getIdImageDescription() {
        return R.id.reintegration_hom_imageViewDescription;
    }

    @Override
    protected int getIdImageView() {

        return R.id.reintegration_hom_imageViewPhoto;
    }

    @Override
    protected boolean isIdScanForSetContent() {

        return false;
    }

    @Override
    public void initDataBindings() {
        // The base bindings run first; then the method stops if no view exists, leaving the fields
        // null.
        super.initDataBindings();
        if (getView() == null)
            return;

        txtDescription = (TextView) getView().findViewById(R.id.reintegration_hom_editTextDescription);
        scanReintegrant = (ScanCodeBarSpinnerTextView) getView().findViewById(R.id.reintegration_hom_editTextReintegrant);
        scanArticle = (ScanCBNFCSpinnerTextView) getView().findViewById(R.id.reintegration_hom_autocompleteTextArticle);
        scanInventaire = (ScanCBNFCSpinnerTextView) getView().findViewById(R.id.reintegration_hom_editTextInventaire);
        spinnerLocalisation = (Spinner) getView().findViewById(R.id.reintegration_hom_spinnerLocalisation);
        editTextQuantite = (EditText) getView().findViewById(R.id.reintegration_hom_editTextQuantiteReintegree);

        // Called only after every view is found, because its listener writes txtDescription and
        // rebuilds suggestions for scanInventaire.
        initSpinnerLocalisation();

        scanReintegrant.setListener(this);
        scanArticle.setListenerCB(this);
        scanInventaire.setListenerCB(this);
        scanArticle.setListenerNFC(this);
        scanInventaire.setListenerNFC(this);
        scanInventaire.setThreshold(0);

        final IStockPresenter presenter = getPresenter();

        new ArticlesTable();
        getViewHelper().setAutoCompleteTextViewAdapter(scanArticle.getId(), presenter.getArticles(), presenter.getColumnForArticleNumber(), "Libelle");
        getViewHelper().setAutoCompleteTextViewAdapter(scanReintegrant.getId(), presenter.getRetirants(), presenter.getColumnForRetirants(), presenter.get2ndColumnForRetirants());

        // Unlike the inventory field, losing focus here always re-resolves and reloads the
        // article, with no check for an unchanged value.
        scanArticle.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                getPresenter().tryToFindArticle(scanArticle.getText().toString());
                loadArticle();
            }
        });

        scanArticle.setOnItemClickListener((parent, view, position, id) -> {
            if (TextUtils.isEmpty(scanArticle.getText().toString())) {
                showMessageColonneArticleInexistant();
                return;
            }
            //On ne met que le code article, mais on a id pour requêter.
            getPresenter().SetArticleId(id);
            loadArticle();
        });

        scanReintegrant.setOnItemClickListener((parent, view, position, id) -> {
            // An empty pick shows the missing-agent message instead of storing a blank agent.
            if (TextUtils.isEmpty(scanReintegrant.getText().toString())) {
                showMessageColonneAgentInexistant();
                return;
            }
            presenter.SetRetirant(scanReintegrant.getText().toString());
        });

        // A picked number is committed only when it differs from entity.numInv; then membership is
        // checked against the article text and the quantity is locked.
        scanInventaire.setOnItemClickListener((parent, view, position, id) -> {
            String numInventaire = scanInventaire.getText().toString();
            if (isNotSameNumInv(numInventaire)) {
                getPresenter().setNumeroInventaire(numInventaire);
                searchIsArticleInventorie(scanArticle.getText().toString(), numInventaire);
                updateQuantite();
            }
        });

        // Same commit sequence as a pick, run when the field loses focus.
        scanInventaire.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                String numInventaire = scanInventaire.getText().toString();
                if (isNotSameNumInv(numInventaire)) {
                    getPresenter().setNumeroInventaire(numInventaire);
                    searchIsArticleInventorie(scanArticle.getText().toString(), numInventaire);
                    updateQuantite();
                }
            }
        });

        this.addDataBindings(
                new DataBinding("retirant", R.id.reintegration_hom_editTextReintegrant, R.id.reintegration_hom_textViewReintegrant),
                new DataBinding("art", R.id.reintegration_hom_autocompleteTextArticle, R.id.reintegration_hom_textViewArticle),
                new DataBinding("qte", R.id.reintegration_hom_editTextQuantiteReintegree, R.id.reintegration_hom_textViewQuantiteReintegree),
                new DataBinding("codeAm", R.id.reintegration_hom_spinnerLocalisation, R.id.reintegration_hom_textViewLocalisation),
                new DataBinding("artDescription", R.id.reintegration_hom_editTextDescription, R.id.reintegration_hom_textViewDescription),
                new DataBinding("numInv", R.id.reintegration_hom_editTextInventaire, R.id.reintegration_hom_textViewInventaire)
        );

        showOrHideImage();
    }

    private void initAutoCompleteNumerosInventaires() {
        // Inventory suggestions come from the presenter's current state, so this runs again after
        // each article load and each location change. The Gesti flag adds "TITLE_GESTI_AND_GESTI"
        // as a second column.
        if (getPresenter().getScanArticleOnCodeGesti()) {
            getViewHelper().setAutoCompleteTextViewAdapter(scanInventaire.getId(), getPresenter().getNumerosInventaires(), getPresenter().getColumnForNumeroInventaire(), "TITLE_GESTI_AND_GESTI");
        } else {
            getViewHelper().setAutoCompleteTextViewAdapter(scanInventaire.getId(), getPresenter().getNumerosInventaires(), getPresenter().getColumnForNumeroInventaire());
        }
    }

    /**
     * TextUtils.equals treats two nulls as equal and null against "" as different, so an empty
     * field with numInv null counts as a change.
     */
    private boolean isNotSameNumInv(String newText) {
        Operation entity = getPresenter().getEntity();
        if (TextUtils.equals(entity.numInv, newText)) {
            return false;
        }
        return true;
    }

    protected void initSpinnerLocalisation() {

        final IStockPresenter presenter = getPresenter();

        new ArticlesMagasinTable();
        // The spinner lists the presenter's locations by "LibelleLocalisation"; loadArticle
        // rebuilds this adapter after each article change.
        getViewHelper().setSpinnerAdapter(spinnerLocalisation.getId(), presenter.getLocalisations(), "LibelleLocalisation", false);

        spinnerLocalisation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // An invalid row id is ignored; otherwise the row id l, not the position i,
                // becomes the location code.
                if (spinnerLocalisation.getSelectedItemId() != AdapterView.INVALID_ROW_ID) {

                    presenter.SetCodeAm(l);
                    txtDescription.setText(presenter.getDescription());
                    initAutoCompleteNumerosInventaires();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

                // Clearing the selection nulls the code and the description, then rebuilds the
                // suggestions for the state with no location.
                presenter.SetCodeAmNull();
                txtDescription.setText(null);
                initAutoCompleteNumerosInventaires();
            }
        });
    }

    @Override
    public void showOrHideImage() {
        // When the preference flag is set, the photo, its label and the description image are
        // hidden, provided a context and a view exist.
        if (getContext() != null && getContext().getSharedPreferences("SHARED_PREF_VIEW", Context.MODE_PRIVATE).getBoolean("SHARED_PREF_NE_PAS_CHARGER_PHOTOS", false) && getView() != null) {
            getView().findViewById(R.id.reintegration_hom_imageViewPhoto).setVisibility(View.GONE);
            getView().findViewById(R.id.reintegration_hom_textViewPhoto).setVisibility(View.GONE);
            getView().findViewById(R.id.reintegration_hom_imageViewDescription).setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadArticle() {

        // The base load runs first; then the location list, description and inventory suggestions
        // are rebuilt for the newly resolved article.
        super.loadArticle();

        final IStockPresenter presenter = getPresenter();

        new ArticlesMagasinTable();
        getViewHelper().setSpinnerAdapter(R.id.reintegration_hom_spinnerLocalisation, presenter.getLocalisations(), "LibelleLocalisation", false);

        txtDescription.setText(presenter.getDescription());

        initAutoCompleteNumerosInventaires();
    }

    @Override
    public void SetFocusOnTxtArticle() {

        scanArticle.requestFocus();
    }

    /**
     * Left empty; this form has no destination field to focus.
     */
    @Override
    public void SetFocusOnTxtDest() {
    }

    @Override
    public String getStringTitleForAlertDialogScan(int nextScanId) {

        // A field-specific suffix is appended to the common prompt; an unknown id returns the
        // prompt alone.
        String currentString = getString(R.string.voulezVousPasserAuScan);

        switch (nextScanId) {

            case R.id.reintegration_hom_autocompleteTextArticle:
                currentString += getString(R.string.delArticle);
                break;

            case R.id.reintegration_hom_editTextInventaire:
                currentString += getString(R.string.duNumeroDinventaire);
                break;

            case R.id.reintegration_hom_editTextReintegrant:
                currentString += getString(R.string.duReintegrant);
                break;
        }

        return currentString;
    }


    @Override
    public Integer knowNextScan() {
        // Returns the first empty field in the order article, inventory, reintegrant, or null when
        // all are filled.
        if (TextUtils.isEmpty(scanArticle.getText())) {
            return scanArticle.getId();
        } else if (TextUtils.isEmpty(scanInventaire.getText())) {
            return scanInventaire.getId();
        } else if (TextUtils.isEmpty(scanReintegrant.getText())) {
            return scanReintegrant.getId();
        } else
            return null;
    }

    @Override
    public boolean setContent(String content) {
        IStockPresenter presenter = getPresenter();
        // A "$" scan into the article or inventory field must split into exactly two parts, code
        // then number. For example, "4006$INV12" sets the article to "4006", loads it, then stores
        // "INV12", checks membership and locks the quantity at 1.0. Other part counts change
        // nothing but still return true.
        if (content.contains("$") && (idScanEditText == scanInventaire.getId() || idScanEditText == scanArticle.getId())) {
            String[] split = content.split("\\$");
            if (split.length == 2) {
                String codeBare = split[0];
                String numInv = split[1];

                presenter.SetArticle(codeBare);
                presenter.tryToFindArticleId();
                scanArticle.setText(codeBare);
                loadArticle();

                presenter.setNumeroInventaire(numInv);
                scanInventaire.setText(numInv);
                searchIsArticleInventorie(codeBare, numInv);
                updateQuantite();
            }
        } else if (idScanEditText == scanArticle.getId()) {
            // searchArticle runs before the text is set, so its membership check uses the
            // inventory text already present.
            searchArticle(content);
            scanArticle.setText(content);
        } else if (idScanEditText == scanReintegrant.getId()) {
            presenter.SetRetirant(content);
            scanReintegrant.setText(content);
        } else if (idScanEditText == scanInventaire.getId()) {
            // A plain inventory scan stores the number and locks the quantity. Unlike the pick and
            // focus paths, it neither compares against entity.numInv nor calls
            // searchIsArticleInventorie.
            presenter.setNumeroInventaire(content);
            scanInventaire.setText(content);
            updateQuantite();
        }
        return true;
    }

    private void updateQuantite() {
        // An empty inventory field re-enables the quantity but keeps its current value. Any number
        // sets the text to "1.0" (from String.valueOf(1.0f)) and disables editing.
        if (TextUtils.isEmpty(scanInventaire.getText().toString())) {
            editTextQuantite.setEnabled(true);
        } else {
            float value = (float) 1.0;
            editTextQuantite.setEnabled(false);
            editTextQuantite.setText(String.valueOf(value));
        }
    }

    @Override
    public Class<?> getPresenterType() {

        return ReintegrationHOMPresenter.class;
    }

    @Override
    public ReintegrationHOMPresenter getPresenter() {

        // Narrows the base presenter to the type declared by getPresenterType.
        return (ReintegrationHOMPresenter) super.getPresenter();
    }
}
