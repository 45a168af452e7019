/*
 * Hosts the task stock-exit form in the shared stock edit activity, building its presenter and
 * storing it in the inherited field as well as returning it.
 */
package weltafen.atal.views.stock.sorties;

import weltafen.atal.presenters.stock.sorties.SortieSurTachePresenter;
import weltafen.atal.views.stock.EditStockBaseActivity;

public class EditSortieSurTacheActivity extends EditStockBaseActivity<SortieSurTachePresenter, NewSortieSurTacheFormFragment> {

    public EditSortieSurTacheActivity() { super(NewSortieSurTacheFormFragment.class); }

    @Override
    protected SortieSurTachePresenter createChildPresenter() {
        this.presenter =  new SortieSurTachePresenter(this,false);
        return this.presenter;
    }

}
