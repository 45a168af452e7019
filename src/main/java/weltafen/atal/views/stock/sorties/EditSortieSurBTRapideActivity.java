/*
 * Hosts the quick BT stock-exit form in the shared stock edit activity, building its presenter and
 * storing it in the inherited field as well as returning it.
 */
package weltafen.atal.views.stock.sorties;

import weltafen.atal.presenters.stock.sorties.SortieSurBTRapidePresenter;
import weltafen.atal.views.stock.EditStockBaseActivity;

public class EditSortieSurBTRapideActivity extends EditStockBaseActivity<SortieSurBTRapidePresenter, NewSortieSurBTRapideFormFragment> {

    public EditSortieSurBTRapideActivity() { super(NewSortieSurBTRapideFormFragment.class); }

    @Override
    protected SortieSurBTRapidePresenter createChildPresenter() {
        this.presenter =  new SortieSurBTRapidePresenter(this,false);
        return this.presenter;
    }

}
