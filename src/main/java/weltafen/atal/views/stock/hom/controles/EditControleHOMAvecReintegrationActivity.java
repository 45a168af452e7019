/*
 * Edit screen for a control with reintegration, which gives the base activity the fragment class
 * to host and creates the matching presenter.
 */
package weltafen.atal.views.stock.hom.controles;

import weltafen.atal.presenters.stock.hom.ControleAvecReintegrationHOMPresenter;
import weltafen.atal.views.stock.EditStockBaseActivity;

public class EditControleHOMAvecReintegrationActivity extends EditStockBaseActivity<ControleAvecReintegrationHOMPresenter, NewControleHOMAvecReintegrationFragment> {

    public EditControleHOMAvecReintegrationActivity() {
        super(NewControleHOMAvecReintegrationFragment.class);
    }

    @Override
    protected ControleAvecReintegrationHOMPresenter createChildPresenter() {
        // Stores the new presenter in the inherited field and returns that same instance.
        presenter = new ControleAvecReintegrationHOMPresenter(this, false);
        return presenter;
    }
}
