/*
 * Tabbed container for a new demande de travaux, tied to DemandeDeTravauxPresenter.
 */
package weltafen.atal.views.travaux.demandes_de_travaux;

import weltafen.atal.R;
import weltafen.atal.presenters.travaux.demandes_de_travaux.DemandeDeTravauxPresenter;
import weltafen.atal.views.AtalViewPagerFragment;
import weltafen.atal.views.ViewPagerAdapter;
import weltafen.atal.views.common.PiecesJointesFragment;

import androidx.viewpager.widget.PagerAdapter;

public class NewDemandeDeTravauxFragment extends AtalViewPagerFragment {

    @Override
    public Class<?> getPresenterType() {
        return DemandeDeTravauxPresenter.class;
    }

    // region Initialization

    @Override
    protected PagerAdapter getAdapter() {
        // Tabs appear in argument order: the form first, then PiecesJointesFragment. Each tab is
        // titled from a string resource.
        return new ViewPagerAdapter(
                this,
                new ViewPagerAdapter.Tab(NewDemandeDeTravauxFormFragment.class, getString(R.string.general)),
                new ViewPagerAdapter.Tab(PiecesJointesFragment.class, getString(R.string.piecesJointes)));
    }

    // endregion
}
