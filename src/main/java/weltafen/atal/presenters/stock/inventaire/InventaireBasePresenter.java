/*
 * Shared base for inventory operation presenters that work on patrimoine articles. It resolves a
 * typed article number to an article id, fills the entity from a patrimoine article, and checks
 * whether the entered inventory number matches an existing patrimoine article, keeping that match
 * in part. useCodeGesti is read once when the object is built and switches the inventory number
 * between codeGesti and numeroPatrimoine1 in lookups, required fields, number suggestions and the
 * column name.
 */
package weltafen.atal.presenters.stock.inventaire;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IListDataFilter;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.Article;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.data.models.PatrimoineArticle;
import weltafen.atal.data.models.operations.Operation;
import weltafen.atal.data.repositories.ArticlesRepository;
import weltafen.atal.data.repositories.EtatsPatrimoineRepository;
import weltafen.atal.data.repositories.OperationsRepository;
import weltafen.atal.data.repositories.PatrimoineArticlesRepository;
import weltafen.atal.data.repositories.PatrimoinesRepository;
import weltafen.atal.data.tables.PatrimoineArticleTable;
import weltafen.atal.presenters.stock.OperationSurStockPresenter;

import android.database.Cursor;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public abstract class InventaireBasePresenter<TEntity extends Operation> extends OperationSurStockPresenter<TEntity> {
    protected boolean isInventaireFromReleve = false;
    public PatrimoineArticle part = null;
    /**
     * These initializers run only after the superclass constructor returns, so every repository
     * field is still null during that constructor.
     */
    protected EtatsPatrimoineRepository etatsPatrimoineRepository =
            new EtatsPatrimoineRepository(getContext());
    protected PatrimoinesRepository patrimoinesRepository =
            new PatrimoinesRepository(getContext());
    protected ArticlesRepository articlesRepository = new ArticlesRepository(getContext());
    protected PatrimoineArticlesRepository patrimoineArticlesRepository = new PatrimoineArticlesRepository(getContext());

    public InventaireBasePresenter(IActivity activity, boolean inReadOnlyFromEtat) {
        super(activity, inReadOnlyFromEtat);
    }

    /**
     * Evaluated once for each instance, after the superclass constructor, so a later change to the
     * setting does not affect this presenter.
     */
    protected boolean useCodeGesti = getScanArticleOnCodeGesti();

    /**
     * Refreshes the manufacturer-reference flag, then clears the article id, store code and
     * description before it looks up entity.art without a store. On a match it sets artId and
     * loads the photo. A non-empty number with no match resets the photo and shows an error, and
     * an empty number leaves the fields cleared.
     */
    @Override
    public void tryToFindArticleId() {
        getScanArticleOnRefFabricant();
        if (entity == null) return;
        SetArticleIdNull();
        SetCodeAmNull();
        SetDescriptionNull();

        Long articleId = null;
        if (!TextUtils.isEmpty(entity.art))
            articleId = articlesRepository.getArticleIdForInventaireMobilierWithoutMagasin(entity.art, isScanArticleOnRefFabricant);
        if (articleId != null) {
            entity.artId = articleId;
            loadAsyncTaskPhoto();
        } else if (!TextUtils.isEmpty(entity.art)) {
            resetPhoto();
            getActivityHelper().showError(R.string.numeroDArticleInvalide);
        }
    }

    @Override
    public String getDescription() {
        // The fallback text is also written into entity.artDescription, so the entity never keeps
        // a stale description.
        String desc = (entity.artId == null) ? null : articlesRepository.getDescriptionFromArticleId(entity.artId);
        if (desc == null) desc = getContext().getString(R.string.aucunArticleNeCorrespondACeNumero);
        entity.artDescription = desc;
        return desc;
    }

    private void loadPatrimoineArticle(long articlePatrimoineId, long patrimoineId) {
        PatrimoineArticle part = patrimoineArticlesRepository.load(articlePatrimoineId, true);
        Patrimoine parent = patrimoinesRepository.load(patrimoineId);

        // The entity is filled only when both rows are found, and is otherwise left unchanged.
        if (part != null && parent != null) {
            entity.dest = parent.numeroPatrimoine1;
            entity.art = part.article.number;
            entity.artId = part.article.id;
            if (useCodeGesti)
                entity.numInv = part.codeGesti;
            else
                entity.numInv = part.numeroPatrimoine1;

            if (part.articleMagasinId != null) {
                entity.artDescription = articlesRepository.getDescriptionFromCodeAm(part.articleMagasinId);
            }
            loadAsyncTaskPhoto();
        }
    }

    public boolean isNotInventaireFromReleve() {
        getArguments();
        return !isInventaireFromReleve;
    }

    public Cursor getEtats() {
        return etatsPatrimoineRepository.getEtatsPatrimoinesHOM();
    }


    public boolean useCodeGesti() {
        return useCodeGesti;
    }

    @Override
    public Boolean getRetirantIsObligatoire() {
        return false;
    }

    @Override
    public List<String> getRequiredFields() {
        List<String> list = new ArrayList<>();
        // In codeGesti mode, art is optional because isArticleInventorieExists can fill art and
        // artId from the code alone.
        if (!useCodeGesti)
            list.add("art");
        // Besides building the list, this loads the entity's related entities whenever an article
        // is set.
        if (entity.artId != null) {
            OperationsRepository<TEntity> repository = getRepository();
            repository.loadRelatedEntities(entity);
        }
        return list;
    }

    /**
     * Read-only screens always pass. When saving, a failure shows a general error first, and a
     * still-missing artId then marks the art field. checkQteInv runs whatever the result. Finally,
     * an inventory number with a qte above 1 fails without lot management; for example, numInv set
     * with qte 2 returns false with no extra message here.
     */
    @Override
    public boolean checkData(boolean isSaving) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException {
        if (isReadOnly()) return true;
        boolean globalvalid = true;
        globalvalid &= checkData(true, isSaving);
        globalvalid &= additionnalDataChecking(isSaving);
        if (isSaving) {
            if (!globalvalid) {
                getActivityHelper().showError(R.string.veuillezCorrigerLesErreursDeSaisie);
            }

            if (globalvalid) {
                if (entity.artId == null) {
                    getActivityHelper().showError(R.string.numeroDArticleInvalide);
                    setError(entity, "art");
                    globalvalid = false;
                }
            }
            checkQteInv(globalvalid);
            if (globalvalid && !TextUtils.isEmpty(entity.numInv) && entity.qte > 1 && !getIsGestionParLot())
                globalvalid = false;
        }
        return globalvalid;
    }


    @Override
    public boolean isArticleInventorieExists() {

        // This branch applies in codeGesti mode when only the code is entered. The first matching
        // row supplies the article, and art becomes its manufacturer reference or number according
        // to the scan flag, followed by a change notification. The cursor is closed on both paths.
        if (useCodeGesti && !TextUtils.isEmpty(entity.numInv) && entity.artId == null && TextUtils.isEmpty(entity.art)) {
            Cursor cursor = patrimoineArticlesRepository.getCursorFromCodeGesti(entity.numInv);
            PatrimoineArticleTable patrimoineArticle = new PatrimoineArticleTable();
            if (cursor.moveToFirst()) {
                Long patrimoinearticleId = cursor.getLong(cursor.getColumnIndexOrThrow(patrimoineArticle.Id));
                Long articleId = cursor.getLong(cursor.getColumnIndexOrThrow("ArticleId"));
                cursor.close();
                part = patrimoineArticlesRepository.load(patrimoinearticleId);
                entity.artId = articleId;
                Article article = articlesRepository.load(articleId);
                entity.art = isScanArticleOnRefFabricant ? article.referenceFabriquant : article.number;
                onFieldChanged("art");
                return true;
            } else {
                cursor.close();
                part = null;
                return false;
            }
        } else if (TextUtils.isEmpty(entity.numInv) || entity.artId == null)
            return false;

        // With codeGesti, the match is on the article and code pair; otherwise it is on the
        // article and numeroPatrimoine1.
        if (useCodeGesti) {
            Long articleId = entity.artId;
            String codeGesti = entity.numInv;
            Long patrimoinearticleId = patrimoineArticlesRepository.getPatrimoineArticleIdByCodeGesti(articleId, codeGesti);
            if (patrimoinearticleId != null) {
                part = patrimoineArticlesRepository.load(patrimoinearticleId);
                return true;
            } else {
                part = null;
                return false;
            }
        } else {
            Long articleId = entity.artId;
            String numeroPatrimoine1 = entity.numInv;
            Long patrimoinearticleId = patrimoineArticlesRepository.getPatrimoineArticleId(articleId, numeroPatrimoine1);
            if (patrimoinearticleId != null) {
                part = patrimoineArticlesRepository.load(patrimoinearticleId);
                return true;
            } else {
                part = null;
                return false;
            }
        }


    }

    @Override
    public IListDataFilter getNumerosInventaires() {
        // The lambda reads entity.artId each time it runs, not when the filter is created.
        return sequence -> {
            if (!useCodeGesti)
                return patrimoineArticlesRepository.getNumerosInventairesFromArticleId(entity.artId, sequence);
            return patrimoineArticlesRepository.getCodesGestiFromArticleId(entity.artId, sequence);
        };
    }

    @Override
    public String getColumnForNumeroInventaire() {
        if (!useCodeGesti)
            return super.getColumnForNumeroInventaire();
        // The new table object is discarded; the column name returned is the literal.
        new PatrimoineArticleTable();
        return "CodeGesti";
    }
}
