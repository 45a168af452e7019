/*
 * Plugs the loan stock exit into the generic exit presenter: the edit activity
 * EditSortieSurPretActivity, an OperationsRepository for SortieSurPret, and creation of new
 * entities.
 */
package weltafen.atal.presenters.stock.sorties;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.operations.SortieSurPret;
import weltafen.atal.data.repositories.OperationsRepository;
import weltafen.atal.views.stock.sorties.EditSortieSurPretActivity;

public class SortieSurPretPresenter extends SortieSurStockPresenter<SortieSurPret>
{
	@Override
    protected Class<?> getEditEntityActivityClass()
    {
    	return EditSortieSurPretActivity.class;
    }

    @Override
    protected OperationsRepository<SortieSurPret> createRepository()
    {
        return new OperationsRepository<SortieSurPret>(getContext(), SortieSurPret.class);
    }


	/**
	 * Adds nothing to the base constructor, so all setup and the readOnly flag are handled by
	 * SortieSurStockPresenter.
	 */
	public SortieSurPretPresenter(IActivity activity, boolean readOnly)
    {
		super(activity, readOnly);
    }

	/**
	 * A new entity gets the localized sortieSurPret label as its description.
	 */
	@Override
    protected SortieSurPret CreateEntity()
	{
        SortieSurPret sortieSurPret = new SortieSurPret();
        sortieSurPret.description = getContext().getString(R.string.sortieSurPret);
        return sortieSurPret;
	}
}
