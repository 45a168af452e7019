/*
 * Drives the stock-exit menu. It holds a current store id, taken from the user's Stock_CodeMagasin
 * setting or from an explicit choice. It starts one edit screen per exit type and passes that
 * store id in a creation bundle. Each menu entry is shown or hidden according to the enabled flag
 * of its MenuStock record, looked up by operation type. It also counts the existing exit
 * operations and opens the operations list, filtered on exits.
 */
package weltafen.atal.presenters.stock.sorties;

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
import weltafen.atal.views.stock.sorties.EditSortieSurBTActivity;
import weltafen.atal.views.stock.sorties.EditSortieSurBTRapideActivity;
import weltafen.atal.views.stock.sorties.EditSortieSurDFActivity;
import weltafen.atal.views.stock.sorties.EditSortieSurDFRapideActivity;
import weltafen.atal.views.stock.sorties.EditSortieSurEquipementActivity;
import weltafen.atal.views.stock.sorties.EditSortieSurORActivity;
import weltafen.atal.views.stock.sorties.EditSortieSurPretActivity;
import weltafen.atal.views.stock.sorties.EditSortieSurServiceActivity;
import weltafen.atal.views.stock.sorties.EditSortieSurTacheActivity;
import weltafen.atal.views.stock.sorties.EditSortieSurVehiculeActivity;
import weltafen.atal.views.stock.sorties.PreparationsStockActivity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.google.gson.Gson;

public class StockSortiesMenuPresenter extends Presenter implements IStockMenuPresenter
{
    /**
     * Typed on the generic Operation so it can count every kind of exit in one query.
     */
    private final OperationsRepository<Operation> operationsRepository;
    private final MagasinsRepository magasinsRepository;
    private final SettingsRepository settingsRepository;
    private final MenusStockRepository menusStockRepository;

	public StockSortiesMenuPresenter(IActivity activity)
    {
        super(activity);

        operationsRepository = new OperationsRepository<Operation>(getContext(), Operation.class);
        magasinsRepository = new MagasinsRepository(getContext());
        settingsRepository = new SettingsRepository(getContext());
        menusStockRepository = new MenusStockRepository(getContext());

    }

    @Override
    public void onCreate(Bundle savedInstanceState, Bundle intentBundle)
    {
        super.onCreate(savedInstanceState, intentBundle);
    }

    /*
     * Gestion du magasin par défaut
     */
	public Cursor getMagasins()
    {
        return magasinsRepository.getMagasins();
	}

    /**
     * Starts at 0 and is changed only by setMagasinsId or getDefaultMagasinId; startSortieSurStock
     * sends whatever value it holds.
     */
    private long magasinId;
	
	@Override
    public void setMagasinsId(long id)
	{
		magasinId = id;
	}
	
	/**
	 * Returns null and leaves magasinId unchanged when the user has no Stock_CodeMagasin entry.
	 * Otherwise a valeurInt of 3 sets magasinId to 3 and returns 3L.
	 */
	public Long getDefaultMagasinId()
	{
        ConfigurationUtilisateur magasinUtilisateur = settingsRepository.load().configUtilisateur.get(ParametreConfigUtilisateur.Stock_CodeMagasin);

		if (magasinUtilisateur == null)
			return null;
		magasinId = magasinUtilisateur.valeurInt.longValue();
		return (long)magasinUtilisateur.valeurInt;
	}

    public void startSortieSurOrActivity()
    {
        // Each start method differs only in its target activity; the bundle is built in
        // startSortieSurStock.
        startSortieSurStock(new Intent(getContext(), EditSortieSurORActivity.class));
    }

    public void startSortieSurBTActivity()
    {
        startSortieSurStock(new Intent(getContext(), EditSortieSurBTActivity.class));
    }

    public void startSortieSurDFActivity()
    {
        startSortieSurStock(new Intent(getContext(), EditSortieSurDFActivity.class));
    }

    public void startSortieSurServiceActivity()
    {
        startSortieSurStock(new Intent(getContext(), EditSortieSurServiceActivity.class));
    }

