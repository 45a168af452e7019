/*
 * Lists the child patrimoine articles of one parent patrimoine and records each article's
 * inventory state as an INVM operation. The constructor reads the settings once to fix the
 * storekeeper id, the default store id and three flags. The codeGesti flag chooses whether an
 * article is matched by its codeGesti or its numeroPatrimoine1, and two of the flags are passed to
 * the cursor loader. setPatrimoineId must be called before the list can load, since
 * getCursorLoader returns null while the id is unset. validateArticleInventaire and
 * invalidateArticleInventaire look up the article's existing operation and then update, delete or
 * create it, showing save errors through the activity helper.
 */
package weltafen.atal.presenters.stock.inventaire;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.contracts.views.ICheckableListView;
import weltafen.atal.contracts.views.IView;
import weltafen.atal.data.ChildPatrimoineCursorLoader;
import weltafen.atal.data.CursorLoader;
import weltafen.atal.data.models.ConfigurationApplication;
import weltafen.atal.data.models.ConfigurationUtilisateur;
import weltafen.atal.data.models.ParametreConfigApplication;
import weltafen.atal.data.models.ParametreConfigUtilisateur;
import weltafen.atal.data.models.Parametres;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.data.models.PatrimoineArticle;
import weltafen.atal.data.models.operations.InventaireMobilier;
import weltafen.atal.data.models.operations.Operation;
import weltafen.atal.data.models.operations.TypeOperation;
import weltafen.atal.data.repositories.ArticlesRepository;
import weltafen.atal.data.repositories.OperationsRepository;
import weltafen.atal.data.repositories.PatrimoineArticlesRepository;
import weltafen.atal.data.repositories.PatrimoinesRepository;
import weltafen.atal.data.repositories.RepositoryBase;
import weltafen.atal.data.repositories.SettingsRepository;
import weltafen.atal.presenters.ListCursorPresenter;
import weltafen.atal.views.stock.inventaire.ChildPatrimoinesFragment;
import weltafen.atal.views.stock.inventaire.EditInventaireMobilierActivity;

import android.content.Intent;
import android.database.Cursor;
import android.util.Pair;
import android.widget.AbsListView;

public class ChildPatrimoinesPresenter extends ListCursorPresenter {

    private final PatrimoineArticlesRepository patrimoineArticlesRepository;
    private final PatrimoinesRepository patrimoinesRepository;
    private final OperationsRepository<Operation> operationsRepository;
    /**
     * Boxed so that null can mean no parent has been set yet; getCursorLoader relies on this.
     */
    private Long patrimoineId;
    /**
     * Agent id from the settings, or 0 when the settings are missing or the id is not positive; it
     * is copied onto every operation this presenter creates.
     */
    private final long magasinierId;
    /**
     * Store id from the user's Stock_CodeMagasin setting; it stays 0 when the settings or that
     * entry are missing.
     */
    private long defaultMagasinId = 0;
    private final ArticlesRepository articlesRepository;
    /**
     * When true, articles are matched and stamped by codeGesti instead of numeroPatrimoine1 in
     * both lookups and new operations.
     */
    private boolean useCodeGesti = false;
    private boolean useRefFabricant = false;
    private boolean useCodeInterne = false;


