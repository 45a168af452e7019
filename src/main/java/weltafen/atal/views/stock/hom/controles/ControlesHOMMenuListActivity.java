/*
 * Builds a menu of HOM control operations whose entries depend on what the presenter allows, and
 * hands each tap back to that presenter. The base class obtains the presenter through
 * createPresenter, and getPresenter narrows it to the concrete type. initListItems adds zero, one
 * or two entries, and onItemClic dispatches on the same values.
 */
package weltafen.atal.views.stock.hom.controles;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IPresenter;
import weltafen.atal.presenters.stock.hom.StockControlesHOMMenuPresenter;
import weltafen.atal.views.stock.OperationsMenuListBaseActivity;

public class ControlesHOMMenuListActivity extends OperationsMenuListBaseActivity {

    @Override
    protected IPresenter createPresenter() {
        return new StockControlesHOMMenuPresenter(this);
    }

    @Override
    protected StockControlesHOMMenuPresenter getPresenter() {
        return (StockControlesHOMMenuPresenter) super.getPresenter();
    }

    @Override
    protected void initListItems() {
        StockControlesHOMMenuPresenter presenter = getPresenter();
        // Each list entry is the string resource id itself, which onItemClic switches on, so the
        // ids added here and the cases below must stay in step.
        if(presenter.canShowAvecReintegration())
            listItems.add(R.string.controleAvecReintegrationHOM);
        if(presenter.canShowSansReintegration())
            listItems.add(R.string.controleSansReintegrationHOM);
    }

    @Override
    protected void onItemClic(Integer object) {
        // An id that matches neither case is ignored.
        switch (object) {
            case R.string.controleAvecReintegrationHOM:
                getPresenter().startControleHOMAvecReintegrationActivity();
                break;
            case R.string.controleSansReintegrationHOM:
                getPresenter().startControleHOMSansReintegrationActivity();
                break;
        }
    }
}
