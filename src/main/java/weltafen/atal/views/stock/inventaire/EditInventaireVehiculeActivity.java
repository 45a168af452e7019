/*
 * Edit screen for an inventaire vehicule, hosting NewInventaireVehiculeFormFragment in the base
 * stock edit activity with an InventaireVehiculePresenter.
 */
package weltafen.atal.views.stock.inventaire;

import weltafen.atal.presenters.stock.inventaire.InventaireVehiculePresenter;
import weltafen.atal.views.stock.EditStockBaseActivity;

public class EditInventaireVehiculeActivity extends EditStockBaseActivity<InventaireVehiculePresenter, NewInventaireVehiculeFormFragment>
{
    public EditInventaireVehiculeActivity() {
        super(NewInventaireVehiculeFormFragment.class);
    }

    @Override
    protected InventaireVehiculePresenter createChildPresenter()
    {
        // Also kept in the inherited presenter field so the base class uses the same instance.
        presenter = new InventaireVehiculePresenter(this, false);
        return presenter;
    }
}
