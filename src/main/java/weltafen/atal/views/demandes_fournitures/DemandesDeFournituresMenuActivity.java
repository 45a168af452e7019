/*
 * Shows a list of four string resource ids, each naming a way to start a new supply request, and
 * hands the tapped one to the presenter. initListItems fills listItems, getArrayAdapter wraps that
 * same list, and onItemClic receives the tapped Integer id and switches on it. The options menu,
 * inflated from the stock menu, hides its badge item and opens the request list.
 */
package weltafen.atal.views.demandes_fournitures;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IPresenter;
import weltafen.atal.presenters.demandes_fournitures.DemandesDeFournituresPresenter;
import weltafen.atal.views.AtalMenuListActivity;
import weltafen.atal.views.stock.IntegerMenuArrayAdapter;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;

public class DemandesDeFournituresMenuActivity extends AtalMenuListActivity<Integer> {

    @Override
    protected IPresenter createPresenter() {
        return new DemandesDeFournituresPresenter(this);
    }

    @Override
    protected DemandesDeFournituresPresenter getPresenter() {
        return (DemandesDeFournituresPresenter) super.getPresenter();
    }

    @Override
    protected ArrayAdapter getArrayAdapter() {
        return new IntegerMenuArrayAdapter(this, listItems);
    }

    @Override
    protected void initListItems() {
        // The order of these adds is the order in which the four choices appear.
        listItems.add(R.string.dfSurBt);
        listItems.add(R.string.dfSurOr);
        listItems.add(R.string.dfSurService);
        listItems.add(R.string.dfSurMagasin);
    }

    @Override
    protected void onItemClic(final Integer i) {
        // The switch unboxes i and compares it with resource ids, so an id outside these four
        // cases does nothing.
        switch (i) {
            case R.string.dfSurBt:
                getPresenter().startDFSurBT();
                break;
            case R.string.dfSurOr:
                getPresenter().startDFSurOR();
                break;
            case R.string.dfSurService:
                getPresenter().startDFSurService();
                break;
            case R.string.dfSurMagasin:
                getPresenter().startDFSurMagasin();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.stock, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // hide the badge menu item in this menu
        menu.findItem(R.id.menuItemListWithBadge).setVisible(false);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuItemList) {
            // The list is started but true is not returned, so the result of the superclass
            // handler is what gets returned.
            getActivityHelper().startActivity(DemandesDeFournituresListActivity.class);
        }

        return super.onOptionsItemSelected(item);
    }


}
