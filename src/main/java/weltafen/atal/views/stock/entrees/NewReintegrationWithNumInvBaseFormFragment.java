/*
 * Extends the reintegration form with an inventory number tied to the article. Subclasses supply
 * initIsInventaire, which sets isInventaire before the parent binds views. The inventory field
 * then gets an autocomplete list, reloaded after each article load, and focus-loss or item-click
 * handlers. These handlers store a changed number, check the article and number pair, and update
 * the quantity. setContent splits a scanned code of the form article$number to fill both fields at
 * once.
 */
package weltafen.atal.views.stock.entrees;

import weltafen.atal.contracts.presenters.IStockPresenter;

import android.text.TextUtils;

public abstract class NewReintegrationWithNumInvBaseFormFragment extends NewReintegrationFormFragment {

    @Override
    public void initDataBindings() {
        // Must come before super.initDataBindings, which calls showOrHideInventaire and reads this
        // flag.
        isInventaire = initIsInventaire();

        super.initDataBindings();

        if(getView() == null)
            return;

        // The broken and lost blocks follow the inventory flag; subclasses may apply their own
        // rule afterwards.
        showOrHideQteCasseePerdue(isInventaire);
        initAutoCompleteNumerosInventaires();

        scanInventaire.setOnFocusChangeListener((v, hasFocus) -> {
            if(!hasFocus) {
                String numInv = scanInventaire.getText().toString();

                // Skips the store and the check when nothing changed, for example when the entity
                // holds numInv "42" and the field also reads "42".
                if(isNotSameNumInv(numInv)){
                    getPresenter().setNumeroInventaire(numInv);
                    searchIsArticleInventorie(scanArticle.getText().toString(), numInv);
                    updateQuantite();
                }
            }
        });

        scanInventaire.setOnItemClickListener((parent, view, position, id) -> {
            String numInv = scanInventaire.getText().toString();
            if(isNotSameNumInv(numInv)){
                getPresenter().setNumeroInventaire(numInv);
                searchIsArticleInventorie(scanArticle.getText().toString(), numInv);
                updateQuantite();
            }
        });
    }

    private void initAutoCompleteNumerosInventaires()
    {
        // The extra "TITLE_GESTI_AND_GESTI" argument is passed only when the presenter scans
        // articles on the gesti code.
        if(getPresenter().getScanArticleOnCodeGesti())
            getViewHelper().setAutoCompleteTextViewAdapter(scanInventaire.getId(), getPresenter().getNumerosInventaires(), getPresenter().getColumnForNumeroInventaire(), "TITLE_GESTI_AND_GESTI");
        else
            getViewHelper().setAutoCompleteTextViewAdapter(scanInventaire.getId(), getPresenter().getNumerosInventaires(), getPresenter().getColumnForNumeroInventaire());
    }

    private boolean isNotSameNumInv(String newNumInv){
        String actualInv = getPresenter().getEntity().numInv;

        // A null current number counts as a change, so the first entry is always stored.
        return (actualInv == null || !actualInv.equals(newNumInv));
    }

    protected abstract boolean initIsInventaire();

    @Override
    protected void loadArticle(){
        super.loadArticle();
        // The inventory list is fetched again after each article load.
        initAutoCompleteNumerosInventaires();
    }

    @Override
    public boolean setContent(String text) {
        final IStockPresenter presenter = getPresenter();
        // Present only in case of a QR code, which holds the article and the inventory number
        if(text.contains("$") && isInventaire && ( idScanEditText == scanInventaire.getId() || idScanEditText == scanArticle.getId()))
        {
            // "A12$7" gives codeGesti "A12" and invent "7". Any other part count does nothing but
            // still returns true, and text without "$" goes to the parent.
            String [] textStock = text.split("\\$");
            if(textStock.length == 2) {
                String codeGesti = textStock[0];
                String invent = textStock[1];

                presenter.SetArticle(codeGesti);
                presenter.tryToFindArticleId();
                scanArticle.setText(codeGesti);
                loadArticle();

                presenter.setNumeroInventaire(invent);

                scanInventaire.setText(invent);
                searchIsArticleInventorie(codeGesti, invent);
                updateQuantite();
            }
        }
        else
            super.setContent(text);

        return true;
    }

    @Override
    protected void searchArticle(String nameArticle){
        super.searchArticle(nameArticle);

        // In inventory mode, a searched article is checked against the number currently in the
        // field.
        if(isInventaire)
            searchIsArticleInventorie(nameArticle, scanInventaire.getText().toString());
    }

    @Override
    public Integer knowNextScan() {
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
    protected boolean bindQteCasseePerdue(){
        // Returning true makes initListDataBindingQte bind the broken and lost quantities for
        // every subclass.
        return true;
    }
}
