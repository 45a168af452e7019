/*
 * Hosts the equipment stock-exit form in the shared stock edit activity, building its presenter
 * and storing it in the inherited field as well as returning it.
 */
package weltafen.atal.views.stock.sorties;

import weltafen.atal.presenters.stock.sorties.SortieSurEquipementPresenter;
import weltafen.atal.views.stock.EditStockBaseActivity;

public class EditSortieSurEquipementActivity extends EditStockBaseActivity<SortieSurEquipementPresenter, NewSortieSurEquipementFormFragment> {

    public EditSortieSurEquipementActivity() { super(NewSortieSurEquipementFormFragment.class); }

    @Override
    protected SortieSurEquipementPresenter createChildPresenter() {
        this.presenter =  new SortieSurEquipementPresenter(this,false);
        return this.presenter;
    }
}
