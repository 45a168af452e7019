/*
 * Edit screen for a control without reintegration, which gives the base activity the fragment
 * class to host and creates the matching presenter.
 */
package weltafen.atal.views.stock.hom.controles;

import weltafen.atal.presenters.stock.hom.ControleSansReintegrationHOMPresenter;
import weltafen.atal.views.stock.EditStockBaseActivity;

public class EditControleHOMSansReintegrationActivity extends EditStockBaseActivity<ControleSansReintegrationHOMPresenter, NewControleHOMSansReintegrationFragment> {

    public EditControleHOMSansReintegrationActivity() {
        super(NewControleHOMSansReintegrationFragment.class);
    }

    @Override
    protected ControleSansReintegrationHOMPresenter createChildPresenter() {
        // Stores the new presenter in the inherited field and returns that same instance.
        presenter = new ControleSansReintegrationHOMPresenter(this, false);
        return presenter;
    }
}
