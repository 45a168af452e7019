/*
 * Abstract base for an inventory form that ties scan-capable article, equipment and
 * inventory-number fields, a state spinner and a service field to an InventaireBasePresenter.
 * initDataBindings finds the views, registers the fragment as barcode and NFC listener, fills the
 * adapters and wires listeners. Choosing or leaving the article or inventory-number field pushes
 * the value to the presenter and then runs searchIsArticleInventorie, and for the article also
 * loadArticle. Scanned text arrives through setContent, routed by idScanEditText, and may use a
 * combined "article$numero" form. When the presenter finds no matching inventoried article,
 * searchIsArticleInventorie shows one of three alert dialogs.
 */
package weltafen.atal.views.stock.inventaire;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IStockPresenter;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.presenters.stock.inventaire.InventaireBasePresenter;
import weltafen.atal.views.CheckedButtonReverse;
import weltafen.atal.views.ScanCBNFCSpinnerTextView;
import weltafen.atal.views.ScanCodeBarSpinnerTextView;
import weltafen.atal.views.ViewHelper;
import weltafen.atal.views.stock.NewStockBaseFragment;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

public abstract class NewInventaireBaseFragment extends NewStockBaseFragment {

    /**
     * These views are assigned only in initDataLoadings' counterpart initDataBindings, and only
     * when the root view is non-null; setEditable, knowNextScan, loadArticle and setContent
     * dereference them, so they must not run before that.
     */
    protected TextView txtDescription;
    protected ScanCBNFCSpinnerTextView scanArticle;
    protected ScanCBNFCSpinnerTextView scanEquipement;
    protected CheckedButtonReverse checkBoxAbsent;
    protected ScanCBNFCSpinnerTextView scanNumInventaire;
    protected Spinner spinnerEtats;
    protected ScanCodeBarSpinnerTextView scanNumService;


    @Override
    public InventaireBasePresenter getPresenter() {
        return (InventaireBasePresenter) super.getPresenter();
    }

    /**
     * Called from initDataBindings right after the article adapter is set; being package-private
     * and abstract, it must be implemented by a subclass in this package to attach suggestions to
     * scanEquipement.
     */
    abstract void setAutoCompleteTextViewAdapterEquipement();

    @Override
    public void initDataBindings() {
        super.initDataBindings();

        // super.initDataBindings has already run at this point; without a root view none of the
        // lookups below can succeed, so binding stops here.
        final View view = getView();
        if (view == null) {
            return;
        }

        final InventaireBasePresenter presenter = getPresenter();
        // moveToFirst returns false on an empty cursor, which decides below whether the state
        // spinner and its label are shown or removed with GONE.
        boolean existEtats = presenter.getEtats().moveToFirst();

        txtDescription = view.findViewById(R.id.inventaire_mobilier_editTextDescription);
        scanArticle = view.findViewById(R.id.inventaire_mobilier_autocompleteTextArticle);
        scanEquipement = view.findViewById(R.id.inventaire_mobilier_editTextEquipement);
        scanNumInventaire = view.findViewById(R.id.inventaire_mobilier_editTextInventaire);
        checkBoxAbsent = view.findViewById(R.id.inventaire_mobilier_checkBoxAbsent);
        spinnerEtats = view.findViewById(R.id.inventaire_mobilier_spinnerEtat);
        scanNumService = view.findViewById(R.id.inventaire_mobilier_editTextService);

        scanArticle.setListenerCB(this);
        scanEquipement.setListenerCB(this);
        scanNumInventaire.setListenerCB(this);

        scanArticle.setListenerNFC(this);
        scanEquipement.setListenerNFC(this);
        scanNumInventaire.setListenerNFC(this);

        ViewHelper helper = getViewHelper();
        TextView textViewEtat = view.findViewById(R.id.inventaire_mobilier_textViewEtat);
        TextView textViewInventaire = view.findViewById(R.id.inventaire_mobilier_textViewInventaire);

        // In code-gesti mode the inventory-number label and hint both switch to the code-gesti
        // text; the field and its bindings stay the same.
        if (presenter.useCodeGesti()) {
            textViewInventaire.setText(getString(R.string.codeGesti));
            scanNumInventaire.setHint(getString(R.string.codeGesti));
        }


        //module de rappel des états
        if (existEtats) {
            spinnerEtats.setVisibility(View.VISIBLE);
            textViewEtat.setVisibility(View.VISIBLE);

            helper.setSpinnerAdapter(spinnerEtats.getId(), presenter.getEtats(), "Libelle", true);
        } else {
            spinnerEtats.setVisibility(View.GONE);
            textViewEtat.setVisibility(View.GONE);
        }

        // Fin module de rappel des états

        scanEquipement.setThreshold(0);
        scanNumInventaire.setThreshold(0);

        helper.setAutoCompleteTextViewAdapter(scanArticle.getId(), getPresenter().getAllArticles(), presenter.getColumnForArticleNumber(), "Libelle");

        setAutoCompleteTextViewAdapterEquipement();

        spinnerEtats.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                // Only a real row id is passed to SetCodeAm; a selection reporting INVALID_ROW_ID
                // leaves codeAm unchanged.
                if (spinnerEtats.getSelectedItemId() != Spinner.INVALID_ROW_ID) {
                    presenter.SetCodeAm(id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                presenter.SetCodeAmNull();
            }
        });

