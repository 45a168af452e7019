/*
 * Edit screen for reintegration on BS: hosts NewReintegrationSurBSFormFragment and creates a
 * ReintegrationSurBSPresenter (second argument false), stored in the inherited presenter field
 * before being returned.
 */
package weltafen.atal.views.stock.entrees;

import weltafen.atal.presenters.stock.entrees.ReintegrationSurBSPresenter;
import weltafen.atal.views.stock.EditStockBaseActivity;

public class EditReintegrationSurBSActivity extends EditStockBaseActivity<ReintegrationSurBSPresenter, NewReintegrationSurBSFormFragment>{
    public EditReintegrationSurBSActivity() {
        super(NewReintegrationSurBSFormFragment.class);
    }

    @Override
    protected ReintegrationSurBSPresenter createChildPresenter() {
        presenter = new ReintegrationSurBSPresenter(this, false);
        return presenter;
    }
}
