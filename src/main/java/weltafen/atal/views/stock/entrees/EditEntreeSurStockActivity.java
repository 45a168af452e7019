/*
 * Edit screen for a stock entry: the base hosts NewEntreeSurStockFormFragment, and
 * createChildPresenter stores a new EntreeSurStockPresenter (second argument false) in the
 * inherited presenter field.
 */
package weltafen.atal.views.stock.entrees;

import weltafen.atal.presenters.stock.entrees.EntreeSurStockPresenter;
import weltafen.atal.views.stock.EditStockBaseActivity;

public class EditEntreeSurStockActivity extends EditStockBaseActivity<EntreeSurStockPresenter, NewEntreeSurStockFormFragment> {
    public EditEntreeSurStockActivity() {
        super(NewEntreeSurStockFormFragment.class);
    }

    @Override
    protected EntreeSurStockPresenter createChildPresenter() {
        presenter = new EntreeSurStockPresenter(this, false);
        return presenter;
    }

}
