/*
 * Quick variant of the work-order exit that supplies only a new SortieSurBTRapide with its
 * localized label, the EditSortieSurBTRapideActivity edit screen and a matching repository; unlike
 * SortieSurBTPresenter it handles neither a store lookup nor a work order number, leaving the rest
 * to SortieSurStockPresenter.
 */
package weltafen.atal.presenters.stock.sorties;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.operations.SortieSurBTRapide;
import weltafen.atal.data.repositories.OperationsRepository;
import weltafen.atal.views.stock.sorties.EditSortieSurBTRapideActivity;

public class SortieSurBTRapidePresenter extends SortieSurStockPresenter<SortieSurBTRapide> {

	public SortieSurBTRapidePresenter(IActivity activity, boolean readOnly) {
		super(activity, readOnly);
	}

	@Override
	protected SortieSurBTRapide CreateEntity() {
		
		SortieSurBTRapide sortieSurBTRapide = new SortieSurBTRapide();
		sortieSurBTRapide.description = getContext().getString(R.string.sortieSurBTRapide);
		
		return sortieSurBTRapide;
	}
	
	@Override
	protected Class<?> getEditEntityActivityClass() {
		return EditSortieSurBTRapideActivity.class;
	}
	
	@Override
	protected OperationsRepository<SortieSurBTRapide> createRepository() {
		
		return new OperationsRepository<>(getContext(), SortieSurBTRapide.class);
	}
}