    public ChildPatrimoinesPresenter(IActivity activity) {
        super(activity);
        operationsRepository = new OperationsRepository<>(getContext(), Operation.class);
        articlesRepository = new ArticlesRepository(getContext());

        patrimoineArticlesRepository = new PatrimoineArticlesRepository(getContext());
        patrimoinesRepository = new PatrimoinesRepository(getContext());
        Parametres parametres = (new SettingsRepository(getContext())).load();
        // magasinierId is final, so both branches must assign it exactly once.
        if (parametres != null && parametres.AgentId > 0)
            magasinierId = parametres.AgentId;
        else
            magasinierId = 0;
        if (parametres != null) {
            ConfigurationUtilisateur magasinUtilisateur = parametres.configUtilisateur.get(ParametreConfigUtilisateur.Stock_CodeMagasin);
            long magasinId = 0;
            // The value is narrowed to int before it is widened to long.
            if (magasinUtilisateur != null) magasinId = magasinUtilisateur.valeurInt.intValue();
            defaultMagasinId = magasinId;

            ConfigurationApplication configCaractere = parametres.configApplication.get(ParametreConfigApplication.ScannerCaracteristiqueIdenfiantSurLesInventairesMobiliers);
            // Each flag stays false unless its configuration entry exists and its valeurBool is
            // true.
            if (configCaractere != null && configCaractere.valeurBool)
                useCodeGesti = true;
            ConfigurationApplication configCodeBarreScannerReferenceFabriquant = parametres.configApplication.get(ParametreConfigApplication.CodeBarreScannerReferenceFabriquant);
            if (configCodeBarreScannerReferenceFabriquant != null && configCodeBarreScannerReferenceFabriquant.valeurBool)
                useRefFabricant = true;
            ConfigurationApplication configCodeInterne = parametres.configApplication.get(ParametreConfigApplication.CodeBarres_UtiliserCodeInterneEquipement);
            if (configCodeInterne != null && configCodeInterne.valeurBool)
                useCodeInterne = true;
        }
    }

    @Override
    protected RepositoryBase createRepository() {
        return new PatrimoinesRepository(getContext());
    }

    @Override
    protected Class<?> getReadOnlyFragmentClass() {
        return ChildPatrimoinesFragment.class;
    }

    public void setPatrimoineId(long patrimoineId) {
        this.patrimoineId = patrimoineId;
    }

    @Override
    public CursorLoader getCursorLoader() {
        if (patrimoineId != null) {
            // Only the codeGesti and manufacturer-reference flags reach the loader; useCodeInterne
            // is exposed only through its getter.
            return new ChildPatrimoineCursorLoader(getContext(), patrimoineId, useCodeGesti, useRefFabricant);
        }

        return null;
    }

    public boolean isUseCodeGesti() {
        return useCodeGesti;
    }

    public boolean isUseRefFabricant() {
        return useRefFabricant;
    }

    public boolean isUseCodeInterne() {
        return useCodeInterne;
    }

    @Override
    protected void showDetails(int position, long id) {
        Intent intent = new Intent(getContext(), EditInventaireMobilierActivity.class);
        // The row id is passed as ArticlePatrimoineId together with the parent id. Because
        // patrimoineId is a Long, the call resolves to the Serializable overload of putExtra
        // rather than the long one.
        intent.putExtra("ArticlePatrimoineId", id);
        intent.putExtra("PatrimoineId", patrimoineId);
        getActivityHelper().startActivity(intent);
    }

    /**
     * Toggles the article to counted. If an operation exists with qte 0, its qte becomes 1. If it
     * exists with any other qte, such as 1, it is deleted. If none exists, one is created with qte
     * 1. Calling this twice on an article with no operation therefore creates an operation and
     * then deletes it.
     */
    public void validateArticleInventaire(long patrimoineId, long articlePatrimoineId) {
        PatrimoineArticle part = patrimoineArticlesRepository.load(articlePatrimoineId, true);
        Patrimoine parent = patrimoinesRepository.load(patrimoineId, false);
        Operation op = null;
        // The lookup key must match the numInv that createNewOperation stores, so both places
        // branch on useCodeGesti in the same way.
        if (useCodeGesti) {
            op = operationsRepository.getOperationFromArtIdAndNumInv(part.articleId, part.codeGesti, TypeOperation.INVM);
        } else {
            op = operationsRepository.getOperationFromArtIdAndNumInv(part.articleId, part.numeroPatrimoine1, TypeOperation.INVM);
        }
        if (op != null) {
            if (op.qte == 0) {
                updateOperation(op, 1);
            } else {
                // Will be deleted
                deleteOperation(op);
            }
        } else {
            // Creating operation
            createNewOperation(parent.numeroPatrimoine1, part, 1);
        }
    }

