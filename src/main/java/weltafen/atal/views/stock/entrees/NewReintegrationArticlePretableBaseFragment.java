/*
 * Adapts the reintegration form to articles that can be lent. The inventory field appears only
 * when the presenter reports the article as both pretable and unique, and the broken and lost
 * blocks follow the pretable flag. When the presenter reports a link to a loan slip, the location
 * spinner stays hidden and unwired. The link flag is read once in initDataBindings and then gates
 * the spinner setup, its refresh and its callbacks. loadArticle recomputes the inventory flag for
 * each article.
 */
package weltafen.atal.views.stock.entrees;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IStockPresenter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

public abstract class NewReintegrationArticlePretableBaseFragment extends NewReintegrationWithNumInvBaseFormFragment {

    /**
     * True means the location is not chosen on this screen, so the spinner is hidden and its
     * adapter is never filled.
     */
    protected boolean isLiaisonBonDePret;
    protected TextView titleLocalisation;

    @Override
    public void initDataBindings() {
        // Must be set before super.initDataBindings, because the parent chain calls
        // initSpinnerLocalisation, which branches on this flag.
        isLiaisonBonDePret = getPresenter().getLiaisonBonDePret();

        super.initDataBindings();
        if(getView() != null){
            titleLocalisation = (TextView) getView().findViewById(R.id.reintegration_sur_stock_textViewLocalisation);
        }
        // Runs after the parent has shown the broken and lost blocks from the inventory flag, so
        // the pretable flag decides here.
        showOrHideQteCasseePerdue(getPresenter().isArticlePretable());
        showOrHideInventaire();
        showOrHideLocalisation(!isLiaisonBonDePret);
    }

    @Override
    protected void initSpinnerLocalisation()
    {
        if(!isLiaisonBonDePret) {
            final IStockPresenter presenter = getPresenter();
            getViewHelper().setSpinnerAdapter(spinnerLocalisation.getId(), presenter.getLocalisations(), "LibelleLocalisation", false);

            spinnerLocalisation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if(spinnerLocalisation.getSelectedItemId() != Long.MIN_VALUE && !isLiaisonBonDePret)
                    {
                        presenter.SetCodeAm(id);
                        txtDescription.setText(presenter.getDescription());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    if(!isLiaisonBonDePret) {
                        presenter.SetCodeAmNull();
                        txtDescription.setText(presenter.getDescription());
                    }
                }
            });
        }
    }

    @Override
    protected void refreshSpinnerLocalisation()
    {
        if(!isLiaisonBonDePret)
            super.refreshSpinnerLocalisation();
    }

    @Override
    protected void showOrHideQteCasseePerdue(boolean aPretable){
        super.showOrHideQteCasseePerdue(aPretable);
    }

    private void showOrHideLocalisation(boolean show)
    {
        if(show) {
            spinnerLocalisation.setVisibility(View.VISIBLE);
            titleLocalisation.setVisibility(View.VISIBLE);
        }
        else {
            spinnerLocalisation.setVisibility(View.GONE);
            titleLocalisation.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadArticle(){
        super.loadArticle();
        // The flag depends on the article, so it is recomputed on each load. For example, a
        // pretable but non-unique article gives false and hides the inventory field.
        isInventaire = initIsInventaire();
        showOrHideQteCasseePerdue(getPresenter().isArticlePretable());
        showOrHideInventaire();
    }

    @Override
    protected boolean initIsInventaire()
    {
        return getPresenter().isArticlePretable() & getPresenter().isArticleUnique();
    }

    @Override
    public boolean setContent(String text) {
        // Present only in case of a QR code, which holds the article and the inventory number
        if(text.contains("$") && (idScanEditText == scanInventaire.getId() || idScanEditText == scanArticle.getId()))
        {
            final IStockPresenter presenter = getPresenter();
            // "A12$7" gives two parts and is handled here. "A12$" gives one part, because split
            // drops trailing empty strings, so it falls through to the parent.
            String [] textStock = text.split("\\$");

            if(textStock.length == 2) {
                String codeGesti = textStock[0];
                String invent = textStock[1];

                presenter.SetArticle(codeGesti);
                presenter.tryToFindArticleId();
                scanArticle.setText(codeGesti);

                loadArticle();
                // loadArticle has just recomputed isInventaire for the scanned article; when it is
                // false, the inventory part of the code is dropped.
                if(isInventaire) {
                    scanInventaire.setText(invent);
                    presenter.setNumeroInventaire(invent);
                    searchIsArticleInventorie(codeGesti, invent);
                    updateQuantite();
                }
                return true;
            }

        }
        return super.setContent(text);
    }

}
