/*
 * Plugs the task stock exit into the generic exit presenter by supplying its edit activity, its
 * OperationsRepository for SortieSurTache, and a new entity labelled with the localized
 * sortieSurTache string.
 */
package weltafen.atal.presenters.stock.sorties;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.operations.SortieSurTache;
import weltafen.atal.data.repositories.OperationsRepository;
import weltafen.atal.views.stock.sorties.EditSortieSurTacheActivity;

public class SortieSurTachePresenter extends SortieSurStockPresenter<SortieSurTache>
{
	@Override
    protected Class<?> getEditEntityActivityClass()
    {
    	return EditSortieSurTacheActivity.class;
    }
    
    @Override
    protected OperationsRepository<SortieSurTache> createRepository()
    {
        return new OperationsRepository<SortieSurTache>(getContext(), SortieSurTache.class);
    }

	public SortieSurTachePresenter(IActivity activity, boolean readOnly)
    {
		super(activity, readOnly);
    }
	
	@Override
    protected SortieSurTache CreateEntity()
	{
        SortieSurTache sortieSurTache = new SortieSurTache();
        sortieSurTache.description = getContext().getString(R.string.sortieSurTache);
        return sortieSurTache;
	}
}
