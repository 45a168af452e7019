/*
 * Plugs the vehicle stock exit into the generic exit presenter by supplying its edit activity, its
 * repository and a new labelled entity. It also replaces the equipment picker's data source with a
 * vehicle lookup from VehiculesRepository.
 */
package weltafen.atal.presenters.stock.sorties;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IListDataFilter;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.operations.SortieSurVehicule;
import weltafen.atal.data.repositories.OperationsRepository;
import weltafen.atal.data.repositories.VehiculesRepository;
import weltafen.atal.views.stock.sorties.EditSortieSurVehiculeActivity;

public class SortieSurVehiculePresenter extends SortieSurStockPresenter<SortieSurVehicule>
{
	@Override
    protected Class<?> getEditEntityActivityClass()
    {
    	return EditSortieSurVehiculeActivity.class;
    }
    @Override
    protected OperationsRepository<SortieSurVehicule> createRepository()
    {
        return new OperationsRepository<SortieSurVehicule>(getContext(), SortieSurVehicule.class);
    }

	public SortieSurVehiculePresenter(IActivity activity, boolean readOnly)
    {
		super(activity, readOnly);
    }
	
	@Override
    protected SortieSurVehicule CreateEntity()
	{
        SortieSurVehicule sortieSurVehicule = new SortieSurVehicule();
        sortieSurVehicule.description = getContext().getString(R.string.sortieSurVehicule);
        return sortieSurVehicule;
	}

    /**
     * Assigned in the instance initializer below, which runs after the super constructor and
     * before the rest of this constructor's body.
     */
    private final VehiculesRepository vehiculesRepository;
    /*
     * Gestion des vehicules
     */
    @Override
    public IListDataFilter getEquipements()
    {
        // Each filter text typed in the picker is passed as it stands to the vehicle query, so the
        // picker lists vehicles and not equipment.
        return filtreLibelleCode -> vehiculesRepository.getVehiculesDataFilterWithId(filtreLibelleCode);
    }

    {
        // getContext() is usable here because the super constructor has already run when instance
        // initializers execute.
        vehiculesRepository = new VehiculesRepository(getContext());
    }
}
