/*
 * Pairs the stock base activity with NewSortieHOMSurServiceFragment and a
 * SortieHOMSurServicePresenter built with false, which createChildPresenter also stores in the
 * inherited presenter field before returning it, so both references point to one object.
 */
package weltafen.atal.views.stock.hom.sorties_hom;

import weltafen.atal.presenters.stock.hom.SortieHOMSurServicePresenter;
import weltafen.atal.views.stock.EditStockBaseActivity;

public class EditSortieHOMSurServiceActivity extends EditStockBaseActivity<SortieHOMSurServicePresenter, NewSortieHOMSurServiceFragment> {
	public EditSortieHOMSurServiceActivity() {
		super(NewSortieHOMSurServiceFragment.class);
	}


	protected SortieHOMSurServicePresenter createChildPresenter() {
		presenter = new SortieHOMSurServicePresenter(this, false);
		return presenter;
	}

}
