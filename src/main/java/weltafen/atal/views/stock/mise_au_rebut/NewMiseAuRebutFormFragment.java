/*
 * Drives the mise au rebut form. It finds the scan fields, spinners and text views, links barcode,
 * NFC and pick listeners to the presenter, fills the adapters and binds presenter properties to
 * input views and labels. Article, inventory number and reintegrant values reach the presenter by
 * typing, by list picks or by scans routed through setContent. A filled inventory number forces
 * the quantity to 1 and locks it. The widget fields are assigned only in initDataBindings, so the
 * other overrides assume it ran with a view.
 */
package weltafen.atal.views.stock.mise_au_rebut;

import weltafen.atal.R;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.presenters.stock.mise_au_rebut.MiseAuRebutPresenter;
import weltafen.atal.views.ScanCBNFCSpinnerTextView;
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

import org.apache.commons.lang3.StringUtils;

public class NewMiseAuRebutFormFragment extends NewStockBaseFragment {

    private ScanCBNFCSpinnerTextView scanNumero;
    private ScanCBNFCSpinnerTextView scanArticle;
    private ScanCodeBarSpinnerTextView scanReintegrant;
    private EditText editTextQuantite;
    private Spinner spinnerMagasins;
    private Spinner spinnerCause;
    private TextView txtDescription;

    @Override
    public Class<?> getPresenterType() {
        return MiseAuRebutPresenter.class;
    }
    @Override
    public MiseAuRebutPresenter getPresenter() {
        return (MiseAuRebutPresenter)super.getPresenter();
    }

    @Override
    public void initDataBindings() {
        super.initDataBindings();

        // Without a view, no widget is looked up, so every field stays null and nothing is wired
        // or bound.
        if (getView() == null)
            return;

        final MiseAuRebutPresenter presenter = getPresenter();
        scanNumero = getView().findViewById(R.id.mise_au_rebut_editTextNumero);
        scanArticle = getView().findViewById(R.id.mise_au_rebut_autocompleteTextArticle);
        scanReintegrant = getView().findViewById(R.id.mise_au_rebut_autocompleteTextReintegrant);
        txtDescription = getView().findViewById(R.id.mise_au_rebut_editTextDescription);
        editTextQuantite = getView().findViewById(R.id.mise_au_rebut_editTextQuantite);

        // Number and article accept both barcode and NFC callbacks; the reintegrant field gets a
        // single listener.
        scanNumero.setListenerCB(this);
        scanArticle.setListenerCB(this);

        scanNumero.setListenerNFC(this);
        scanArticle.setListenerNFC(this);
        scanReintegrant.setListener(this);


        spinnerMagasins = getView().findViewById(R.id.mise_au_rebut_spinnerMagasin);
        spinnerCause = getView().findViewById(R.id.mise_au_rebut_spinnerCause);

        spinnerMagasins.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Selections reporting the invalid row id are ignored; otherwise the store id goes
                // to the presenter before getDescription is called.
                if (spinnerMagasins.getSelectedItemId() != Spinner.INVALID_ROW_ID) {
                    presenter.setMagasinId(id);
                    presenter.getDescription();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {}
        });
        
        spinnerCause.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (spinnerCause.getSelectedItemId() != Spinner.INVALID_ROW_ID) {
                    presenter.setCauseRebut(id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {}
        });

        scanNumero.setThreshold(0);

        ViewHelper viewHelper = getViewHelper();
        viewHelper.setSpinnerAdapter(spinnerCause.getId(), presenter.getCausesRebut(), "Libelle", true);
        viewHelper.setSpinnerAdapter(spinnerMagasins.getId(), getPresenter().getMagasins(), "Libelle", false);
        viewHelper.setAutoCompleteTextViewAdapter(scanArticle.getId(), getPresenter().getArticles(), presenter.getColumnForArticleNumber(), "Libelle");
        // The retirant key and display columns come from the presenter, so what the list shows
        // follows its configuration.
        viewHelper.setAutoCompleteTextViewAdapter(scanReintegrant.getId(), presenter.getRetirants(), presenter.getColumnForRetirants(), presenter.get2ndColumnForRetirants());

        // Leaving the article field runs the search, which also checks whether the item is
        // inventoried, then lets the presenter try to resolve the typed text.
        scanArticle.setOnFocusChangeListener((view, isfocused) -> {
            if (!isfocused) {
                searchArticle(scanArticle.getText().toString());
                presenter.tryToFindArticle(scanArticle.getText().toString());
            }
         });

