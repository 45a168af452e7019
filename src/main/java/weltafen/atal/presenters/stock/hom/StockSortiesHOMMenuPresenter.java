/*
 * Drives the HOM exits menu. It stores the store id given by the caller and launches the creation
 * screens for the agent, demande, service and vehicle exits and for preparations. It also opens
 * the list of existing exit operations, counts them, and tells the view which of the five entries
 * the stored MenuStock records enable. setMagasinsId should be called before any start method,
 * because its value travels in every creation intent.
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
import weltafen.atal.views.stock.hom.sorties_hom.EditSortieHOMSurAgentActivity;
import weltafen.atal.views.stock.hom.sorties_hom.EditSortieHOMSurDemandeActivity;
import weltafen.atal.views.stock.hom.sorties_hom.EditSortieHOMSurServiceActivity;
import weltafen.atal.views.stock.hom.sorties_hom.EditSortieHOMSurVehiculeActivity;
import weltafen.atal.views.stock.hom.sorties_hom.PreparationsHOMActivity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.google.gson.Gson;

public class StockSortiesHOMMenuPresenter extends Presenter implements IStockMenuPresenter {

    /**
     * Store id sent to every creation screen; it stays 0 until setMagasinsId is called.
     */
    private long magasinId;

    /**
     * Typed on the base Operation class, so the count covers every operation under the SortiesHOM
     * menu type in one query.
     */
    private final OperationsRepository<Operation> operationsRepository;
    private final MenusStockRepository menusStockRepository;

    public StockSortiesHOMMenuPresenter(IActivity view) {
        super(view);

        operationsRepository = new OperationsRepository<>(getContext(), Operation.class);
        menusStockRepository = new MenusStockRepository(getContext());
    }

    @Override
    public int getCountOfOperations() {
        Cursor cursor = operationsRepository.getCursorOnTypeMenu(null, TypeMenuOperations.SortiesHOM);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getCount();
            }
            return 0;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void setMagasinsId(long magasinsId) {
        this.magasinId = magasinsId;
    }

    /**
     * The five start methods differ only in the target activity. All of them go through
     * startSortieSurStock, so adding a new exit screen needs just one more intent here.
     */
    public void startSortieHOMSurAgentActivity() {
        startSortieSurStock(new Intent(getContext(), EditSortieHOMSurAgentActivity.class));
    }

    public void startSortieHOMSurDemandeActivity() {
        startSortieSurStock(new Intent(getContext(), EditSortieHOMSurDemandeActivity.class));
    }

    public void startSortieHOMSurServiceActivity() {
        startSortieSurStock(new Intent(getContext(), EditSortieHOMSurServiceActivity.class));
    }

    public void startSortieHOMSurVehiculeActivity() {
        startSortieSurStock(new Intent(getContext(), EditSortieHOMSurVehiculeActivity.class));
    }

    public void startPreparationHOMActivity() {
        startSortieSurStock(new Intent(getContext(), PreparationsHOMActivity.class));
    }

    @Override
    public void startOperationsActivity() {
        // The menu type travels as Gson JSON under TYPE_INTENT. OperationsActivity has to decode
        // the same form to filter its list to HOM exits.
        Intent intent = new Intent(getContext(), OperationsActivity.class);
        String strTypeMenu = new Gson().toJson(TypeMenuOperations.SortiesHOM);
        intent.putExtra("TYPE_INTENT", strTypeMenu);
        getActivityHelper().startActivity(intent);
    }

    /**
     * Every creation screen gets the current store id and isEdit false, which opens it for a new
     * operation instead of loading an existing one.
     */
    private void startSortieSurStock(Intent intent) {
        Bundle bundle = new Bundle();
        bundle.putLong("magasinId", magasinId);
        bundle.putBoolean("isEdit", false);
        intent.putExtras(bundle);
        getActivityHelper().startActivity(intent);
    }

    /**
     * Reads the MenuStock record stored under the operation type's numeric value and returns its
     * enabled flag as the entry's visibility.
     */
    private boolean canShowMenu(TypeOperation typeOperation) {
        MenuStock stock = menusStockRepository.load((long) typeOperation.getValue());
        return stock.enabled;
    }

    public boolean canShowSortieHOMAgent() {
        // Each visibility method maps one menu entry to an operation type: SHAGT agent, SHDEM
        // demande, SHSER service, SHVEH vehicle and PHOM preparation. The SHSER and SHVEH records
        // are the same ones the service and vehicle presenters read for their article natures.
        return canShowMenu(TypeOperation.SHAGT);
    }

    public boolean canShowSortieHOMDemande() {
        return canShowMenu(TypeOperation.SHDEM);
    }

    public boolean canShowSortieHOMService() {
        return canShowMenu(TypeOperation.SHSER);
    }

    public boolean canShowSortieHOMVehicule() {
        return canShowMenu(TypeOperation.SHVEH);
    }

    public boolean canShowPreparationHOM() {
        return canShowMenu(TypeOperation.PHOM);
    }
}
