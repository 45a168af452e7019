/*
 * Form fragment that collects an article and an inventory number, typed, picked from autocomplete
 * lists, or read by barcode or NFC scan, and writes each value into an ArticleWriteNFCPresenter.
 * initDataBindings finds the two scan fields and wires their focus-loss and item-click handlers.
 * Those handlers update the presenter and then check through searchIsArticleInventorie that the
 * article and the inventory number belong together. setContent places a scanned string in the
 * field that idScanEditText names, and splits a "$"-joined value across both fields. knowNextScan
 * and getStringTitleForAlertDialogScan drive the base class prompt for the next scan, article
 * first and then inventory number.
 */
package weltafen.atal.views.stock;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IStockPresenter;
import weltafen.atal.data.tables.ArticlesTable;
import weltafen.atal.data.tables.PatrimoinesTable;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.presenters.stock.ArticleWriteNFCPresenter;
import weltafen.atal.views.ScanCodeBarSpinnerTextView;
import weltafen.atal.views.ViewHelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class ArticleWriteNFCFormFragment extends NewStockBaseFragment {
    private ScanCodeBarSpinnerTextView scanArticle;
    private ScanCodeBarSpinnerTextView scanInventaire;

    private TextView txtDescription;

    @Override
    public ArticleWriteNFCPresenter getPresenter() {
        return (ArticleWriteNFCPresenter)super.getPresenter();
    }

    @Override
    public Class<?> getPresenterType() {
        return ArticleWriteNFCPresenter.class;
    }

    /**
     * Turns on the base class "$" handling in its setContent, which this class only reaches for a
     * scan id that is neither of its two fields.
     */
    @Override
    protected boolean isIdScanForSetContent() {
        return true;
    }

    @Override
    public void initDataBindings() {
        super.initDataBindings();

        // Without a view none of the fields can be looked up, so all wiring below is skipped and
        // the fields stay null.
        View view = getView();
        if(view == null){
            return;
        }

        scanArticle = view.findViewById(R.id.write_nfc_form_scan_edit_text_article);
        scanInventaire = view.findViewById(R.id.write_nfc_form_scan_edit_text_numInv);
        txtDescription = view.findViewById(R.id.write_nfc_form_scan_description);

        scanArticle.setListener(this);
        scanInventaire.setListener(this);
        scanInventaire.setThreshold(0);

        ArticleWriteNFCPresenter presenter = getPresenter();
        ViewHelper viewHelper = getViewHelper();
        // The article list is shown on two columns: the number column the presenter chooses and
        // the label. The row id of a picked entry becomes the article id in the item-click handler
        // below.
        viewHelper.setAutoCompleteTextViewAdapter(
                scanArticle.getId(),
                presenter.getAllArticles(),
                presenter.getColumnForArticleNumber(),
                new ArticlesTable().Libelle);

        viewHelper.setAutoCompleteTextViewAdapter(
                scanInventaire.getId(),
                presenter.getNumerosInventaires(),
                new PatrimoinesTable().NumeroPatrimoine1);

        // An empty field after a pick means the chosen row has no value in the number column, so a
        // message is shown and no article id is set.
        scanArticle.setOnItemClickListener((adapterView, view1, position, id) -> {
            String str = scanArticle.getText().toString();
            if (TextUtils.isEmpty(str)){
                showMessageColonneArticleInexistant();
                return;
            }
            getPresenter().SetArticleId(id);
            loadArticle();

        });

        scanArticle.setOnFocusChangeListener((view1, b) -> {

            // On leaving the article field, the text search on whatever was typed runs first,
            // then the id lookup.
            if(!b){
                presenter.tryToFindArticle(scanArticle.getText().toString());
                loadArticle();
            }
        });

        scanInventaire.setOnFocusChangeListener((view1, b) -> {
            if(!b){
                String newText = scanInventaire.getText().toString();

                // Acts only when the text differs from the entity's numInv. For example, with
                // numInv "A12" and the field still "A12", leaving the field neither updates the
                // presenter nor shows the mismatch dialog again.
                if(isNotSameNumInv(newText)){
                    getPresenter().setNumeroInventaire(newText);
                    searchIsArticleInventorie(scanArticle.getText().toString(), newText);
                }
            }
        });

        scanInventaire.setOnItemClickListener((adapterView, view1, position, id) -> {
            String newText = scanInventaire.getText().toString();

            if(isNotSameNumInv(newText)){
                getPresenter().setNumeroInventaire(newText);
                searchIsArticleInventorie(scanArticle.getText().toString(), newText);
            }
        });

        // The "numInv" binding ties the field to the same entity property that isNotSameNumInv
        // compares against.
        addDataBindings(
                new DataBinding("art", R.id.write_nfc_form_scan_edit_text_article),
                new DataBinding("artDescription", R.id.write_nfc_form_scan_description),
                new DataBinding("numInv", R.id.write_nfc_form_scan_edit_text_numInv)
        );
        // Runs after the fields are wired, and only hides the image views when the preference asks
        // for it.
        showOrHideImage();
    }

    private boolean isNotSameNumInv(String newText){
        String numInv = getPresenter().getEntity().numInv;
        // A null numInv counts as different, so the first value entered is always stored.
        return numInv == null || !numInv.equals(newText);
    }

    @Override
    protected void searchArticle(String nameArticle) {
        super.searchArticle(nameArticle);
        // After the base search has set the article, the pairing is checked again against the
        // inventory number currently shown in its field.
        searchIsArticleInventorie(nameArticle, scanInventaire.getText().toString());
    }

    @Override
    public void showOrHideImage(){
        if(getContext() != null) {
            // The preference is read on every call. The views are only ever hidden here, never
            // shown again, so they stay gone until the layout is inflated again.
            SharedPreferences sharedPreferences = getContext().getSharedPreferences("SHARED_PREF_VIEW", Context.MODE_PRIVATE);
            boolean dontLoadImage = sharedPreferences.getBoolean("SHARED_PREF_NE_PAS_CHARGER_PHOTOS", false);
            if (dontLoadImage && getView() != null) {
                getView().findViewById(R.id.write_nfc_form_imageViewPhoto).setVisibility(View.GONE);
                getView().findViewById(R.id.write_nfc_form_imageViewTitle).setVisibility(View.GONE);
                getView().findViewById(R.id.write_nfc_form_imageViewDescription).setVisibility(View.GONE);
            }
        }
    }


    //// Méthodes abstraites

    /**
     * L'attribut de la classe dit quel champ est en cours d'être scanné. idScanEditText
     * @return l'id du prochain scan à faire. renvoie null si on est au dernier champ de texte.
     *
     */
    @Override
    public Integer knowNextScan(){
        // Order is article first, then inventory number. For example, article "X" with an empty
        // inventory field gives the inventory field id. The result is null when both are filled,
        // which makes showAlertDialogScan skip the prompt.
        Integer result = null;
        if(TextUtils.isEmpty(scanArticle.getText())){
            result = scanArticle.getId();
        }
        else if(TextUtils.isEmpty(scanInventaire.getText())){
            result = scanInventaire.getId();
        }

        return result;
    }

    @Override
    public String getStringTitleForAlertDialogScan(int idNextScanEditText ) {
        // An id other than the two fields leaves just the common prompt with no suffix.
        String result = getString(R.string.voulezVousPasserAuScan);
        switch (idNextScanEditText){
            case R.id.write_nfc_form_scan_edit_text_article :
                result += getString(R.string.delArticle);
                break;
            case R.id.write_nfc_form_scan_edit_text_numInv:
                result += getString(R.string.duNumeroDinventaire);
                break;
        }
        return result;
    }

    @Override
    protected void loadArticle() {
        super.loadArticle();

        // Read after the super call has resolved the article id, so the description matches the
        // article just found.
        txtDescription.setText(getPresenter().getDescription());
    }

    @Override
    protected  int getIdImageView(){
        return R.id.write_nfc_form_imageViewPhoto;
    }

    @Override
    protected  int  getIdImageDescription(){
        return R.id.write_nfc_form_imageViewDescription;
    }

    //// Fin Méthodes abstraites


    @Override
    public boolean setContent(String content) {
        IStockPresenter presenter = getPresenter();
        // The "$" format is only split when the scan targets one of the two fields. For example,
        // "ART01$INV7" gives article "ART01" and inventory "INV7". The split pattern is escaped
        // because a bare $ is a regex anchor.
        if(content.contains("$") &&
                (idScanEditText == scanInventaire.getId() || idScanEditText == scanArticle.getId())){
            //On met l'article qui est avant le "$"
            //On met le numéro d'inventaire qui est après le "$"
            //On effectue une recherche d'articles avec le contenu qui est avant le "$"
            String[] result = content.split("\\$");
            // Any other part count, such as "A$B$C" (3 parts) or "A$" (1 part, the trailing empty
            // piece is dropped), changes nothing.
            if(result.length == 2) {
                String art = result[0];
                String numInv = result[1];

                // The presenter gets the article and resolves its id before the text is written to
                // the view. loadArticle then runs once both values are set.
                presenter.SetArticle(art);
                presenter.tryToFindArticleId();
                scanArticle.setText(art);

                presenter.setNumeroInventaire(numInv);
                scanInventaire.setText(numInv);

                loadArticle();
            }
        }
        else if(idScanEditText == scanArticle.getId()) {
            // getPresenter() and the local presenter are the same object here.
            getPresenter().SetArticle(content);
            presenter.tryToFindArticleId();
            scanArticle.setText(content);
            loadArticle();
        }
        else if(idScanEditText == scanInventaire.getId()) {
            getPresenter().setNumeroInventaire(content);
            scanInventaire.setText(content);
        }
        else {
            // Scan ids that belong to neither field go to the base handling.
            super.setContent(content);
        }

        // Returns true in every branch, including when a "$" value was ignored.
        return true;
    }


    /**
     * Left empty, so the save-and-continue and new-bon actions of EditStockBaseActivity move no
     * focus in this form.
     */
    @Override
    public void SetFocusOnTxtArticle() {

    }

    @Override
    public void SetFocusOnTxtDest() {

    }

    @Override
    protected int getLayoutResID() {
        return R.layout.write_nfc_form;
    }
}
