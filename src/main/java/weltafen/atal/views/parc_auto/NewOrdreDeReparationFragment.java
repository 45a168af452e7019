/*
 * Shows a new repair order as six tabs: General, checks, labour, vehicle hours, miscellaneous
 * supplies and attachments. Only the General tab uses NewOrdreDeReparationFormFragment. The
 * fragment subscribes to the default EventBus from its first start until it is destroyed. On the
 * "validate" message posted by the activity, it asks each checks list's adapter to store the last
 * spinner interaction.
 */
package weltafen.atal.views.parc_auto;

import weltafen.atal.R;
import weltafen.atal.presenters.parc_auto.OrdreDeReparationPresenter;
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

public class NewOrdreDeReparationFragment extends AtalViewPagerFragment {
    @Override
    public Class<?> getPresenterType() {
        return OrdreDeReparationPresenter.class;
    }

    @Override
    protected PagerAdapter getAdapter() {
        // Only the General tab receives this fragment's arguments. The other tabs are built
        // without them.
        return new ViewPagerAdapter(this,
                new ViewPagerAdapter.Tab(NewOrdreDeReparationFormFragment.class, getString(R.string.general), getArguments()),
                new ViewPagerAdapter.Tab(ControlesListFragment.class, getString(R.string.controles)),
                new ViewPagerAdapter.Tab(HeuresAgentFragment.class, getString(R.string.mainDOeuvre)),
                new ViewPagerAdapter.Tab(HeuresVehiculeFragment.class, getString(R.string.heuresVehicule)),
                new ViewPagerAdapter.Tab(DiversFournituresFragment.class, getString(R.string.diversFourniture)),
                new ViewPagerAdapter.Tab(PiecesJointesFragment.class, getString(R.string.piecesJointes))
        );
    }

    @Subscribe
    public void getMessageEvent(MessageEvent event) {
        // Messages other than "validate" are ignored.
        if(event.message.equals("validate")) {
            //Sauvegarde de la dernière interaction sur les spinners
            for (Fragment f : getChildFragmentManager().getFragments()){
                // Only child fragments currently added are visited, so a checks tab the pager has
                // not created yet is skipped.
                if(f instanceof ControlesListFragment) {
                    ControlesArrayAdapter controlesArrayAdapter = ((ControlesArrayAdapter) ((ControlesListFragment)f).getListAdapter());
                    // The list adapter can still be null if the checks list has not set one.
                    if(controlesArrayAdapter != null)
                        controlesArrayAdapter.saveLast();
                }

            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();

        // onStart repeats each time the fragment becomes visible, but unregistering happens only
        // in onDestroy. EventBus throws on a second registration of the same subscriber, so the
        // check is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here rather than in onStop keeps "validate" arriving while the fragment is
        // stopped.
        EventBus.getDefault().unregister(this);
    }
}
