/*
 * Adds lendable-article handling to the stock-exit form. After the parent form is bound, it wires
 * an inventory-number field that takes barcode, NFC, typed or autocomplete input, and shows that
 * field only when the presenter reports the loaded article as both lendable and unique. The
 * isArticlePretable flag is recomputed by showOrHideArticlePrete after every article load. Each
 * way of entering an inventory number then pushes it to the presenter, checks it against the
 * article and locks the quantity through updateQuantite. A scan of the form "article$inventory"
 * fills both fields at once, and the scan order and prompts are extended to cover the inventory
 * field.
 */
package weltafen.atal.views.stock.sorties;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IStockPresenter;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.views.ScanCBNFCSpinnerTextView;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public abstract class NewSortieArticlePretableBaseFragment extends NewSortieSurStockFormFragment {
    protected EditText editTextQuantite;
    protected TextView articlePreteView;
    /**
     * Stays false until showOrHideArticlePrete first runs. While it is false, setContent,
     * updateQuantite, knowNextScan and searchArticle all ignore the inventory field.
     */
    protected boolean isArticlePretable;
    protected Long magasinId = null;
    protected ScanCBNFCSpinnerTextView scanInventaire;
    protected TextView titleInventaire;

    @Override
    public void initDataBindings() {
        super.initDataBindings();

        View view = getView();
        // Without an inflated view none of the fields can be looked up, so all the inventory
        // wiring is skipped.
        if (view == null)
            return;

        editTextQuantite = view.findViewById(R.id.sortie_sur_stock_editTextQuantite);

        scanInventaire = view.findViewById(R.id.sortie_sur_stock_editTextInventaire);
        articlePreteView = view.findViewById(R.id.sortie_sur_stock_textViewArticlePrete);

        titleInventaire = view.findViewById(R.id.sortie_sur_stock_textViewInventaire);

        scanInventaire.setThreshold(0);

        scanInventaire.setListenerCB(this);
        scanInventaire.setListenerNFC(this);

        // Leaving the field commits a typed number, but only when it differs from the entity's
        // numInv. This avoids re-running the presenter update and the article check when the text
        // is unchanged.
        scanInventaire.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                String newTextScanInv = scanInventaire.getText().toString();
                if (isNotSameNumInv(newTextScanInv)) {
                    getPresenter().setNumeroInventaire(newTextScanInv);
                    searchIsArticleInventorie(scanArticle.getText().toString(), newTextScanInv);
                    updateQuantite();
                }
            }
        });

        // The suggestion adapter is rebuilt later by showOrHideInventaire and chooseLocation, so
        // it follows the presenter's current list.
        initAutoCompleteNumerosInventaires();

        // Picking a suggestion runs the same commit sequence as leaving the field.
        scanInventaire.setOnItemClickListener((parent, view1, position, id) -> {
            String newTextScanInv = scanInventaire.getText().toString();
            if (isNotSameNumInv(newTextScanInv)) {
                getPresenter().setNumeroInventaire(newTextScanInv);
                searchIsArticleInventorie(scanArticle.getText().toString(), newTextScanInv);
                updateQuantite();
            }
        });

        // This runs last because it needs articlePreteView, titleInventaire and scanInventaire,
        // which are found above.
        showOrHideArticlePrete();
    }

    /**
     * Binds the entity property "numInv" to the lot field for lot-managed articles and to the
     * inventory field otherwise, so one property feeds whichever input applies.
     */
    private void linkDataBindingNumInvLot(boolean isItGestionLot) {
        if (isItGestionLot) {
            addDataBindings(new DataBinding("numInv", R.id.sortie_sur_stock_editTextLot, R.id.sortie_sur_stock_textViewLot));
        } else {
            addDataBindings(new DataBinding("numInv", R.id.sortie_sur_stock_editTextInventaire, R.id.sortie_sur_stock_textViewInventaire));
        }
    }

    /**
     * Affiche, ou non selon le cas, le champ permettant de saisir le numéro d'inventaire
     */
    private void showOrHideArticlePrete() {
        // The flag is read from the presenter on each call, so it always matches the article
        // currently loaded.
        isArticlePretable = getPresenter().isArticlePretable();

        articlePreteView.setVisibility(isArticlePretable ? View.VISIBLE : View.GONE);
        if (isArticlePretable) {
            // A lendable article shows the inventory field only when the presenter also reports it
            // as unique. A non-lendable article always hides it.
            showOrHideInventaire(getPresenter().isArticleUnique());
        } else {
            showOrHideInventaire(false);
        }
    }

    /**
     * When shown, the field has numInv bound to it and its suggestions refreshed. When hidden, the
     * field is emptied so no stale number remains; the number is then bound to the lot field for
     * lot-managed articles, or cleared on the presenter otherwise.
     */
    private void showOrHideInventaire(boolean isArticleUnique) {
        titleInventaire.setVisibility(isArticleUnique ? View.VISIBLE : View.GONE);
        scanInventaire.setVisibility(isArticleUnique ? View.VISIBLE : View.GONE);
        if (isArticleUnique) {
            linkDataBindingNumInvLot(false);
            initAutoCompleteNumerosInventaires();
        } else {
            scanInventaire.setText(null);
            if (getPresenter().getIsGestionParLot()) {
                linkDataBindingNumInvLot(true);
            } else {
                getPresenter().setNumeroInventaire(null);
            }
        }
    }

    /**
     * The extra "TITLE_GESTI_AND_GESTI" argument is passed only when the presenter scans articles
     * on the gesti code.
     */
    private void initAutoCompleteNumerosInventaires() {
        if (getPresenter().getScanArticleOnCodeGesti()) {
            getViewHelper().setAutoCompleteTextViewAdapter(scanInventaire.getId(), getPresenter().getNumerosInventaires(), getPresenter().getColumnForNumeroInventaire(), "TITLE_GESTI_AND_GESTI");
        } else {
            getViewHelper().setAutoCompleteTextViewAdapter(scanInventaire.getId(), getPresenter().getNumerosInventaires(), getPresenter().getColumnForNumeroInventaire());
        }
    }

    @Override
    protected void showLot() {
        super.showLot();
    }

    @Override
    protected void loadArticle() {
        super.loadArticle();

        // Lendability is re-evaluated after every article load. This can show or hide the
        // inventory field and rebind numInv.
        showOrHideArticlePrete();
    }

    @Override
    protected void chooseLocation() {
        super.chooseLocation();

        // A location change rebuilds the inventory suggestions.
        initAutoCompleteNumerosInventaires();
    }

    @Override
    public boolean setContent(String content) {
        IStockPresenter presenter = getPresenter();
        // The "$" form is accepted only from the inventory or article field. Example: "A12$INV7"
        // splits into "A12" and "INV7". "A12$" yields a single part, because split drops trailing
        // empty strings, and "A$B$C" yields three parts; both are ignored.
        if (content.contains("$") && (idScanEditText == scanInventaire.getId() || idScanEditText == scanArticle.getId())) {
            String[] strings = content.split("\\$");
            if (strings.length == 2) {
                String article = strings[0];
                String numInv = strings[1];

                presenter.SetArticle(article);
                presenter.tryToFindArticleId();
                scanArticle.setText(article);

                // The article is loaded, which recomputes lendability, before the inventory part is
                // used. For an article that cannot be lent, that part is dropped.
                loadArticle();
                if (isArticlePretable && scanInventaire.getVisibility() == View.VISIBLE) {
                    presenter.setNumeroInventaire(numInv);
                    scanInventaire.setText(numInv);
                    searchIsArticleInventorie(article, numInv);
                    updateQuantite();
                }
            }
        } else if (isArticlePretable && idScanEditText == scanInventaire.getId()) {
            getPresenter().setNumeroInventaire(content);
            scanInventaire.setText(content);
            updateQuantite();
        } else {
            super.setContent(content);
        }
        // Returns true in every case, including a "$" scan with the wrong number of parts.
        return true;
    }

    @Override
    protected boolean isIdScanForSetContent() {
        // Only a scan into the article field qualifies; scans into the inventory field are routed
        // by setContent in this class.
        return idScanEditText == scanArticle.getId();
    }

    private boolean isNotSameNumInv(String newText){
        // A null numInv on the entity counts as different, so the first entry is always committed,
        // even an empty one.
        String NumInvOnEntity = getPresenter().getEntity().numInv;
        return NumInvOnEntity == null || !NumInvOnEntity.equals(newText);
    }

    private void updateQuantite() {
        // Any non-empty inventory number on a lendable article fixes the quantity at one, written
        // as "1.0", and locks the field. Otherwise the field is re-enabled and its value is left
        // as it is.
        if(isArticlePretable && !TextUtils.isEmpty(scanInventaire.getText().toString())){
            editTextQuantite.setEnabled(false);
            editTextQuantite.setText(String.valueOf(1.0f));
        }
        else {
            editTextQuantite.setEnabled(true);
        }
    }

    @Override
    public String getStringTitleForAlertDialogScan(int nextScanId) {

        // The keys are the field ids returned by knowNextScan; any other id gets a generic
        // question.
        switch (nextScanId) {
            case R.id.sortie_sur_stock_editTextRetirant:
                return "Voulez-vous passer au scan du retirant ?";
            case R.id.sortie_sur_stock_editTextArticle:
                return "Voulez-vous passer au scan de l'article ?";
            case R.id.sortie_sur_stock_editTextInventaire:
                return "Voulez-vous passer au scan du numéro d'inventaire ?";
            case R.id.sortie_sur_stock_editTextNumero:
                return "Voulez-vous passer au scan du numéro ?";
            default:
                return "Voulez-vous passer au scan ";
        }
    }

    /**
     * Scan order: article, inventory (unique lendable only), retirant, numero. Returns null once all are
     * filled.
     */
    @Override
    public Integer knowNextScan() {

        if (TextUtils.isEmpty(scanArticle.getText())) {
            return scanArticle.getId();
        } else if (isArticlePretable && scanInventaire.getVisibility() == View.VISIBLE && TextUtils.isEmpty(scanInventaire.getText())) {
            return scanInventaire.getId();
        } else if (TextUtils.isEmpty(scanRetirant.getText())) {
            return scanRetirant.getId();
        } else if (TextUtils.isEmpty(scanNumero.getText())) {
            return scanNumero.getId();
        }
        return null;
    }

    @Override
    protected void searchArticle(String newText) {
        super.searchArticle(newText);

        // The inventory check is re-run with the new article text, so a number already entered is
        // checked against that article.
        if (isArticlePretable)
            searchIsArticleInventorie(newText, scanInventaire.getText().toString());
    }
}
