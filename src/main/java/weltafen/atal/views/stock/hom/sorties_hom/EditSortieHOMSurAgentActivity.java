/*
 * Pairs the stock base activity with NewSortieHOMSurAgentFormFragment and a
 * SortieHOMSurAgentPresenter built with false, which createChildPresenter also stores in the
 * inherited presenter field before returning it.
 */
package weltafen.atal.views.stock.hom.sorties_hom;

import weltafen.atal.presenters.stock.hom.SortieHOMSurAgentPresenter;
import weltafen.atal.views.stock.EditStockBaseActivity;

public class EditSortieHOMSurAgentActivity extends EditStockBaseActivity<SortieHOMSurAgentPresenter, NewSortieHOMSurAgentFormFragment> {
	public EditSortieHOMSurAgentActivity() {
		super(NewSortieHOMSurAgentFormFragment.class);
	}

	
	protected SortieHOMSurAgentPresenter createChildPresenter() {
		presenter = new SortieHOMSurAgentPresenter(this, false);
		return presenter;
	}

}
