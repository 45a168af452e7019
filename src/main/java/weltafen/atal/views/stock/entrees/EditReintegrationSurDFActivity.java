/*
 * Edit screen for reintegration on DF: hosts NewReintegrationSurDFFormFragment and creates a
 * ReintegrationSurDFPresenter (second argument false), stored in the inherited presenter field
 * before being returned.
 */
package weltafen.atal.views.stock.entrees;

import weltafen.atal.presenters.stock.entrees.ReintegrationSurDFPresenter;
import weltafen.atal.views.stock.EditStockBaseActivity;

public class EditReintegrationSurDFActivity extends EditStockBaseActivity<ReintegrationSurDFPresenter, NewReintegrationSurDFFormFragment>{
    public EditReintegrationSurDFActivity() {
        super(NewReintegrationSurDFFormFragment.class);
    }

    @Override
    protected ReintegrationSurDFPresenter createChildPresenter() {
        presenter = new ReintegrationSurDFPresenter(this, false);
        return presenter;
    }
}
