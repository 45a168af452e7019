/*
 * Edits the points to check of one control, with a form presenter, a list presenter built with
 * false, and a hosted PointsAVerifierListFragment. On OK or save, the adapter of each hosted list
 * fragment flushes its focused field through saveLast before the base class handles the item.
 */
package weltafen.atal.views.travaux.controles;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IPresenter;
import weltafen.atal.presenters.travaux.controles.PointsAVerifierFormPresenter;
import weltafen.atal.presenters.travaux.controles.PointsAVerifierListPresenter;
import weltafen.atal.views.AtalFormActivity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

public class PointsAVerifierActivity extends AtalFormActivity {

    @Override
    protected IPresenter createPresenter() {
        return new PointsAVerifierFormPresenter(this);
    }

    @Override
    protected void addPresenters() {
        // The base presenters are registered first, then the list presenter is added alongside
        // them.
        super.addPresenters();
        addPresenters(new PointsAVerifierListPresenter(this, false));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addFragment(savedInstanceState, PointsAVerifierListFragment.class);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuItemOk || item.getItemId() == R.id.menuItemSave) {
            // All hosted fragments are scanned, so each list fragment present has its adapter
            // flushed, and a fragment whose adapter is not set yet is skipped.
            for (Fragment fragment : this.getFragments()) {
                if (fragment instanceof PointsAVerifierListFragment) {
                    PointsAVerifierArrayAdapter adapter = (PointsAVerifierArrayAdapter) ((PointsAVerifierListFragment) fragment).getListAdapter();
                    if (adapter != null)
                        adapter.saveLast();
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
