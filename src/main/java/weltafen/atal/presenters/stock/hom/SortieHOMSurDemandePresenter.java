/*
 * Drives the form for taking stock out against a request, through the generic stock-operation
 * flow. It supplies the description, repository type and edit screen. The retirant requirement
 * comes from the RetirantObligatoireBS setting, and the nature filter from the request-exit menu
 * flags.
 */
package weltafen.atal.presenters.stock.hom;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.ConfigurationApplication;
import weltafen.atal.data.models.MenuStock;
import weltafen.atal.data.models.NatureArticle;
import weltafen.atal.data.models.ParametreConfigApplication;
import weltafen.atal.data.models.operations.SortieHOMSurDemande;
import weltafen.atal.data.models.operations.TypeOperation;
import weltafen.atal.data.repositories.OperationsRepository;
import weltafen.atal.data.repositories.SettingsRepository;
import weltafen.atal.presenters.stock.OperationSurStockPresenter;
import weltafen.atal.views.stock.hom.sorties_hom.EditSortieHOMSurDemandeActivity;

import java.util.ArrayList;
import java.util.List;

public class SortieHOMSurDemandePresenter extends OperationSurStockPresenter<SortieHOMSurDemande> {

	/**
	 * Passes no read-only flag, so the superclass constructor decides the mode.
	 */
	public SortieHOMSurDemandePresenter(IActivity activity) {
		super(activity);
	}

	public SortieHOMSurDemandePresenter(IActivity activity, boolean readOnly) {
		super(activity,readOnly);
	}
	
	@Override
	protected SortieHOMSurDemande CreateEntity() {
		SortieHOMSurDemande result = new SortieHOMSurDemande();
		result.description = getContext().getString(R.string.sortieHOMSurDemande);
		return result;
	}
	
	@Override
	protected OperationsRepository<SortieHOMSurDemande> createRepository() {
		return new OperationsRepository<>(getContext(), SortieHOMSurDemande.class);
	}
	
	@Override
    protected Class<?> getEditEntityActivityClass() {
        return EditSortieHOMSurDemandeActivity.class;
    }
	@Override
	public Boolean getRetirantIsObligatoire() {
		Boolean retObl = false;
		SettingsRepository settingsRepository = new SettingsRepository(getContext());
		ConfigurationApplication config = settingsRepository.load().configApplication.get(ParametreConfigApplication.RetirantObligatoireBS);
		if (config != null)
		{
			retObl = config.valeurBool;
		}
		return retObl;
	}
	@Override
	public List<NatureArticle> getListNaturesArticlesSearch() {
		MenuStock menu = menusStockRepository.load((long)TypeOperation.SHDEM.getValue());
		List<NatureArticle> result = new ArrayList<>();
		if (menu.habillement) {
			result.add(NatureArticle.Habillement);
		}
		if (menu.outillage) {
			result.add(NatureArticle.Outillage);
		}
		if (menu.materiel) {
			result.add(NatureArticle.Materiel);
		}
		return result;
	}
}
