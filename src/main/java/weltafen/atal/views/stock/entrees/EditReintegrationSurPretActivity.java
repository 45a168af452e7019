/*
 * Edit screen for reintegration after a loan: hosts NewReintegrationSurPretFormFragment and
 * creates a ReintegrationSurPretPresenter (second argument false), stored in the inherited
 * presenter field before being returned.
 */
package weltafen.atal.views.stock.entrees;

import weltafen.atal.presenters.stock.entrees.ReintegrationSurPretPresenter;
import weltafen.atal.views.stock.EditStockBaseActivity;

public class EditReintegrationSurPretActivity extends EditStockBaseActivity<ReintegrationSurPretPresenter, NewReintegrationSurPretFormFragment> {

    public EditReintegrationSurPretActivity() {
        super(NewReintegrationSurPretFormFragment.class);
    }

    @Override
    protected ReintegrationSurPretPresenter createChildPresenter() {
        presenter = new ReintegrationSurPretPresenter(this, false);
        return presenter;
    }
}
