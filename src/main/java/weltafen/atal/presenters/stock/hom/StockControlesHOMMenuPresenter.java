/*
 * Drives the HOM controls menu. It stores the store id given by the caller, launches the creation
 * screens for controls with or without reintegration, and opens the list of existing control
 * operations. It also counts those operations and tells the view which menu entries the stored
 * MenuStock records enable. setMagasinsId should be called before either creation method, because
 * the stored id goes into every creation intent.
 */
package weltafen.atal.presenters.stock.hom;

import weltafen.atal.contracts.presenters.IStockMenuPresenter;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.MenuStock;
import weltafen.atal.data.models.operations.Operation;
import weltafen.atal.data.models.operations.TypeMenuOperations;
import weltafen.atal.data.models.operations.TypeOperation;
import weltafen.atal.data.repositories.MenusStockRepository;
import weltafen.atal.data.repositories.OperationsRepository;
import weltafen.atal.presenters.Presenter;
import weltafen.atal.views.stock.OperationsActivity;
import weltafen.atal.views.stock.hom.controles.EditControleHOMAvecReintegrationActivity;
import weltafen.atal.views.stock.hom.controles.EditControleHOMSansReintegrationActivity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.google.gson.Gson;

public class StockControlesHOMMenuPresenter extends Presenter implements IStockMenuPresenter {

    /**
     * Store id put into creation intents; it stays 0 until setMagasinsId is called.
     */
    private long magasinId;
    /**
     * Typed on the base Operation class, so one cursor query can span the whole ControlesHOM menu
     * type.
     */
    private final OperationsRepository<Operation> operationsRepository;
    private final MenusStockRepository menusStockRepository;

    public StockControlesHOMMenuPresenter(IActivity view) {
        super(view);

        operationsRepository = new OperationsRepository<>(getContext(), Operation.class);
        menusStockRepository = new MenusStockRepository(getContext());
    }

    @Override
    public void setMagasinsId(long magasinsId) {
        this.magasinId = magasinsId;
    }

    public void startControleHOMAvecReintegrationActivity() {
        startControleHOMActivity(new Intent(getContext(), EditControleHOMAvecReintegrationActivity.class));
    }

    public void startControleHOMSansReintegrationActivity() {
        startControleHOMActivity(new Intent(getContext(), EditControleHOMSansReintegrationActivity.class));
    }

    @Override
    public void startOperationsActivity() {
        Intent intent = new Intent(getContext(), OperationsActivity.class);
        // The menu type is serialized to JSON with Gson and sent under TYPE_INTENT. The receiving
        // activity has to parse the same JSON form to know which operations to list.
        String strTypeMenu = new Gson().toJson(TypeMenuOperations.ControlesHOM);
        intent.putExtra("TYPE_INTENT", strTypeMenu);
        getActivityHelper().startActivity(intent);
    }

    /**
     * Both creation screens receive the same extras: the current store id, and isEdit set to false
     * so the screen opens for a new operation rather than an existing one.
     */
    private void startControleHOMActivity(Intent intent) {
        Bundle bundle = new Bundle();
        bundle.putLong("magasinId", magasinId);
        bundle.putBoolean("isEdit", false);
        intent.putExtras(bundle);
        getActivityHelper().startActivity(intent);
    }

    @Override
    public int getCountOfOperations() {
        Cursor cursor = operationsRepository.getCursorOnTypeMenu(null, TypeMenuOperations.ControlesHOM);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getCount();
            }
            return 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * An entry's visibility follows the enabled flag of the MenuStock record stored under the
     * operation type's numeric value.
     */
    private boolean canShowMenu(TypeOperation typeOperation) {
        MenuStock stock = menusStockRepository.load((long) typeOperation.getValue());
        return stock.enabled;
    }

    public boolean canShowAvecReintegration() {
        // RCCT backs the entry with reintegration and RTCT the one without.
        return canShowMenu(TypeOperation.RCCT);
    }

    public boolean canShowSansReintegration() {
        return canShowMenu(TypeOperation.RTCT);
    }
}
