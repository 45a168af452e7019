/*
 * Hosts the service stock-exit form in the shared stock edit activity, building its presenter and
 * storing it in the inherited field as well as returning it.
 */
package weltafen.atal.views.stock.sorties;

import weltafen.atal.presenters.stock.sorties.SortieSurServicePresenter;
import weltafen.atal.views.stock.EditStockBaseActivity;

public class EditSortieSurServiceActivity extends EditStockBaseActivity<SortieSurServicePresenter, NewSortieSurServiceFormFragment> {

    public EditSortieSurServiceActivity() { super(NewSortieSurServiceFormFragment.class); }

    @Override
    protected SortieSurServicePresenter createChildPresenter() {
        this.presenter =  new SortieSurServicePresenter(this,false);
        return this.presenter;
    }

}
