/*
 * Hosts the creation screen for an intervention as four pager tabs: general form, work orders,
 * controls and attachments. While registered on EventBus, a "validate" message makes each attached
 * controls list save its last entry through its adapter. Registration starts in onStart and ends
 * in onDestroy.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NewInterventionFragment extends AtalViewPagerFragment {
    @Override
    public Class<?> getPresenterType() {
        return InterventionPresenter.class;
    }

    @Override
    protected PagerAdapter getAdapter() {
        return new ViewPagerAdapter(
                this,
                new ViewPagerAdapter.Tab(NewInterventionFormFragment.class, getString(R.string.general)),
                new ViewPagerAdapter.Tab(BonsDeTravauxListFragment.class, getString(R.string.bonsDeTravaux)),
                new ViewPagerAdapter.Tab(ControlesListFragment.class, getString(R.string.controles)),
                new ViewPagerAdapter.Tab(PiecesJointesFragment.class, getString(R.string.piecesJointes))
        );
    }

    @Subscribe
    public void getMessageEvent(MessageEvent message) {
        // Only "validate" messages are handled; the loop sees only child fragments currently held
        // by the manager, so a controls tab that was never created is skipped.
        if (message.message.equals("validate")) {
            FragmentManager fragmentManager = getChildFragmentManager();

            for (Fragment f : fragmentManager.getFragments()) {
                if (f instanceof ControlesListFragment) {
                    // The list adapter is cast to ControlesArrayAdapter, and a list without an
                    // adapter yet is skipped.
                    ControlesArrayAdapter adapter = (ControlesArrayAdapter) ((ControlesListFragment) f).getListAdapter();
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
        // onStart can run several times before onDestroy, and EventBus throws if the same
        // subscriber registers twice, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
