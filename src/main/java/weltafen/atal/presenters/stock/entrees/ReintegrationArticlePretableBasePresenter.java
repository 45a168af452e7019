/*
 * Shares article lookup, description and validation between two reintegration presenters and
 * switches each on getLiaisonBonDePret. When that option is on, the article list and the
 * article-number lookup ignore the selected store. isArticlePretable then records whether the
 * article can be lent in entity.id3 as 1 or 0. getDescription reads that flag to choose between
 * the inherited description and a direct repository lookup. checkData adds limits on broken and
 * lost quantities for items that carry an inventory number.
 */
package weltafen.atal.presenters.stock.entrees;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IListDataFilter;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.operations.Operation;

import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;

/**
 * Base pour les classes ReintegrationSurBSPresenter et ReintegrationSurBTPresenter
 */
public abstract class ReintegrationArticlePretableBasePresenter<TEntity extends Operation>  extends ReintegrationPresenter<TEntity> {

    public ReintegrationArticlePretableBasePresenter(IActivity activity) {
        super(activity);
    }

    public ReintegrationArticlePretableBasePresenter(IActivity activity, boolean readonly) {
        super(activity, readonly);
    }

    @Override
    public IListDataFilter getArticles() {
        // Called first, as in tryToFindArticleId, before the article list is chosen.
        getScanArticleOnRefFabricant();
        if(getLiaisonBonDePret()) {
            return getAllArticles();
        } else {
            return super.getArticles();
        }
    }

    @Override
    public boolean isArticlePretable() {

        if(!getLiaisonBonDePret()) {
            return false;
        }

        // id3 doubles as the loanable flag (1L or 0L) that getDescription reads; it is reset to 0
        // when no article is selected.
        if(entity.artId != null) {
            boolean isPretable = this.articlesRepository.isArticlePretable(entity.artId);
            entity.id3 = isPretable ? 1L : 0L;
            return isPretable;
        } else {
            entity.id3 = 0L;
            return false;
        }
    }

    @Override
    public String getDescription() {

        if(entity == null) {
            return "";
        }

        // Unless the article was marked loanable by isArticlePretable, the inherited description
        // is used.
        if(entity.id3 == null || entity.id3 == 0)
            return super.getDescription();

        // Lookup priority is code, then article id, then article number; if none of them is set,
        // desc stays "".
        String desc = "";
        if(entity.codeAm != null) {
            desc = this.articlesRepository.getDescriptionFromCodeAm(entity.codeAm);
        } else if (entity.artId != null) {
            desc = this.articlesRepository.getDescriptionFromArticleId(entity.artId);
        } else if(!TextUtils.isEmpty(entity.art)) {
            desc = this.articlesRepository.getDescriptionFromArticleNumberStock(entity.art);
        }

        // A lookup that finds nothing yields a "no article matches this number" message. That
        // message is also stored in artDescription, like any other result.
        if(desc == null) {
            desc = getContext().getString(R.string.aucunArticleNeCorrespondACeNumero);
        }
        entity.artDescription = desc;

        return desc;
    }

    @Override
    public void tryToFindArticleId() {
        getScanArticleOnRefFabricant();
        if (entity == null)
            return;
        Long oldArtId = entity.artId;

        // The previous article's id, code and description are cleared first, so a failed lookup
        // leaves no trace of the earlier article.
        SetArticleIdNull();
        SetCodeAmNull();
        SetDescriptionNull();

        Long id = null;
        if (!TextUtils.isEmpty(entity.art)) {
            // With loan linking on, the number is resolved without regard to the store. Otherwise
            // the lookup is limited to selectedMagasinId. Both paths honour the
            // manufacturer-reference scan option.
            if (getLiaisonBonDePret()) {
                id = this.articlesRepository.getArticleIdForInventaireMobilierWithoutMagasin(entity.art, isScanArticleOnRefFabricant);
            }
            else {
                id = this.articlesRepository.getArticleIdStockFromArticleNumber(selectedMagasinId, entity.art, isScanArticleOnRefFabricant);
            }
        }
        if (id != null) {
            entity.artId = id;
            loadAsyncTaskPhoto();
        } else if (!TextUtils.isEmpty(entity.art)) {
            this.resetPhoto();
            getActivityHelper().showError(R.string.numeroDArticleInvalide);
        }
    }

    @Override
    public boolean checkData(boolean withErrors)  throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException {

        // Read-only screens always pass validation.
        if (isReadOnly())
            return true;

        boolean res = true;
        boolean isValide = super.checkData(withErrors);
        if (isValide) {
            try {
                String errorQteCasseeOuQtePerdue = null;
                // An item with an inventory number counts as one piece. It may be broken or lost
                // but not both, and by at most 1. For example, broken 1 with lost 1 fails on the
                // first rule, and broken 2 with lost 0 fails on the second.
                if(!TextUtils.isEmpty(this.entity.numInv)) {
                    if(this.entity.qteCassee > 0 && this.entity.qtePerdue > 0) {
                        errorQteCasseeOuQtePerdue = getContext().getString(R.string.vousDevezChoisirSiArticleCasseOuPerdu);
                        setError(this.entity, "qteCassee");
                        setError(this.entity, "qtePerdue");
                        isValide = false;
                    } else if(this.entity.qteCassee > 1) {
                        errorQteCasseeOuQtePerdue = getContext().getString(R.string.laQuantiteCasseeNePeutPasDepasser1);
                        setError(this.entity, "qteCassee");
                        isValide = false;
                    } else if (this.entity.qtePerdue > 1) {
                        errorQteCasseeOuQtePerdue = getContext().getString(R.string.laQuantitePerdueNePeutPasDepasser1);
                        setError(this.entity, "qtePerdue");
                        isValide = false;
                    }
                }

                // Only one message is shown, the one from the first rule that failed, even when
                // both fields are marked in error.
                if(errorQteCasseeOuQtePerdue != null) {
                    getActivityHelper().showError(errorQteCasseeOuQtePerdue);
                    res = false;
                }

            } catch (Exception e) {
                e.getMessage();
            }
        }

        // A failure from the inherited checks also makes the result false.
        if (!isValide) res = false;

        return res;
    }
}
