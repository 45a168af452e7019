/*
 * Plugs the equipment stock exit into the generic exit presenter by supplying its edit activity,
 * its OperationsRepository for SortieSurEquipement, and a new entity whose description is the
 * localized sortieSurEquipement label.
 */
package weltafen.atal.presenters.stock.sorties;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.operations.SortieSurEquipement;
import weltafen.atal.data.repositories.OperationsRepository;
import weltafen.atal.views.stock.sorties.EditSortieSurEquipementActivity;

public class SortieSurEquipementPresenter extends SortieSurStockPresenter<SortieSurEquipement>
{
	@Override
    protected Class<?> getEditEntityActivityClass()
    {
    	return EditSortieSurEquipementActivity.class;
    }

    @Override
    protected OperationsRepository<SortieSurEquipement> createRepository()
    {
        return new OperationsRepository<SortieSurEquipement>(getContext(), SortieSurEquipement.class);
    }

	public SortieSurEquipementPresenter(IActivity activity, boolean readOnly)
    {
		super(activity, readOnly);
    }
	
	@Override
    protected SortieSurEquipement CreateEntity()
	{
        SortieSurEquipement sortieSurEquipement = new SortieSurEquipement();
        // The description is set when the entity is created, so every new equipment exit starts
        // with the localized label.
        sortieSurEquipement.description = getContext().getString(R.string.sortieSurEquipement);
        return sortieSurEquipement;
	}
}