    public void startSortieSurTacheActivity()
    {
        startSortieSurStock(new Intent(getContext(), EditSortieSurTacheActivity.class));
    }

    public void startSortieSurEquipementActivity()
    {
        startSortieSurStock(new Intent(getContext(), EditSortieSurEquipementActivity.class));
    }

    public void startSortieSurVehiculeActivity()
    {
        startSortieSurStock(new Intent(getContext(), EditSortieSurVehiculeActivity.class));
    }

    public void startSortieSurBTRapideActivity()
    {
        startSortieSurStock(new Intent(getContext(), EditSortieSurBTRapideActivity.class));
    }

    public void startSortieSurPretActivity()
    {
        startSortieSurStock(new Intent(getContext(), EditSortieSurPretActivity.class));
    }

    public void startSortieSurDFRapideActivity()
    {
        startSortieSurStock(new Intent(getContext(), EditSortieSurDFRapideActivity.class));
    }

    public void startPreparationStockActivity()
    {
        startSortieSurStock(new Intent(getContext(), PreparationsStockActivity.class));
    }

    @Override
    public void startOperationsActivity()
    {
        Intent intent = new Intent(getContext(), OperationsActivity.class);

        Gson gson = new Gson();
        // The menu type is sent as a Gson JSON string under TYPE_INTENT, so the receiving screen
        // has to read it back as JSON.
        String json = gson.toJson(TypeMenuOperations.Sorties);
        intent.putExtra("TYPE_INTENT", json);

        getActivityHelper().startActivity(intent);
    }

    @Override
    public int getCountOfOperations()
    {
        // Counts the operations of the Sorties menu type. An empty cursor gives 0 because getCount
        // is read only after moveToFirst succeeds, and the cursor is closed in both cases.
        Cursor cursor = operationsRepository.getCursorOnTypeMenu(null, TypeMenuOperations.Sorties);
        int nbOperations = 0;
        if (cursor.moveToFirst())
            nbOperations = cursor.getCount();
        cursor.close();
        return nbOperations;
    }

    /**
     * Every exit screen receives the current magasinId and isEdit set to false; after
     * setMagasinsId(4), starting the OR screen sends magasinId 4.
     */
    private void startSortieSurStock(Intent intent)
    {
        Bundle intentBundle = new Bundle();
        intentBundle.putLong("magasinId", magasinId);
        intentBundle.putBoolean("isEdit", false);
        intent.putExtras(intentBundle);
        getActivityHelper().startActivity(intent);
    }

    private boolean canShowMenu(TypeOperation type)
    {
        // The MenuStock record is keyed by the numeric value of the operation type, and the result
        // is dereferenced at once, so each type that gets checked needs a stored record.
        MenuStock menu = menusStockRepository.load((long) type.getValue());
        return menu.enabled;
    }

    /**
     * Each canShow method checks exactly one type code; the preparation entry, for example, uses
     * PST.
     */
    public boolean canShowSortieBT()
    {
        return canShowMenu(TypeOperation.SBT);
    }

    public boolean canShowSortieDF()
    {
        return canShowMenu(TypeOperation.BSF);
    }

    public boolean canShowSortieOR()
    {
        return canShowMenu(TypeOperation.SOR);
    }

    public boolean canShowSortieService()
    {
        return canShowMenu(TypeOperation.SSER);
    }

    public boolean canShowSortieTache()
    {
        return canShowMenu(TypeOperation.STA);
    }

    public boolean canShowSortieEquipement()
    {
        return canShowMenu(TypeOperation.SEQ);
    }

    public boolean canShowSortieVehicule()
    {
        return canShowMenu(TypeOperation.SVEH);
    }

    public boolean canShowSortiePret()
    {
        return canShowMenu(TypeOperation.SBPR);
    }

    public boolean canShowSortieBTRapide()
    {
        return canShowMenu(TypeOperation.SBTR);
    }

    public boolean canShowSortieDFRapide()
    {
        return canShowMenu(TypeOperation.SDFR);
    }

    public boolean canShowPrepaStock()
    {
        return canShowMenu(TypeOperation.PST);
    }
}
