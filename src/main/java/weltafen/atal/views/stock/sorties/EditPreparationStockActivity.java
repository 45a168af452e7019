/*
 * Hosts the stock-preparation form in the shared stock edit activity with its own presenter. It
 * hides the save-and-continue menu entry each time the options menu is prepared.
 */
package weltafen.atal.views.stock.sorties;

import weltafen.atal.R;
import weltafen.atal.presenters.stock.sorties.PreparationStockPresenter;
import weltafen.atal.views.stock.EditStockBaseActivity;

import android.view.Menu;
import android.view.MenuItem;

public class EditPreparationStockActivity extends EditStockBaseActivity<PreparationStockPresenter, NewPreparationStockFragment> {

    public EditPreparationStockActivity() { super(NewPreparationStockFragment.class); }

    @Override
    protected PreparationStockPresenter createChildPresenter() {
        this.presenter =  new PreparationStockPresenter(this,false);
        return this.presenter;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.menuItemSaveAndContinue);
        // The null check covers a menu that lacks this entry.
        if (menuItem!= null) {
            menuItem.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }
}
