/*
 * Drives the form for putting an article back into stock. It follows the generic stock-operation
 * flow, with a blank destination, an inventory number added to the required fields, and natures
 * limited by the reintegration menu settings.
 */
package weltafen.atal.presenters.stock.hom;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.MenuStock;
import weltafen.atal.data.models.NatureArticle;
import weltafen.atal.data.models.operations.ReintegrationHOM;
import weltafen.atal.data.models.operations.TypeOperation;
import weltafen.atal.data.repositories.OperationsRepository;
import weltafen.atal.presenters.stock.OperationSurStockPresenter;
import weltafen.atal.views.stock.hom.EditReintegrationHOMActivity;

import java.util.ArrayList;
import java.util.List;

public class ReintegrationHOMPresenter extends OperationSurStockPresenter<ReintegrationHOM> {

	public ReintegrationHOMPresenter(IActivity activity, boolean readOnly) {
		super(activity, readOnly);
	}

	@Override
	protected ReintegrationHOM CreateEntity() {
		ReintegrationHOM result = new ReintegrationHOM();
		result.description = getContext().getString(R.string.reintegrationHOM);
		result.dest = " ";
		return result;
	}
	
	@Override
	protected OperationsRepository<ReintegrationHOM> createRepository() {
		return new OperationsRepository<>(getContext(), ReintegrationHOM.class);
	}

	@Override
    protected Class<?> getEditEntityActivityClass() {
        return EditReintegrationHOMActivity.class;
    }

	@Override
	public List<String> getRequiredFields() {
		List<String> result = super.getRequiredFields();
		result.add("numInv");

		return result;
	}
	@Override
	public List<NatureArticle> getListNaturesArticlesSearch() {
		MenuStock menu = menusStockRepository.load((long)TypeOperation.RHOM.getValue());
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
