/*
 * Hosts the DF stock-exit form. After the base onCreate, the presenter is handed the launching
 * intent to read its DF number.
 */
package weltafen.atal.views.stock.sorties;

import weltafen.atal.presenters.stock.sorties.SortieSurDFPresenter;
import weltafen.atal.views.stock.EditStockBaseActivity;

import android.os.Bundle;

public class EditSortieSurDFActivity extends EditStockBaseActivity<SortieSurDFPresenter, NewSortieSurDFFormFragment> {

    public EditSortieSurDFActivity() { super(NewSortieSurDFFormFragment.class); }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // This relies on createChildPresenter having set the presenter field by the end of the
        // base onCreate.
        presenter.setNumeroDFFromIntent(getIntent());
    }
    @Override
    protected SortieSurDFPresenter createChildPresenter() {
        this.presenter =  new SortieSurDFPresenter(this,false);
        return this.presenter;
    }
}
