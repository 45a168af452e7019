/*
 * Drives the form for taking stock out for an agent. It reuses the generic stock-operation flow,
 * setting the description, the edit screen and the repository type. Whether a retirant is required
 * comes from the RetirantObligatoireBS setting, and the searchable natures from the agent-exit
 * menu flags.
 */
package weltafen.atal.presenters.stock.hom;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.ConfigurationApplication;
import weltafen.atal.data.models.MenuStock;
import weltafen.atal.data.models.NatureArticle;
import weltafen.atal.data.models.ParametreConfigApplication;
import weltafen.atal.data.models.operations.SortieHOMSurAgent;
import weltafen.atal.data.models.operations.TypeOperation;
import weltafen.atal.data.repositories.OperationsRepository;
import weltafen.atal.data.repositories.SettingsRepository;
import weltafen.atal.presenters.stock.OperationSurStockPresenter;
import weltafen.atal.views.stock.hom.sorties_hom.EditSortieHOMSurAgentActivity;

import java.util.ArrayList;
import java.util.List;

public class SortieHOMSurAgentPresenter extends OperationSurStockPresenter<SortieHOMSurAgent> {

	public SortieHOMSurAgentPresenter(IActivity activity, boolean readOnly) {
		super(activity, readOnly);
	}

	@Override
	protected SortieHOMSurAgent CreateEntity() {
		SortieHOMSurAgent result = new SortieHOMSurAgent();
		result.description = getContext().getString(R.string.sortieHOMSurAgent);
		return result;
	}
	
	@Override
	protected OperationsRepository<SortieHOMSurAgent> createRepository() {
		return new OperationsRepository<>(getContext(), SortieHOMSurAgent.class);
	}
	
	@Override
    protected Class<?> getEditEntityActivityClass() {
        return EditSortieHOMSurAgentActivity.class;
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
		MenuStock menu = menusStockRepository.load((long)TypeOperation.SHAGT.getValue());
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
