/*
 * Pairs the stock base activity with NewPreparationHOMFragment and a PreparationHOMPresenter built
 * with false, which createChildPresenter also stores in the inherited presenter field before
 * returning it; the menu hides its save-and-continue entry.
 */
package weltafen.atal.views.stock.hom.sorties_hom;

import weltafen.atal.R;
import weltafen.atal.presenters.stock.hom.PreparationHOMPresenter;
import weltafen.atal.views.stock.EditStockBaseActivity;

import android.view.Menu;
import android.view.MenuItem;

public class EditPreparationHOMActivity extends EditStockBaseActivity<PreparationHOMPresenter, NewPreparationHOMFragment> {

	public EditPreparationHOMActivity() {
		super(NewPreparationHOMFragment.class);
	}

	protected PreparationHOMPresenter createChildPresenter() {
		presenter = new PreparationHOMPresenter(this, false);
		return presenter;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem menuItemScanContinuAndSaveItem =  menu.findItem(R.id.menuItemSaveAndContinue);
		// The entry may be missing from the current menu, so it is hidden only when found.
		if (menuItemScanContinuAndSaveItem != null) 
			menuItemScanContinuAndSaveItem.setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}
	
	

}
