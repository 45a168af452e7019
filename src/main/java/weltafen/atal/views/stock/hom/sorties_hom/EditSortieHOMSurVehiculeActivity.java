/*
 * Pairs the stock base activity with NewSortieHOMSurVehiculeFragment and a
 * SortieHOMSurVehiculePresenter built with false, which createChildPresenter also stores in the
 * inherited presenter field before returning it, so both references point to one object.
 */
package weltafen.atal.views.stock.hom.sorties_hom;

import weltafen.atal.presenters.stock.hom.SortieHOMSurVehiculePresenter;
import weltafen.atal.views.stock.EditStockBaseActivity;

public class EditSortieHOMSurVehiculeActivity extends EditStockBaseActivity<SortieHOMSurVehiculePresenter, NewSortieHOMSurVehiculeFragment> {
	public EditSortieHOMSurVehiculeActivity() {
		super(NewSortieHOMSurVehiculeFragment.class);
	}


	protected SortieHOMSurVehiculePresenter createChildPresenter() {
		presenter = new SortieHOMSurVehiculePresenter(this, false);
		return presenter;
	}

}