        // A pick from the suggestions carries the adapter row id, so the article is set by id,
        // then the article/number pair is checked and the article loaded.
        scanArticle.setOnItemClickListener((parent, view1, pos, id) -> {
            if (TextUtils.isEmpty(scanArticle.getText().toString()))
                showMessageColonneArticleInexistant();
            else {
                presenter.SetArticleId(id);

                searchIsArticleInventorie(scanArticle.getText().toString(), scanNumInventaire.getText().toString());
                loadArticle();
            }
        });

        // On leaving the field there is no row id, so the presenter resolves the typed text itself
        // before the same check and load.
        scanArticle.setOnFocusChangeListener((view1, hasFocus) -> {
            if (!hasFocus) {
                presenter.tryToFindArticle(scanArticle.getText().toString());
                searchIsArticleInventorie(scanArticle.getText().toString(), scanNumInventaire.getText().toString());
                loadArticle();
            }
        });

        scanEquipement.setOnItemClickListener((parent, view12, pos, id) -> {
            if (TextUtils.isEmpty(scanEquipement.getText().toString()))
                showMessageColonneEquipementInexistant();
            else
                presenter.SetDestinataire(scanEquipement.getText().toString());

        });

        // Both a suggestion pick and leaving the field apply the number only when it differs from
        // the entity's numInv; with numInv "A12", leaving the field still holding "A12" does
        // nothing.
        scanNumInventaire.setOnItemClickListener((a, v, pos, id) -> {
            String numInventaire = scanNumInventaire.getText().toString();
            if (isNotSameNumInv(numInventaire)) {
                getPresenter().setNumeroInventaire(numInventaire);
                searchIsArticleInventorie(scanArticle.getText().toString(), numInventaire);
            }
        });

        scanNumInventaire.setOnFocusChangeListener((view1, hasFocus) -> {
            if (!hasFocus) {
                String numInventaire = scanNumInventaire.getText().toString();
                if (isNotSameNumInv(numInventaire)) {
                    getPresenter().setNumeroInventaire(numInventaire);
                    searchIsArticleInventorie(scanArticle.getText().toString(), numInventaire);
                }
            }
        });

        // Each binding links an entity property name to its input view and, except "qte", to its
        // label; "qte" is bound to the absent checkbox alone.
        addDataBindings(
                new DataBinding("dest", R.id.inventaire_mobilier_editTextEquipement, R.id.inventaire_mobilier_textViewEquipement),
                new DataBinding("art", R.id.inventaire_mobilier_autocompleteTextArticle, R.id.inventaire_mobilier_textViewArticle),
                new DataBinding("codeAm", R.id.inventaire_mobilier_spinnerEtat, R.id.inventaire_mobilier_textViewEtat),
                new DataBinding("artDescription", R.id.inventaire_mobilier_editTextDescription, R.id.inventaire_mobilier_textViewDescription),
                new DataBinding("numInv", R.id.inventaire_mobilier_editTextInventaire, R.id.inventaire_mobilier_textViewInventaire),
                new DataBinding("qte", R.id.inventaire_mobilier_checkBoxAbsent)
        );

