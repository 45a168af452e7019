/*
 * Hosts the new BonDeTravaux screen as a pager with five tabs, each titled from a string resource.
 * The general form comes first, then agent hours, vehicle hours, supplies and attachments.
 * getPresenterType ties the pager to BonDeTravauxPresenter, the same type its form tab requests.
 */
package weltafen.atal.views.travaux.bons_de_travaux;

import weltafen.atal.R;
import weltafen.atal.presenters.travaux.bons_de_travaux.BonDeTravauxPresenter;
import weltafen.atal.views.AtalViewPagerFragment;
import weltafen.atal.views.common.PiecesJointesFragment;
import weltafen.atal.views.travaux.divers_fourniture.DiversFournituresFragment;
import weltafen.atal.views.travaux.heures_agent.HeuresAgentFragment;
import weltafen.atal.views.travaux.heures_vehicule.HeuresVehiculeFragment;

import androidx.viewpager.widget.PagerAdapter;

public class NewBonDeTravauxFragment extends AtalViewPagerFragment {

    @Override
    public Class<?> getPresenterType() {
        return BonDeTravauxPresenter.class;
    }

    @Override
    protected PagerAdapter getAdapter() {
        // The order of these Tab entries is the pager order, so the form sits at position 0 and
        // attachments last.
        return new weltafen.atal.views.ViewPagerAdapter(this,
                new weltafen.atal.views.ViewPagerAdapter.Tab(NewBonDeTravauxFormFragment.class, getString(R.string.general)),
                new weltafen.atal.views.ViewPagerAdapter.Tab(HeuresAgentFragment.class, getString(R.string.mainDOeuvre)),
                new weltafen.atal.views.ViewPagerAdapter.Tab(HeuresVehiculeFragment.class, getString(R.string.heuresVehicule)),
                new weltafen.atal.views.ViewPagerAdapter.Tab(DiversFournituresFragment.class, getString(R.string.diversFourniture)),
                new weltafen.atal.views.ViewPagerAdapter.Tab(PiecesJointesFragment.class, getString(R.string.piecesJointes)));
    }
}
