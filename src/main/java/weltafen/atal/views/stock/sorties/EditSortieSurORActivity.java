/*
 * Hosts the OR stock-exit form. After the base onCreate, the presenter is handed the launching
 * intent to read its OR number.
 */
package weltafen.atal.views.stock.sorties;

import weltafen.atal.presenters.stock.sorties.SortieSurORPresenter;
import weltafen.atal.views.stock.EditStockBaseActivity;

import android.os.Bundle;

public class EditSortieSurORActivity extends EditStockBaseActivity<SortieSurORPresenter, NewSortieSurOrFormFragment> {

    public EditSortieSurORActivity(){super(NewSortieSurOrFormFragment.class);}
    @Override
    protected SortieSurORPresenter createChildPresenter() {
        this.presenter = new SortieSurORPresenter(this, false);
        return this.presenter;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // This relies on createChildPresenter having set the presenter field by the end of the
        // base onCreate.
        presenter.setNumeroORFromIntent(getIntent());
    }
}