        // A pick with empty text shows the missing-article message; otherwise the row id is stored
        // and loadArticle refreshes stores, description and inventory numbers.
        scanArticle.setOnItemClickListener((adapterView, view, position, id) -> {
            if (TextUtils.isEmpty(scanArticle.getText().toString())) {
                showMessageColonneArticleInexistant();
            } else {
                presenter.SetArticleId(id);
                loadArticle();
            }
        });

        scanReintegrant.setOnItemClickListener((adapterView, view, position, id) -> {
            if (TextUtils.isEmpty(scanReintegrant.getText().toString())) {
                showMessageColonneAgentInexistant();
            } else {
                // The retirant is stored as the displayed text, not as the row id.
                presenter.SetRetirant(scanReintegrant.getText().toString());
            }
        });

        // A picked inventory number becomes the destinataire and, through updateQuantite, locks
        // the quantity at 1.
        scanNumero.setOnItemClickListener((adapterView, view, position, id) -> {
            getPresenter().SetDestinataire(scanNumero.getText().toString());
            updateQuantite();
        });

        scanNumero.setOnFocusChangeListener((view, isfocused) -> {

            if (!isfocused) {
                // The inventoried check runs only when a number was typed. Quantity is updated on
                // every focus loss, so clearing the number enables the field again.
                if (!TextUtils.isEmpty(((EditText)view).getText())) {
                    searchIsArticleInventorie(scanArticle.getText().toString(), scanNumero.getText().toString());
                }
                updateQuantite();
            }
        });

        // Each binding ties a presenter property to an input view and its label; the store and
        // cause spinners bind magasinId and id3.
        addDataBindings(new DataBinding[] {
            new DataBinding("dest", R.id.mise_au_rebut_editTextNumero, R.id.mise_au_rebut_textViewNumero),
            new DataBinding("art", R.id.mise_au_rebut_autocompleteTextArticle, R.id.mise_au_rebut_textViewArticle),
            new DataBinding("qte", R.id.mise_au_rebut_editTextQuantite, R.id.mise_au_rebut_textViewQuantite),
            new DataBinding("artDescription", R.id.mise_au_rebut_editTextDescription, R.id.mise_au_rebut_textViewDescription),
            new DataBinding("retirant", R.id.mise_au_rebut_autocompleteTextReintegrant, R.id.mise_au_rebut_textViewReintegrant),
            new DataBinding("magasinId", R.id.mise_au_rebut_spinnerMagasin, R.id.mise_au_rebut_textViewMagasin),
            new DataBinding("id3", R.id.mise_au_rebut_spinnerCause, R.id.mise_au_rebut_textViewCause)
        });

                showOrHideImage();

