/*
 * Hosts the vehicle stock-exit form in the shared stock edit activity, building its presenter and
 * storing it in the inherited field as well as returning it.
 */
package weltafen.atal.views.stock.sorties;

import weltafen.atal.presenters.stock.sorties.SortieSurVehiculePresenter;
import weltafen.atal.views.stock.EditStockBaseActivity;

public class EditSortieSurVehiculeActivity extends EditStockBaseActivity<SortieSurVehiculePresenter, NewSortieSurVehiculeFormFragment> {

    public EditSortieSurVehiculeActivity() { super(NewSortieSurVehiculeFormFragment.class); }

    @Override
    protected SortieSurVehiculePresenter createChildPresenter() {
        this.presenter =  new SortieSurVehiculePresenter(this,false);
        return this.presenter;
    }

}
