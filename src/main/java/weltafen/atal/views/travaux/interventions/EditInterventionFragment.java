/*
 * Shows an intervention being edited as four pager tabs: the general form, work orders, controls
 * and attachments. On validation, either from the OK or Save menu item or from a "validate" event
 * on the default EventBus, it looks through its child fragments for controls lists and asks each
 * one's adapter to save the last edited control. It registers with the bus in onStart and
 * unregisters in onDestroy.
 */
package weltafen.atal.views.travaux.interventions;

import weltafen.atal.R;
import weltafen.atal.presenters.travaux.interventions.InterventionPresenter;
import weltafen.atal.utils.MessageEvent;
import weltafen.atal.views.AtalViewPagerFragment;
import weltafen.atal.views.ViewPagerAdapter;
import weltafen.atal.views.common.PiecesJointesFragment;
import weltafen.atal.views.travaux.bons_de_travaux.BonsDeTravauxListFragment;
import weltafen.atal.views.travaux.controles.ControlesArrayAdapter;
import weltafen.atal.views.travaux.controles.ControlesListFragment;

import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

public class EditInterventionFragment extends AtalViewPagerFragment {

    @Override
    public Class<?> getPresenterType() {
        return InterventionPresenter.class;
    }

    @Override
    protected PagerAdapter getAdapter() {
        // The tab order sets the page positions: the general form is page 0 and attachments is
        // page 3.
        return new ViewPagerAdapter(this,
                new ViewPagerAdapter.Tab(EditInterventionFormFragment.class, getString(R.string.general)),
                new ViewPagerAdapter.Tab(BonsDeTravauxListFragment.class, getString(R.string.bonsDeTravaux)),
                new ViewPagerAdapter.Tab(ControlesListFragment.class, getString(R.string.controles)),
                new ViewPagerAdapter.Tab(PiecesJointesFragment.class, getString(R.string.piecesJointes))
        );
    }

    // Ajout de l'événement sur clic du bouton valider à l'intérieur du tabPage
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Bouton valider
        if (item.getItemId() == R.id.menuItemOk || item.getItemId() == R.id.menuItemSave) {
            // getFragments only returns child fragments that currently exist, so a controls tab
            // the pager has not created yet is not saved here.
            List<Fragment> fragments = getChildFragmentManager().getFragments();

            // Validation des contrôles
            for (Fragment fragment : fragments) {
                if (fragment instanceof ControlesListFragment) {
                    ControlesListFragment pagerFragment = (ControlesListFragment) fragment;
                    ControlesArrayAdapter adapter = ((ControlesArrayAdapter)pagerFragment.getListAdapter());
                    // A controls fragment that has no list adapter yet is skipped.
                    if (adapter != null) {
                        adapter.saveLast();
                    }
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Subscribe
    public void getMessageEvent(MessageEvent message) {
        // The message text is compared exactly, so only "validate" runs the same control-saving
        // loop as the menu path.
        if (message.message.equals("validate")) {
            List<Fragment> fragments = getChildFragmentManager().getFragments();

            // Validation des contrôles
            for (Fragment fragment : fragments) {
                if (fragment instanceof ControlesListFragment) {
                    ControlesListFragment pagerFragment = (ControlesListFragment) fragment;
                    ControlesArrayAdapter adapter = ((ControlesArrayAdapter)pagerFragment.getListAdapter());
                    if (adapter != null) {
                        adapter.saveLast();
                    }
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run again after onStop while the fragment is still registered. Registering
        // twice makes EventBus throw, hence the check.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
