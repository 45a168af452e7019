/*
 * Edits a single supply request line in a form: the line is loaded from the screen arguments
 * through its repository, and the same entity is handed back as the form result. The host screen
 * sets the ventilation type and store id, and these two values decide whether article lookups
 * search every article or only the articles of that store. Validation combines the base field
 * checks with a rule that a line needs either a designation or an article id. The article can be
 * changed only while the parent request is unsaved or has no id, and the parent is loaded lazily
 * to check this.
 */
package weltafen.atal.presenters.demandes_fournitures;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IDFLignePresenter;
import weltafen.atal.contracts.presenters.IListDataFilter;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.Article;
import weltafen.atal.data.models.DemandeFournitureLigne;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.TypeVentil;
import weltafen.atal.data.repositories.ArticlesRepository;
import weltafen.atal.data.repositories.DemandeFournitureLigneRepository;
import weltafen.atal.data.repositories.DemandeFournitureRepository;
import weltafen.atal.presenters.EntityFormPresenter;

import android.content.Intent;
import android.text.TextUtils;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;

public class DFLignePresenter extends EntityFormPresenter<DemandeFournitureLigne> implements IDFLignePresenter {

    private TypeVentil typeVentil;
    private Long magasinId;
    /**
     * Created once with the presenter and used only by isArticleEditable to load the parent
     * request on demand.
     */
    private final DemandeFournitureRepository dfRepository = new DemandeFournitureRepository(getContext());

    public DFLignePresenter(IActivity activity) {
        super(activity);
    }

    @Override
    protected Serializable getResult() {
        return getEntity();
    }

    public DemandeFournitureLigne getPublicEntity(){
        return getEntity();
    }

    @Override
    protected DemandeFournitureLigne loadFromArguments() {
        return loadFromArgument(new DemandeFournitureLigneRepository(getContext()));
    }

    @Override
    protected boolean canDelete() {
        DemandeFournitureLigne df = getEntity();
        // Only lines whose entity state is still Added can be deleted; a null entity gives false.
        return df != null && df.entityState == EntityState.Added;
    }

    @Override
    public IListDataFilter getArticles() {
        // The filter reads typeVentil and magasinId each time a query runs, not when the filter is
        // built, so later setter calls still take effect. For example, Magasin with store 5
        // searches the articles of store 5, while Magasin with no store id falls back to the
        // cursor over all articles.
        return sequence -> {
            if (typeVentil != null && typeVentil == TypeVentil.Magasin && magasinId != null) {
                return new ArticlesRepository(getContext()).getArticlesByMagasinAndLibelle(magasinId, sequence);
            }
            return new ArticlesRepository(getContext()).getCursor(sequence);
        };
    }

    @Override
    public void addArticle(Long articleId, String designation) {
        // A null id keeps the previous article, but the designation is always overwritten, even
        // with null.
        if (articleId != null) {
            entity.articleId = articleId;
        }

        entity.designation = designation;
    }

    @Override
    protected void putExtraResult(Intent result) {
        super.putExtraResult(result);
    }

    @Override
    protected boolean checkData(boolean commit) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException {
        // Read-only forms skip validation, count as valid and leave the error flag unchanged.
        if (isReadOnly()) return true;
        // The non-short-circuit & evaluates additionnalDataChecking even when the base check has
        // already failed.
        boolean isValid = super.checkData(true, commit)
                & additionnalDataChecking(commit);

        if (commit && !isValid)
            getActivityHelper().showError(R.string.veuillezCorrigerLesErreursDeSaisie);
        this.setHasErrors(!isValid);
        return isValid;
    }

    @Override
    protected boolean additionnalDataChecking(boolean validate) {
        // The line is rejected only when both values are null; an empty designation string still
        // passes this check.
        if (getEntity().designation == null && getEntity().articleId == null) {
            return false;
        }
        return super.additionnalDataChecking(validate);
    }

    @Override
    public String getDesignation() {
        // Precedence runs from the typed designation, to the label of an already loaded article,
        // to a repository load by articleId; the result is null when none of these is present.
        if (!TextUtils.isEmpty(entity.designation)) {
            return entity.designation;
        } else if (entity.article != null) {
            return entity.article.libelle;
        } else {
            if (entity.articleId != null) {
                ArticlesRepository repository = new ArticlesRepository(getContext());
                return repository.load(entity.articleId).libelle;
            }
        }

        return null;
    }

    @Override
    public void setTypeVentil(TypeVentil typeVentil) {
        this.typeVentil = typeVentil;
    }

    @Override
    public void setMagasinId(Long id) {
        magasinId = id;
    }

    @Override
    public boolean isArticleEditable() {
        // An id of 0 means there is no parent; a non-zero id with no parent object loads the
        // parent once and caches it on the entity.
        if (entity.demandeFournitureId != 0 && entity.demandeFourniture == null) {
            entity.demandeFourniture = dfRepository.load(entity.demandeFournitureId);
        }
        // Because && binds tighter than ||, this is true when the loaded parent is in the Added
        // state, or when the parent id is 0.
        return entity.demandeFourniture != null && entity.demandeFourniture.entityState == EntityState.Added || entity.demandeFournitureId == 0;
    }
}