        showOrHideImage();
        // Article, equipment and inventory-number fields become read-only when the presenter
        // reports the inventory comes from a releve.
        setEditable(presenter.isNotInventaireFromReleve());

        // The inventory-number suggestions are loaded here and rebuilt after every loadArticle.
        initAutoCompleteNumerosInventaires();
    }


    private void initAutoCompleteNumerosInventaires() {
        final int id = scanNumInventaire.getId();
        getViewHelper().setAutoCompleteTextViewAdapter(id, getPresenter().getNumerosInventaires(), getPresenter().getColumnForNumeroInventaire());
    }

    /**
     * Only the three scan fields are toggled; the state spinner, description and service field
     * keep their state.
     */
    protected void setEditable(boolean b) {
        scanArticle.setEditable(b);
        scanEquipement.setEditable(b);
        scanNumInventaire.setEditable(b);
    }

    private boolean isNotSameNumInv(String numInventaire) {
        final String currentNumeroInv = getPresenter().getEntity().numInv;
        // A null current number counts as different, so the first number entered is always applied
        // and checked.
        return currentNumeroInv == null || !currentNumeroInv.equals(numInventaire);
    }

    @Override
    public void SetFocusOnTxtDest() {
        scanEquipement.requestFocus();
    }

    @Override
    public void SetFocusOnTxtArticle() {
        scanArticle.requestFocus();
    }

    /**
     * Photo and description image views are only ever hidden, when the preference is true and a
     * view exists; nothing here shows them again.
     */
    @Override
    public void showOrHideImage() {
        if (getContext() != null) {
            if (getContext().getSharedPreferences("SHARED_PREF_VIEW", Context.MODE_PRIVATE).getBoolean("SHARED_PREF_NE_PAS_CHARGER_PHOTOS", false) && getView() != null) {
                getView().findViewById(R.id.inventaire_mobilier_imageViewPhoto).setVisibility(View.GONE);
                getView().findViewById(R.id.inventaire_mobilier_textViewPhoto).setVisibility(View.GONE);
                getView().findViewById(R.id.inventaire_mobilier_imageViewDescription).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public String getStringTitleForAlertDialogScan(int idEditText) {
        String title = getString(R.string.voulezVousPasserAuScan);

        // The field name is appended to the common prompt; an id not listed gets the bare prompt.
        switch (idEditText) {
            case R.id.inventaire_mobilier_autocompleteTextArticle:
                title += getString(R.string.delArticle);
                break;

            case R.id.inventaire_mobilier_editTextEquipement:
                title += getString(R.string.delEquipement);
                break;

            case R.id.inventaire_mobilier_editTextInventaire:
                title += getString(R.string.duNumeroDinventaire);
                break;
        }
        return title;
    }

    @Override
    public Integer knowNextScan() {
        if (TextUtils.isEmpty(scanArticle.getText())) {
            return scanArticle.getId();
        }
        if (TextUtils.isEmpty(scanNumInventaire.getText())) {
            return scanNumInventaire.getId();
        }
        if (TextUtils.isEmpty(scanEquipement.getText())) {
            return scanEquipement.getId();
        }

        return null;
    }

    @Override
    protected void loadArticle() {
        super.loadArticle();
        txtDescription.setText(getPresenter().getDescription());
        initAutoCompleteNumerosInventaires();
    }

    @Override
    public boolean setContent(String content) {
        final IStockPresenter presenter = getPresenter();

        // Un contenu "article$numero" renseigne à la fois l'article et le numéro d'inventaire
        if (content.contains("$") && (idScanEditText == scanNumInventaire.getId() || idScanEditText == scanArticle.getId())) {

            // The "$" is escaped because split takes a regex. "A100$0042" gives article "A100" and
            // number "0042"; "A100$" gives one part since trailing empty strings are dropped, so
            // nothing is set; "$0042" gives an empty article and number "0042".
            String[] splits = content.split("\\$");
            if (splits.length == 2) {
                String article = splits[0];
                String numeroInventaire = splits[1];

                // The article is set and its id resolved and loaded before the number is applied,
                // so searchIsArticleInventorie checks the new pair.
                presenter.SetArticle(article);
                presenter.tryToFindArticleId();
                scanArticle.setText(article);
                loadArticle();

                presenter.setNumeroInventaire(numeroInventaire);
                scanNumInventaire.setText(numeroInventaire);
                searchIsArticleInventorie(article, numeroInventaire);
            }

        } else {
            // Plain content goes to whichever field requested the scan; the article goes through
            // searchArticle, while equipment and number are set directly on the presenter.
            if (idScanEditText == scanArticle.getId()) {
                searchArticle(content);
                scanArticle.setText(content);
            } else if (idScanEditText == scanEquipement.getId()) {
                presenter.SetDestinataire(content);
                scanEquipement.setText(content);
            } else if (idScanEditText == scanNumInventaire.getId()) {
                presenter.setNumeroInventaire(content);
                scanNumInventaire.setText(content);
            }
        }
        // Returns true whichever branch ran, including a combined text that did not split into two
        // parts.
        return true;
    }

    @Override
    protected boolean isIdScanForSetContent() {
        return false;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.inventaire_mobilier_layout;
    }

    @Override
    protected int getIdImageView() {
        return R.id.inventaire_mobilier_imageViewPhoto;
    }

    @Override
    protected int getIdImageDescription() {
        return R.id.inventaire_mobilier_imageViewDescription;
    }

    @Override
    protected void searchIsArticleInventorie(String article, String numeroInv) {
        if (getPresenter().useCodeGesti()) {
            // An empty number or a single space skips the check. In code-gesti mode a match loads
            // the article; otherwise a missing match only raises an alert, worded with the article
            // when one is typed.
            if (!TextUtils.isEmpty(numeroInv) && !numeroInv.equals(" ")) {
                if (!getPresenter().isArticleInventorieExists()) {
                    if (!TextUtils.isEmpty(article)) {
                        showAlertDialogNoArticleGesti(article, numeroInv);
                    } else {
                        showAlertDialogNoArticleGesti(numeroInv);
                    }
                } else {
                    loadArticle();
                }
            }
        } else {
            if (!TextUtils.isEmpty(numeroInv) && !numeroInv.equals(" ")) {
                if (!getPresenter().isArticleInventorieExists()) {
                    if (!TextUtils.isEmpty(article)) {
                        showAlertDialogNoArticleInventorie(article, numeroInv);
                    } else {
                        showAlertDialogNoArticleInventorie(numeroInv);
                    }
                }
            }
        }
    }

    protected void showAlertDialogNoArticleInventorie(String numeroInv) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.appName);
        String message = getString(R.string.aucunArticleInventorieCorrespondAuNumero);
        // The message is the resource text, a space, then the number; OK only dismisses the
        // dialog.
        message = message + " " + numeroInv;
        builder.setMessage(message);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            dialog.dismiss();
        });
        builder.show();
    }

    protected void showAlertDialogNoArticleGesti(String numeroInv) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.appName);
        String message = getString(R.string.aucunArticleInventorieCorrespondAuNumeroGesti);
        message = message + " " + numeroInv + getString(R.string.merciDeRenseignerUnNumeroDArticle);
        builder.setMessage(message);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            dialog.dismiss();
        });
        builder.show();
    }

    protected void showAlertDialogNoArticleGesti(String article, String numeroInv) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.appName);
        String message = getString(R.string.larticle);
        // Reads as the "larticle" text, the article, the mismatch text, then the number, each
        // separated by one space.
        message = message + " " + article + " " + getString(R.string.neCorrespondPasAuNumeroGesti);
        message = message + " " + numeroInv;
        builder.setMessage(message);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            dialog.dismiss();
        });
        builder.show();
    }

}
