/*
 * Runs the inventory submenu of the stock section: it decides which of three inventory entries are
 * enabled, holds a store id, and opens the matching screen. The store id is set either by
 * setMagasinsId or by getDefaultMagasinId, which reads the user's configured store. Every
 * inventory launch passes the current value in the "magasinId" extra, so one of these should run
 * before a start method, or 0 is sent. getCountOfOperations and startOperationsActivity both work
 * on operations of the Inventaires menu type.
 */
package weltafen.atal.presenters.stock.inventaire;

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
import weltafen.atal.views.stock.inventaire.EditInventaireMagasinActivity;
import weltafen.atal.views.stock.inventaire.EditInventaireMobilierActivity;
import weltafen.atal.views.stock.inventaire.InventairesVehiculesListActivity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.google.gson.Gson;

public class StockInventaireMenuPresenter extends Presenter implements IStockMenuPresenter  {

	public StockInventaireMenuPresenter(IActivity activity) {
		super(activity);
	}

	/**
	 * Store id sent to every inventory screen; it stays 0 until setMagasinsId or
	 * getDefaultMagasinId assigns it.
	 */
	private long magasinId;

	private final OperationsRepository<Operation> operationsRepository = new OperationsRepository<>(getContext(), Operation.class);
	private final MagasinsRepository magasinsRepository = new MagasinsRepository(getContext());
	private final SettingsRepository settingsRepository = new SettingsRepository(getContext());
	private final MenusStockRepository menusStockRepository = new MenusStockRepository(getContext());

	@Override
	public void onCreate(Bundle savedInstanceState, Bundle arguments) {
		super.onCreate(savedInstanceState, arguments);
	}

	public Cursor getMagasins() {
		return magasinsRepository.getMagasins();
	}

	@Override
	public void setMagasinsId(long magaId) {
		this.magasinId = magaId;
	}

	public Long getDefaultMagasinId() {
		// Returns null and leaves magasinId unchanged when no store is configured; otherwise the
		// configured value becomes the current store as well as the result.
		ConfigurationUtilisateur configMagasin = settingsRepository.load().configUtilisateur.get(ParametreConfigUtilisateur.Stock_CodeMagasin);
		if(configMagasin == null)
			return null;
		this.magasinId = Long.valueOf(configMagasin.valeurInt);
		return Long.valueOf(configMagasin.valeurInt);
	}

	public void startInventaireMagasinActivity(){
		startOperationStock(EditInventaireMagasinActivity.class);
	}

	public void startInventaireMobilierActivity(){
		startOperationStock(EditInventaireMobilierActivity.class);
	}

	public void startInventaireVehiculeActivity(){
		startOperationStock(InventairesVehiculesListActivity.class);
	}

	@Override
	public void startOperationsActivity() {
		Intent intent = new Intent(getContext(), OperationsActivity.class);
		// The menu type travels as a JSON string under "TYPE_INTENT", so the receiving screen has
		// to decode it with Gson.
		intent.putExtra("TYPE_INTENT", new Gson().toJson(TypeMenuOperations.Inventaires));
		getActivityHelper().startActivity(intent);
	}

	@Override
	public int getCountOfOperations() {
		// getCount is read only after moveToFirst succeeds, so an empty cursor gives 0; the
		// finally block closes the cursor on both paths, including the early return.
		Cursor feedCursor = operationsRepository.getCursorOnTypeMenu(null, TypeMenuOperations.Inventaires);
		try {
		if(feedCursor.moveToFirst()){
			return feedCursor.getCount();
		}
		else
			return 0;
		} finally {
			feedCursor.close();
		}
	}

	private void startOperationStock(Class<?> _class){
		Intent intent = new Intent(getContext(), _class);
		Bundle b = new Bundle();
		b.putLong("magasinId", magasinId);
		// Every inventory screen opens in creation mode with the current store, so none of the
		// three start methods can open an existing inventory.
		b.putBoolean("isEdit", false);
		intent.putExtras(b);
		getActivityHelper().startActivity(intent);
	}

	public TypeOperation needSynchro(TypeOperation typeOperationVoulue) {
		// Builds a fresh repository instead of reusing the field; the answer comes straight from
		// hasEntitiesInventaires for the requested type.
		OperationsRepository<Operation> operationsRepository = new OperationsRepository<>(getContext(), Operation.class);
		return operationsRepository.hasEntitiesInventaires(typeOperationVoulue);
	}

	private boolean canShowMenu(TypeOperation typeOpe) {
		// The operation type's value doubles as the MenuStock record id; the entry is shown only
		// when that record's enabled flag is set.
		Long menuId = Long.valueOf(typeOpe.getValue());
		MenuStock config = menusStockRepository.load(menuId);
		return config.enabled;
	}

	public boolean canShowInventaireMagasin() {
		return canShowMenu(TypeOperation.INV);
	}

	public boolean canShowInventaireMobilier() {
		return canShowMenu(TypeOperation.INVM);
	}

	public boolean canShowInventaireVehicule () {
		return canShowMenu(TypeOperation.INVV);
	}
}
