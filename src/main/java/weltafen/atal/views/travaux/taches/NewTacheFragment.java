/*
 * Shows the new-task pager with six tabs: creation form, agent hours, vehicle hours, controls,
 * miscellaneous supplies and attachments. The fragment subscribes to the default EventBus from
 * onStart until onDestroy. When the activity posts "validate", it looks through its child
 * fragments for a ControlesListFragment and calls saveLast on that fragment's adapter. This way
 * the last control typed in is saved together with the new task.
 */
package weltafen.atal.views.travaux.taches;

import weltafen.atal.R;
import weltafen.atal.presenters.travaux.taches.TachePresenter;
import weltafen.atal.utils.MessageEvent;
import weltafen.atal.views.AtalViewPagerFragment;
import weltafen.atal.views.ViewPagerAdapter;
import weltafen.atal.views.common.PiecesJointesFragment;
import weltafen.atal.views.travaux.controles.ControlesArrayAdapter;
import weltafen.atal.views.travaux.controles.ControlesListFragment;
import weltafen.atal.views.travaux.divers_fourniture.DiversFournituresFragment;
import weltafen.atal.views.travaux.heures_agent.HeuresAgentFragment;
import weltafen.atal.views.travaux.heures_vehicule.HeuresVehiculeFragment;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

public class NewTacheFragment extends AtalViewPagerFragment {
    //region Override
    @Override
    public Class<?> getPresenterType() {
        return TachePresenter.class;
    }
    @Override
    protected PagerAdapter getAdapter() {
        // The page order follows the order of the Tab arguments, and the creation form comes
        // first.
        return new ViewPagerAdapter(this,
                new ViewPagerAdapter.Tab(NewTacheFormFragment.class, getString(R.string.general)),
                new ViewPagerAdapter.Tab(HeuresAgentFragment.class, getString(R.string.mainDOeuvre)),
                new ViewPagerAdapter.Tab(HeuresVehiculeFragment.class, getString(R.string.heuresVehicule)),
                new ViewPagerAdapter.Tab(ControlesListFragment.class, getString(R.string.controles)),
                new ViewPagerAdapter.Tab(DiversFournituresFragment.class, getString(R.string.diversFourniture)),
                new ViewPagerAdapter.Tab(PiecesJointesFragment.class, getString(R.string.piecesJointes)));
    }

    /**
     *
     * Update the list of controls from the view
     */
    @Subscribe
    public void getMessageEvent(MessageEvent event) {
        // Messages other than "validate" are ignored.
        if(event.message.equals("validate")) {
            // Only child fragments that currently exist are visited, so a controls page that was
            // never created is not saved.
            List<Fragment> fragmentList = getChildFragmentManager().getFragments();
            for(Fragment fragment : fragmentList){
                if(fragment instanceof ControlesListFragment){
                   // The cast assumes a ControlesArrayAdapter backs the controls list. A fragment
                   // without an adapter is skipped just below.
                   ControlesArrayAdapter listAdapter = (ControlesArrayAdapter) ((ControlesListFragment) fragment).getListAdapter();
                   if(listAdapter != null)
                       listAdapter.saveLast();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart may repeat, and EventBus throws on a second registration of the same object,
        // hence the check.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Because unregistering happens in onDestroy, events are still received while the fragment
        // is stopped.
        EventBus.getDefault().unregister(this);
    }
    //endregion
}