    @Override
    public void onLoadFinished(Cursor data) {
        // CHOICE_MODE_NONE means no selection to restore. Otherwise the previous currentId is
        // reselected if it is still in the data, else the start position is used.
        if (getChoiceMode() != AbsListView.CHOICE_MODE_NONE) {
            // Holds the list position and the id; only the position is used below.
            Pair<Integer, Long> selectedPosition = null;
            if (currentId != null) {
                Integer dataPostion = getPosition(data, currentId);
                if (dataPostion != null)
                    selectedPosition = new Pair<Integer, Long>(dataPostion, currentId);
            }
            if (selectedPosition == null)
                selectedPosition = getStartPosition(data);
            // Cleared after every load, so the next load falls back to the start position unless
            // currentId is set again.
            currentId = null;
            if (selectedPosition != null) {
                for (IView view : getViews()) {
                    if (view instanceof ICheckableListView) {
                        ((ICheckableListView) view).setItemChecked(selectedPosition.first);
                    }
                }
            }
        }
    }


    /**
     * Mirror of validateArticleInventaire for marking an article as absent. An existing qte 1
     * becomes 0, an existing operation with any other qte, such as 0, is deleted, and a missing
     * operation is created with qte 0.
     */
    public void invalidateArticleInventaire(long patrimoineId, long articlePatrimoineId) {
        PatrimoineArticle part = patrimoineArticlesRepository.load(articlePatrimoineId, true);
        Patrimoine parent = patrimoinesRepository.load(patrimoineId, false);
        Operation op = null;
        if (useCodeGesti) {
            op = operationsRepository.getOperationFromArtIdAndNumInv(part.articleId, part.codeGesti, TypeOperation.INVM);
        } else {
            op = operationsRepository.getOperationFromArtIdAndNumInv(part.articleId, part.numeroPatrimoine1, TypeOperation.INVM);
        }
        if (op != null) {
            if (op.qte == 1) {
                updateOperation(op, 0);
            } else {
                // Will be deleted
                deleteOperation(op);
            }
        } else {
            // Creating operation
            createNewOperation(parent.numeroPatrimoine1, part, 0);
        }
    }

    @Override
    protected void onItemSelected(int position, long id) {
        super.onItemSelected(position, id);
    }


    /**
     * The destination is the parent's numeroPatrimoine1. artDescription is filled only when the
     * article has an articleMagasinId. A failed save is shown as an error and not rethrown, so
     * callers cannot tell that it failed.
     */
    private void createNewOperation(String parentDestination, PatrimoineArticle part, float qte) {
        InventaireMobilier operation = new InventaireMobilier();
        operation.description = getContext().getString(R.string.inventaireMobilier);
        operation.art = part.article.number;
        operation.artId = part.articleId;
        operation.dest = parentDestination;
        operation.magasinierId = this.magasinierId;
        operation.magasinId = this.defaultMagasinId;
        if (part.articleMagasinId != null) {
            operation.artDescription = articlesRepository.getDescriptionFromCodeAm(part.articleMagasinId);
        }
        operation.qte = qte;

        if (useCodeGesti) {
            operation.numInv = part.codeGesti;
        } else {
            operation.numInv = part.numeroPatrimoine1;
        }
        operation.id3 = part.tiersId;
        try {
            operationsRepository.save(operation);
        } catch (Exception e) {
            getActivityHelper().showError(e.getMessage());
        }

    }

    private void updateOperation(Operation operation, float qte) {
        // qte is changed on the passed object before saving, so the caller's object keeps the new
        // value even if the save fails.
        operation.qte = qte;
        try {
            operationsRepository.save(operation);
        } catch (Exception e) {
            getActivityHelper().showError(e.getMessage());
        }
    }

    private void deleteOperation(Operation operation) {
        try {
            operationsRepository.delete(operation);
        } catch (Exception e) {
            getActivityHelper().showError(e.getMessage());
        }
    }

    @Override
    public void newItem() {
        Intent intent = new Intent(getContext(), EditInventaireMobilierActivity.class);
        // A new item gets the parent under PatrimoineParentId, not the PatrimoineId key that
        // showDetails uses.
        intent.putExtra("PatrimoineParentId", patrimoineId);
        getActivityHelper().startActivity(intent);
    }
}
