/*
 * Presenter behind the stock operations menu: it decides which entries are visible and starts the
 * activity for each entry. An entry is visible when MenusStockRepository has at least one of its
 * operation types enabled, and the scrap entry also needs at least one scrap cause. The chosen
 * magasin id lives in a field set by setMagasinsId or getDefaultMagasinId. Every launch through
 * startOperationStock sends that field as the magasinId extra, which is 0 if neither setter has
 * run. The operations list, NFC write and article sheet screens are started without it.
 */
package weltafen.atal.presenters.stock;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IStockMenuPresenter;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.ConfigurationUtilisateur;
import weltafen.atal.data.models.MenuStock;
import weltafen.atal.data.models.ParametreConfigUtilisateur;
import weltafen.atal.data.models.operations.Operation;
import weltafen.atal.data.models.operations.TypeMenuOperations;
import weltafen.atal.data.models.operations.TypeOperation;
import weltafen.atal.data.repositories.ArticlesRepository;
import weltafen.atal.data.repositories.CauseRebutRepository;
import weltafen.atal.data.repositories.MagasinsRepository;
import weltafen.atal.data.repositories.MenusStockRepository;
import weltafen.atal.data.repositories.OperationsRepository;
import weltafen.atal.data.repositories.SettingsRepository;
import weltafen.atal.presenters.Presenter;
import weltafen.atal.views.stock.ArticleWriteNFCFormActivity;
import weltafen.atal.views.stock.OperationsActivity;
import weltafen.atal.views.stock.article.ArticleFormReadOnly;
import weltafen.atal.views.stock.entrees.EntreesMenuListActivity;
import weltafen.atal.views.stock.hom.EditEchangeHOMActivity;
import weltafen.atal.views.stock.hom.EditReintegrationHOMActivity;
import weltafen.atal.views.stock.hom.controles.ControlesHOMMenuListActivity;
import weltafen.atal.views.stock.hom.sorties_hom.SortiesHOMMenuListActivity;
import weltafen.atal.views.stock.inventaire.InventairesMenuListActivity;
import weltafen.atal.views.stock.mise_au_rebut.EditMiseAuRebutActivity;
import weltafen.atal.views.stock.preparation_de_commande.EditPreparationDeCommandeActivity;
import weltafen.atal.views.stock.sorties.SortiesMenuListActivity;
import weltafen.atal.views.stock.transfert_magasin.EditTransfertMagasinActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

public class OperationsMenuPresenter extends Presenter implements IStockMenuPresenter {

    private long magasinId;
    private final OperationsRepository<Operation> operationsRepository;
    private final MagasinsRepository magasinsRepository;
    private final SettingsRepository settingsRepository;
    private final CauseRebutRepository causeRebutRepository;
    private final MenusStockRepository menusStockRepository;

    public OperationsMenuPresenter(IActivity activity) {
        super(activity);

        operationsRepository = new OperationsRepository<>(getContext(), Operation.class);
        magasinsRepository = new MagasinsRepository(getContext());
        settingsRepository = new SettingsRepository(getContext());
        causeRebutRepository = new CauseRebutRepository(getContext());
        menusStockRepository = new MenusStockRepository(getContext());

    }

    @Override
    public void onCreate(Bundle savedInstanceState, Bundle arguments) {
        super.onCreate(savedInstanceState, arguments);
    }

    public Cursor getMagasins() {
        return magasinsRepository.getMagasinsWithTitle();
    }

    @Override
    public void setMagasinsId(long magaId) {
        magasinId = magaId;
    }

    public Long getDefaultMagasinId() {
        // Reads the Stock_CodeMagasin entry of the user configuration. If the entry is absent,
        // null is returned and magasinId is left unchanged. Otherwise valeurInt is also stored in
        // magasinId, so later menu launches use it.
        ConfigurationUtilisateur codeMagasin = settingsRepository.load().configUtilisateur.get(ParametreConfigUtilisateur.Stock_CodeMagasin);
        if (codeMagasin == null) return null;

        magasinId = codeMagasin.valeurInt;
        return (long) codeMagasin.valeurInt;
    }

    public boolean needSynchro(boolean useGlobalInventaire) {
        // Creates a new repository instead of using the operationsRepository field. Returns true
        // when getEntitiesUpdatedForInventaire counts at least one updated entity.
        OperationsRepository<Operation> repo = new OperationsRepository<>(getContext(), Operation.class);
        return repo.getEntitiesUpdatedForInventaire(useGlobalInventaire) > 0;
    }

    @Override
    public void startOperationsActivity() {
        getActivityHelper().startActivity(OperationsActivity.class);
    }

