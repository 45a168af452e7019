/*
 * Drives the stock-entries menu screen: it keeps a selected store id, opens one editing screen per
 * entry operation kind, opens the operations list filtered to entries, counts recorded entries,
 * and reports which menu items are enabled. The store id is shared state. It is written by
 * setMagasinsId or by getDefaultMagasinId and read by every screen launch, so a launch before
 * either call sends the field's default of 0. Menu visibility is read per operation type from the
 * stored MenuStock rows.
 */
package weltafen.atal.presenters.stock.entrees;

import weltafen.atal.contracts.presenters.IStockMenuPresenter;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.ConfigurationUtilisateur;
import weltafen.atal.data.models.MenuStock;
import weltafen.atal.data.models.ParametreConfigUtilisateur;
import weltafen.atal.data.models.operations.Operation;
import weltafen.atal.data.models.operations.TypeMenuOperations;
import weltafen.atal.data.models.operations.TypeOperation;
import weltafen.atal.data.repositories.MagasinsRepository;
import weltafen.atal.data.repositories.MenusStockRepository;
import weltafen.atal.data.repositories.OperationsRepository;
import weltafen.atal.data.repositories.SettingsRepository;
import weltafen.atal.presenters.Presenter;
import weltafen.atal.views.stock.OperationsActivity;
import weltafen.atal.views.stock.entrees.EditEntreeSurStockActivity;
import weltafen.atal.views.stock.entrees.EditReceptionLivraisonMagasinActivity;
import weltafen.atal.views.stock.entrees.EditReintegrationSurBSActivity;
import weltafen.atal.views.stock.entrees.EditReintegrationSurBTActivity;
import weltafen.atal.views.stock.entrees.EditReintegrationSurDFActivity;
import weltafen.atal.views.stock.entrees.EditReintegrationSurPretActivity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.google.gson.Gson;

public class StockEntreesMenuPresenter extends Presenter implements IStockMenuPresenter {
    private final OperationsRepository<Operation> operationsRepository;
    private final MagasinsRepository magasinsRepository;
    private final SettingsRepository settingsRepository;
    private final MenusStockRepository menusStockRepository;
    /**
     * Defaults to 0 until setMagasinsId or getDefaultMagasinId assigns it. It is sent as the
     * "magasinId" extra on each operation screen launch.
     */
    private long magasinId;

    public StockEntreesMenuPresenter(IActivity activity) {
        super(activity);
        operationsRepository = new OperationsRepository<>(getContext(), Operation.class);
        magasinsRepository = new MagasinsRepository(getContext());
        settingsRepository = new SettingsRepository(getContext());
        menusStockRepository = new MenusStockRepository(getContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Bundle extras) {
        super.onCreate(savedInstanceState, extras);
    }

    public Cursor getMagasins() {
        return magasinsRepository.getMagasins();
    }

    @Override
    public void setMagasinsId(long id) {
        magasinId = id;
    }


    /**
     * Reads the Stock_CodeMagasin user setting. If the setting is absent it returns null and
     * leaves magasinId unchanged. Otherwise it stores valeurInt in magasinId as a side effect, so
     * later launches use that store, and returns the same value boxed.
     */
    public Long getDefaultMagasinId() {
        final ConfigurationUtilisateur value = settingsRepository.load().configUtilisateur.get(ParametreConfigUtilisateur.Stock_CodeMagasin);
        if (value == null) return null;
        return magasinId = value.valeurInt;
    }

    public void startEntreeSurStockActivity() {
        startOperationStock(EditEntreeSurStockActivity.class);
    }

    public void startReintegrationSurBSActivity() {
        startOperationStock(EditReintegrationSurBSActivity.class);
    }

    public void startReintegrationSurPretActivity() {
        startOperationStock(EditReintegrationSurPretActivity.class);
    }

    public void startReceptionLivraisonMagasinActivity() {
        startOperationStock(EditReceptionLivraisonMagasinActivity.class);
    }

    public void startReintegrationSurDFActivity() {
        startOperationStock(EditReintegrationSurDFActivity.class);
    }

    public void startReintegrationSurBTActivity() {
        startOperationStock(EditReintegrationSurBTActivity.class);
    }

    @Override
    public void startOperationsActivity() {
        Intent intent = new Intent(getContext(), OperationsActivity.class);
        // The Entrees menu type travels as a JSON string under the "TYPE_INTENT" key rather than
        // as a typed extra.
        intent.putExtra("TYPE_INTENT", new Gson().toJson(TypeMenuOperations.Entrees));
        getActivityHelper().startActivity(intent);
    }

    @Override
    public int getCountOfOperations() {
        final Cursor cursor = operationsRepository.getCursorOnTypeMenu(null, TypeMenuOperations.Entrees);
        try {
            // moveToFirst is false on an empty result, which yields 0. Otherwise the full row
            // count is returned, so five entry operations give 5.
            if (cursor.moveToFirst()) {
                return cursor.getCount();
            }
            return 0;
        } finally {
            // Closing in finally releases the cursor on both return paths.
            cursor.close();
        }
    }

    /**
     * Shared by the six start methods. Every screen gets the current magasinId and isEdit set to
     * false, each packed into one Bundle that is added to the intent.
     */
    private void startOperationStock(Class<?> activityType) {
        Intent intent = new Intent(getContext(), activityType);
        Bundle extras = new Bundle();
        extras.putLong("magasinId", magasinId);
        extras.putBoolean("isEdit", false);
        intent.putExtras(extras);
        getActivityHelper().startActivity(intent);
    }

    /**
     * The MenuStock row is keyed by the operation type's numeric value widened to long. Its
     * enabled flag alone decides whether the menu item shows.
     */
    private boolean canShowMenu(TypeOperation typeOperation) {
        Long value = (long) typeOperation.getValue();
        MenuStock menuStock = menusStockRepository.load(value);
        return menuStock.enabled;
    }

    public boolean canShowEntreeSurStock() {
        return canShowMenu(TypeOperation.ENTST);
    }

    public boolean canShowReintegrationBS() {
        return canShowMenu(TypeOperation.ENTBS);
    }

    public boolean canShowReintegrationPret() {
        return canShowMenu(TypeOperation.ENTBP);
    }
    public boolean canShowReintegrationDF() {
        return canShowMenu(TypeOperation.ENTDF);
    }
    public boolean canShowReintegrationBT() {
        return canShowMenu(TypeOperation.ENTBT);
    }
    public boolean canShowReceptionLivraisonMagasin() {
        return canShowMenu(TypeOperation.RLM);
    }
}
