/*
 * Menu of stock-entry operations built on OperationsMenuListBaseActivity. initListItems adds the
 * string resource id of each operation that the StockEntreesMenuPresenter allows to the inherited
 * listItems. onItemClic maps a tapped id back to the presenter method that starts that operation's
 * screen.
 */
package weltafen.atal.views.stock.entrees;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IPresenter;
import weltafen.atal.presenters.stock.entrees.StockEntreesMenuPresenter;
import weltafen.atal.views.stock.OperationsMenuListBaseActivity;

public class EntreesMenuListActivity extends OperationsMenuListBaseActivity {
    @Override
    protected IPresenter createPresenter() {
        return new StockEntreesMenuPresenter(this);
    }

    @Override
    protected StockEntreesMenuPresenter getPresenter() {
        return (StockEntreesMenuPresenter)super.getPresenter();
    }

    @Override
    protected  void initListItems() {
        StockEntreesMenuPresenter presenter = getPresenter();
        // Each operation is added only when the presenter permits it, so the menu holds between
        // zero and six entries; the string id serves both as label and as the key passed back to
        // onItemClic.
        if(presenter.canShowEntreeSurStock()) listItems.add(R.string.entreeSurStock);
        if(presenter.canShowReintegrationBS()) listItems.add(R.string.reintegrationSurBS);
        if(presenter.canShowReintegrationPret()) listItems.add(R.string.reintegrationSurPret);
        if(presenter.canShowReintegrationDF()) listItems.add(R.string.reintegrationSurDF);
        if(presenter.canShowReintegrationBT()) listItems.add(R.string.reintegrationSurBT);
        if(presenter.canShowReceptionLivraisonMagasin()) listItems.add(R.string.receptionLivraisonMagasin);
    }

    @Override
    protected void onItemClic(Integer item) {
        // The item is matched against the same string ids added in initListItems. An id with no
        // matching case is ignored, so a new menu entry needs both an add above and a case here.
        switch(item) {
            case R.string.entreeSurStock:
                getPresenter().startEntreeSurStockActivity();
                break;
            case R.string.reintegrationSurBS:
                getPresenter().startReintegrationSurBSActivity();
                break;
            case R.string.reintegrationSurBT:
                getPresenter().startReintegrationSurBTActivity();
                break;
            case R.string.reintegrationSurPret:
                getPresenter().startReintegrationSurPretActivity();
                break;
            case R.string.reintegrationSurDF:
                getPresenter().startReintegrationSurDFActivity();
                break;
            case R.string.receptionLivraisonMagasin:
                getPresenter().startReceptionLivraisonMagasinActivity();
                break;
        }
    }
}
