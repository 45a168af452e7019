/*
 * Hosts the quick DF stock-exit form in the shared stock edit activity, building its presenter and
 * storing it in the inherited field as well as returning it.
 */
package weltafen.atal.views.stock.sorties;

import weltafen.atal.presenters.stock.sorties.SortieSurDFRapidePresenter;
import weltafen.atal.views.stock.EditStockBaseActivity;

public class EditSortieSurDFRapideActivity extends EditStockBaseActivity<SortieSurDFRapidePresenter, NewSortieSurDFRapideFormFragment> {

    public EditSortieSurDFRapideActivity() { super(NewSortieSurDFRapideFormFragment.class); }

    @Override
    protected SortieSurDFRapidePresenter createChildPresenter() {
        this.presenter =  new SortieSurDFRapidePresenter(this,false);
        return this.presenter;
    }

}
