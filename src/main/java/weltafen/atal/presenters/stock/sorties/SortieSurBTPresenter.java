/*
 * Presenter for a stock exit recorded against a work order, extending SortieSurStockPresenter. The
 * work order number arrives in an Intent extra keyed by CODE_NUMERO_BT_POUR_BS and is held only in
 * memory. The store and settings repositories are created in onCreate, so getMagasins and
 * getDefaultMagasinId need onCreate to have run first. isArticlePretable also stamps id3 with 1 or
 * 0 on the entity.
 */
package weltafen.atal.presenters.stock.sorties;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.ISortieSurStock;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.ConfigurationUtilisateur;
import weltafen.atal.data.models.ParametreConfigUtilisateur;
import weltafen.atal.data.models.operations.Operation;
import weltafen.atal.data.models.operations.SortieSurBT;
import weltafen.atal.data.repositories.MagasinsRepository;
import weltafen.atal.data.repositories.OperationsRepository;
import weltafen.atal.data.repositories.SettingsRepository;
import weltafen.atal.views.stock.sorties.EditSortieSurBTActivity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

public class SortieSurBTPresenter extends SortieSurStockPresenter<SortieSurBT> implements ISortieSurStock {

	/**
	 * Extra key shared with the screen that returns the work order number; it is a mutable static,
	 * so it must not be reassigned.
	 */
	public static String CODE_NUMERO_BT_POUR_BS = "CODE_NUMERO_BT_POUR_BS";
	private MagasinsRepository magasinsRepository ;
	private SettingsRepository settingsRepository ;
	/**
	 * Stays null until an intent carrying the key arrives; a null intent or one without the key
	 * keeps the earlier value.
	 */
	private String numeroBonDeTravaux = null;
	
	public SortieSurBTPresenter(IActivity activity, boolean readOnly) {
		super(activity, readOnly);
	}

	@Override
	public void onCreate(Bundle savedInstanceState, Bundle arguments) {
		super.onCreate(savedInstanceState, arguments);
		magasinsRepository = new MagasinsRepository(getContext());
		settingsRepository = new SettingsRepository(getContext());
	}

	@Override
	protected SortieSurBT CreateEntity() {
		
		SortieSurBT sortieSurBT = new SortieSurBT();
		sortieSurBT.description = getContext().getString(R.string.sortieSurBT);
		
		return sortieSurBT;
	}
	
	@Override
	protected Class<?> getEditEntityActivityClass() {
		return EditSortieSurBTActivity.class;
	}
	
	@Override
	protected OperationsRepository<SortieSurBT> createRepository() {
		return new OperationsRepository<>(getContext(), SortieSurBT.class);
	}

	/*
	 * Interfaces
	 */

	@Override
	public void setNumeroBTFromIntent(Intent data){
		if(data == null || !data.hasExtra(CODE_NUMERO_BT_POUR_BS)) {
			return ;
		}
		numeroBonDeTravaux = data.getStringExtra(CODE_NUMERO_BT_POUR_BS);
	}

	@Override
	public String getNumeroBonDeTravaux() {
		return numeroBonDeTravaux;
	}

	@Override
	public Cursor getMagasins() {
		return magasinsRepository.getMagasins();
	}

	@Override
	public void setMagasinsId(long magaId) {
		// Only the selection changes here, while getDefaultMagasinId goes through setMagasinId.
		this.selectedMagasinId = magaId;
	}
	
	@Override
	public Long getDefaultMagasinId(){

		// Returns null and keeps the current selection when no store is configured. Otherwise the
		// configured store becomes the selection and the exit's store.
		ConfigurationUtilisateur configMagasin = settingsRepository.load().configUtilisateur.get(ParametreConfigUtilisateur.Stock_CodeMagasin);
		if(configMagasin == null)
			return null;
		setMagasinId(configMagasin.valeurInt);
		return Long.valueOf(configMagasin.valeurInt);
	}

	@Override
	public boolean isArticlePretable(){
		// Returns false without touching id3 when getLiaisonBonDePret is false or no article is
		// chosen; otherwise id3 records the answer as 1 or 0.
		if(!this.getLiaisonBonDePret())
			return false;
		if(entity.artId!=null){
			boolean isArticlePretable = articlesRepository.isArticlePretable(entity.artId);
			entity.id3 = isArticlePretable ? 1L : 0L;
			return isArticlePretable;
		}
		return false;
	}
}
