/*
 * Hosts the BT stock-exit form. After the base onCreate, the presenter is handed the launching
 * intent to read its BT number.
 */
package weltafen.atal.views.stock.sorties;

import weltafen.atal.presenters.stock.sorties.SortieSurBTPresenter;
import weltafen.atal.views.stock.EditStockBaseActivity;

import android.os.Bundle;

public class EditSortieSurBTActivity extends EditStockBaseActivity<SortieSurBTPresenter, NewSortieSurBTFormFragment> {

    public EditSortieSurBTActivity() { super(NewSortieSurBTFormFragment.class); }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // This relies on createChildPresenter having set the presenter field by the end of the
        // base onCreate.
        presenter.setNumeroBTFromIntent(getIntent());
    }
    @Override
    protected SortieSurBTPresenter createChildPresenter() {
        this.presenter =  new SortieSurBTPresenter(this,false);
        return this.presenter;
    }
}
