/*
 * Hosts the loan stock-exit form in the shared stock edit activity, building its presenter and
 * storing it in the inherited field as well as returning it.
 */
package weltafen.atal.views.stock.sorties;

import weltafen.atal.presenters.stock.sorties.SortieSurPretPresenter;
import weltafen.atal.views.stock.EditStockBaseActivity;

public class EditSortieSurPretActivity extends EditStockBaseActivity<SortieSurPretPresenter, NewSortieSurPretFormFragment> {

    public EditSortieSurPretActivity() { super(NewSortieSurPretFormFragment.class); }

    @Override
    protected SortieSurPretPresenter createChildPresenter() {
        this.presenter =  new SortieSurPretPresenter(this,false);
        return this.presenter;
    }

}