    @Override
    public int getCountOfOperations() {
        // A null constraint asks for the full cursor. A false moveToFirst means there are no rows,
        // giving 0. The finally block closes the cursor on both return paths.
        Cursor cursor = operationsRepository.getCursor(null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getCount();
            }
            return 0;
        } finally {
            cursor.close();
        }
    }

    public boolean isShowMiseAuRebut() {
        Cursor causes = causeRebutRepository.getCausesRebut();
        try {
            // True when at least one scrap cause exists, and the cursor is closed either way.
            return causes.moveToFirst();
        } finally {
            causes.close();
        }
    }

    public void startSortiesActivity() {
        startOperationStock(SortiesMenuListActivity.class);
    }

    public void startEntreesActivity() {
        startOperationStock(EntreesMenuListActivity.class);
    }

    public void startInventaireActivity() {
        startOperationStock(InventairesMenuListActivity.class);
    }

    public void startMiseAuRebutActivity() {
        startOperationStock(EditMiseAuRebutActivity.class);
    }

    public void startSortiesHOMActivity() {
        startOperationStock(SortiesHOMMenuListActivity.class);
    }

    public void startReintegrationHOMActivity() {
        startOperationStock(EditReintegrationHOMActivity.class);
    }

    public void startEchangeHOMActivity() {
        startOperationStock(EditEchangeHOMActivity.class);
    }

    public void startControlesHOMActivity() {
        startOperationStock(ControlesHOMMenuListActivity.class);
    }

    public void startTransfertMagasinActivity() {
        startOperationStock(EditTransfertMagasinActivity.class);
    }

    public void startPreparationCommandeActivity() {
        startOperationStock(EditPreparationDeCommandeActivity.class);
    }

    public void startEcriturePuceNFCActivity() {
        getActivityHelper().startActivity(ArticleWriteNFCFormActivity.class);
    }

    public void startFicheArticleActivity(String searchedText) {
        // An id of 0 is treated as no match, so a message dialog is shown instead of opening the
        // read-only article sheet.
        long articleId = new ArticlesRepository(getContext()).getArticleIdWithNumber(searchedText);
        if (articleId == 0) {
            (new AlertDialog.Builder(getContext())).setMessage("Aucun article ne correspond à cette référence")
                    .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            getActivityHelper().startActivity(ArticleFormReadOnly.class, articleId);
        }
    }

    // Starts the activity given in parameter and puts the magasinId as extra.
    private void startOperationStock(Class<?> activityClass) {
        Intent intent = new Intent(getContext(), activityClass);
        Bundle bundle = new Bundle();
        bundle.putLong("magasinId", magasinId);
        intent.putExtras(bundle);
        getActivityHelper().startActivity(intent);
    }

    private boolean canShowMenu(TypeMenuOperations typeMenuOperations) {
        // Returns on the first operation type whose menu entry is enabled. For example, with two
        // types where only the second is enabled, it returns true on the second pass. An empty
        // getValues returns false.
        for (TypeOperation typeOp : typeMenuOperations.getValues()) {
            Long typeOpId = (long) typeOp.getValue();
            // The numeric value of each operation type is the key used to load its menu entry.
            if (menusStockRepository.load(typeOpId).enabled) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each canShow method passes its own menu type to canShowMenu, and only canShowMiseAuRebut
     * adds a further condition.
     */
    public boolean canShowSorties() {
        return canShowMenu(TypeMenuOperations.Sorties);
    }

    public boolean canShowEntrees() {
        return canShowMenu(TypeMenuOperations.Entrees);
    }

    public boolean canShowInventaires() {
        return canShowMenu(TypeMenuOperations.Inventaires);
    }

    public boolean canShowMiseAuRebut() {
        // canShowMenu is evaluated first, so the scrap-cause cursor is queried only when the menu
        // entry is enabled.
        return canShowMenu(TypeMenuOperations.Mise_Au_Rebut) && isShowMiseAuRebut();
    }

    public boolean canShowSortiesHOM() {
        return canShowMenu(TypeMenuOperations.SortiesHOM);
    }

    public boolean canShowReintegrationHOM() {
        return canShowMenu(TypeMenuOperations.ReintegrationHOM);
    }

    public boolean canShowEchangeHOM() {
        return canShowMenu(TypeMenuOperations.EchangeHOM);
    }

    public boolean canShowControlesHOM() {
        return canShowMenu(TypeMenuOperations.ControlesHOM);
    }

    public boolean canShowTransfertMagasin() {
        return canShowMenu(TypeMenuOperations.TransfertMagasin);
    }

    public boolean canShowPreparationCommande() {
        return canShowMenu(TypeMenuOperations.PreparationCommmande);
    }
}