        // Also called from loadArticle, so the number list is rebuilt each time an article loads.
        initAutoCompleteNumerosInventaires();
    }

    private void initAutoCompleteNumerosInventaires() {

        // When getScanArticleOnCodeGesti is true, the adapter also gets TITLE_GESTI_AND_GESTI;
        // otherwise it uses only the two patrimoine number columns.
        if (getPresenter().getScanArticleOnCodeGesti()) {

            getViewHelper().setAutoCompleteTextViewAdapter(scanNumero.getId(),
                    getPresenter().getNumerosInventaires(),
                    "NumeroPatrimoine1",
                    "NumeroPatrimoine2",
                    "TITLE_GESTI_AND_GESTI");

        } else {

            getViewHelper().setAutoCompleteTextViewAdapter(scanNumero.getId(),
                    getPresenter().getNumerosInventaires(),
                    "NumeroPatrimoine1",
                    "NumeroPatrimoine2");

        }
    }

    /**
     * Any non-blank number means a single item, so the quantity is set to "1.0"
     * (String.valueOf(1F)) and disabled. A blank or whitespace-only number enables the field again
     * but keeps its current value.
     */
    protected void updateQuantite(){
        if (!StringUtils.isBlank(scanNumero.getText())){
            editTextQuantite.setEnabled(false);
            editTextQuantite.setText(String.valueOf(1F));
        } else {
            editTextQuantite.setEnabled(true);
        }
    }

    @Override
    public void onDataBindingsUpdated() {
        super.onDataBindingsUpdated();
        // Number and quantity labels are made optional after the base update has set required
        // states.
        getViewHelper().setUnrequired(R.id.mise_au_rebut_textViewNumero);
        getViewHelper().setUnrequired(R.id.mise_au_rebut_textViewQuantite);
    }

    @Override
    public void SetFocusOnTxtDest() {
        scanNumero.requestFocus();
    }

    @Override
    public void SetFocusOnTxtArticle() {
        scanArticle.requestFocus();
    }

    @Override
    public void showOrHideImage()
    {
        // The photo and description image views are hidden only if a context exists,
        // SHARED_PREF_NE_PAS_CHARGER_PHOTOS in SHARED_PREF_VIEW is true (default false) and the
        // view exists; nothing here makes them visible again.
        if (getContext() != null &&
                getContext().getSharedPreferences("SHARED_PREF_VIEW", Context.MODE_PRIVATE).getBoolean("SHARED_PREF_NE_PAS_CHARGER_PHOTOS", false) &&
                getView() != null)
        {
            getView().findViewById(R.id.mise_au_rebut_imageViewPhoto).setVisibility(View.GONE);
            getView().findViewById(R.id.mise_au_rebut_textViewPhoto).setVisibility(View.GONE);
            getView().findViewById(R.id.mise_au_rebut_imageViewDescription).setVisibility(View.GONE);
        }
    }

    @Override
    protected void searchArticle(String nameArticle) {
        super.searchArticle(nameArticle);
        // After the base search, the article name and the current number are checked together for
        // an inventoried item.
        searchIsArticleInventorie(nameArticle, scanNumero.getText().toString());
    }

    @Override
    protected void loadArticle()
    {
        super.loadArticle();
        // The store adapter is rebuilt for the loaded article; the presenter's current store is
        // then reselected only when it returns one.
        getViewHelper().setSpinnerAdapter(spinnerMagasins.getId(), getPresenter().getMagasins(), "Libelle", false);

        Long idMagasine = getPresenter().getCurrentMagasin();
        if (idMagasine != null)
            ViewHelper.setSelection(spinnerMagasins, idMagasine);

        txtDescription.setText(getPresenter().getDescription());

        initAutoCompleteNumerosInventaires();
    }

    @Override
    protected boolean isIdScanForSetContent() {
        return false;
    }

    @Override
    public boolean setContent(String content) {
        final MiseAuRebutPresenter presenter = getPresenter();
        //le code est composé de l'article et du numéro d'inventaire
        if (content.contains("$") && (idScanEditText == scanNumero.getId() || idScanEditText == scanArticle.getId())) {
            // The dollar sign is escaped because split takes a regular expression.
            String[] splitCodeStock = content.split("\\$");
            // Exactly two parts are required: "A12$INV7" sets article A12 and number INV7. "a$b$c"
            // gives three parts and "a$" gives one (split drops the trailing empty part), so both
            // leave every field unchanged.
            if (splitCodeStock.length == 2) {
                String article = splitCodeStock[0];
                presenter.SetArticle(article);
                // The article text is stored before the id lookup, so the lookup can use the
                // scanned value.
                presenter.tryToFindArticleId();
                scanArticle.setText(article);
                String destinataire = splitCodeStock[1];
                presenter.SetDestinataire(destinataire);
                scanNumero.setText(destinataire);
                searchArticle(article);
                updateQuantite();
            }
        } else {
            if (idScanEditText == scanArticle.getId()) {
                scanArticle.setText(content);
                presenter.SetArticle(content);
                presenter.tryToFindArticleId();
                searchArticle(content);
            } else if (idScanEditText == scanNumero.getId()){
                presenter.SetDestinataire(content);
                scanNumero.setText(content);
                updateQuantite();
            } else if (idScanEditText == scanReintegrant.getId()){
                presenter.SetRetirant(content);
                scanReintegrant.setText(content);
            }
        }
        // Returns true on every path, including ignored codes and scans aimed at none of the three
        // fields.
        return true;
    }

    @Override
    public String getStringTitleForAlertDialogScan(int viewId){
        // Each known field adds its own suffix to the scan prompt; any other view id gets the bare
        // prompt.
        String mesage = getString(R.string.voulezVousPasserAuScan);

        switch (viewId){
            case R.id.mise_au_rebut_autocompleteTextArticle :
                return mesage + getString(R.string.delArticle);
            case R.id.mise_au_rebut_autocompleteTextReintegrant :
                return mesage + getString(R.string.duReintegrant);
            case R.id.mise_au_rebut_editTextNumero :
                return mesage + getString(R.string.duNumeroDinventaireSerie);
            default:
                return mesage;
        }
    }

    @Override
    public Integer knowNextScan(){
        // Suggests the first empty field in the order article, reintegrant, number; returns null
        // once all three hold text.
        if (TextUtils.isEmpty(scanArticle.getText())){
            return scanArticle.getId();
        } else if (TextUtils.isEmpty(scanReintegrant.getText())) {
            return scanReintegrant.getId();
        } else if (TextUtils.isEmpty(scanNumero.getText())){
            return scanNumero.getId();
        }
        return null;
    }

    @Override
    protected int getIdImageDescription() {
        return R.id.mise_au_rebut_imageViewDescription;
    }

    @Override
    protected int getIdImageView() {
        return R.id.mise_au_rebut_imageViewPhoto;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.mise_au_rebut_layout;
    }
}
