/*
 * Edit screen for reintegration on BT: hosts NewReintegrationSurBTFormFragment and creates a
 * ReintegrationSurBTPresenter (second argument false), stored in the inherited presenter field
 * before being returned.
 */
package weltafen.atal.views.stock.entrees;

import weltafen.atal.presenters.stock.entrees.ReintegrationSurBTPresenter;
import weltafen.atal.views.stock.EditStockBaseActivity;

public class EditReintegrationSurBTActivity extends EditStockBaseActivity<ReintegrationSurBTPresenter, NewReintegrationSurBTFormFragment>{
    public EditReintegrationSurBTActivity() {
        super(NewReintegrationSurBTFormFragment.class);
    }

    @Override
    protected ReintegrationSurBTPresenter createChildPresenter() {
        presenter = new ReintegrationSurBTPresenter(this, false);
        return presenter;
    }
}
