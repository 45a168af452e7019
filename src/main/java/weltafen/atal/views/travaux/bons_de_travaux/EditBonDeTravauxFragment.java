/*
 * Shows the work-order edit screen as a view pager with five tabs: general form, labour hours,
 * vehicle hours, miscellaneous supplies and attachments. Each tab is a fragment class with a title
 * read from string resources, and BonDeTravauxPresenter is declared as the presenter type.
 */
package weltafen.atal.views.travaux.bons_de_travaux;

import weltafen.atal.R;
import weltafen.atal.presenters.travaux.bons_de_travaux.BonDeTravauxPresenter;
import weltafen.atal.views.AtalViewPagerFragment;
import weltafen.atal.views.ViewPagerAdapter;
import weltafen.atal.views.common.PiecesJointesFragment;
import weltafen.atal.views.travaux.divers_fourniture.DiversFournituresFragment;
import weltafen.atal.views.travaux.heures_agent.HeuresAgentFragment;
import weltafen.atal.views.travaux.heures_vehicule.HeuresVehiculeFragment;

import androidx.viewpager.widget.PagerAdapter;

public class EditBonDeTravauxFragment
        extends AtalViewPagerFragment {

    @Override
    public Class<?> getPresenterType() {
        return BonDeTravauxPresenter.class;
    }

    @Override
    protected PagerAdapter getAdapter() {
        // Tab order sets page order. Titles are resolved with getString each time the adapter is
        // built, which needs the fragment attached.
        return new ViewPagerAdapter(this,
                new ViewPagerAdapter.Tab(EditBonDeTravauxFormFragment.class, getString(R.string.general)),
                new ViewPagerAdapter.Tab(HeuresAgentFragment.class, getString(R.string.mainDOeuvre)),
                new ViewPagerAdapter.Tab(HeuresVehiculeFragment.class, getString(R.string.heuresVehicule)),
                new ViewPagerAdapter.Tab(DiversFournituresFragment.class, getString(R.string.diversFourniture)),
                new ViewPagerAdapter.Tab(PiecesJointesFragment.class, getString(R.string.piecesJointes))
        );
    }
}
