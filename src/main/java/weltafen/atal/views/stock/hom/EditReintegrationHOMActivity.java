/*
 * Hosts a NewReintegrationHOMFragment, whose class is passed to the base activity, and builds a
 * ReintegrationHOMPresenter using the inherited isEdit flag.
 */
package weltafen.atal.views.stock.hom;

import weltafen.atal.presenters.stock.hom.ReintegrationHOMPresenter;
import weltafen.atal.views.stock.EditStockBaseActivity;

public class EditReintegrationHOMActivity extends EditStockBaseActivity<ReintegrationHOMPresenter, NewReintegrationHOMFragment> {

    public EditReintegrationHOMActivity() {
        super(NewReintegrationHOMFragment.class);
    }

    /**
     * Stores the new presenter in the inherited field and also returns it.
     */
    protected ReintegrationHOMPresenter createChildPresenter() {
        presenter = new ReintegrationHOMPresenter(this, isEdit);
        return presenter;
    }
}
