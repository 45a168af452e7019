/*
 * Pairs the stock base activity with NewSortieHOMSurDemandeFragment and a
 * SortieHOMSurDemandePresenter built with false, which createChildPresenter also stores in the
 * inherited presenter field before returning it, so both references point to one object.
 */
package weltafen.atal.views.stock.hom.sorties_hom;

import weltafen.atal.presenters.stock.hom.SortieHOMSurDemandePresenter;
import weltafen.atal.views.stock.EditStockBaseActivity;

public class EditSortieHOMSurDemandeActivity extends EditStockBaseActivity<SortieHOMSurDemandePresenter, NewSortieHOMSurDemandeFragment> {
	public EditSortieHOMSurDemandeActivity() {
		super(NewSortieHOMSurDemandeFragment.class);
	}


	protected SortieHOMSurDemandePresenter createChildPresenter() {
		presenter = new SortieHOMSurDemandePresenter(this, false);
		return presenter;
	}

}
