/*
 * Builds the three tabs for editing a supply request: the general form, the article lines and the
 * attachments. The first two tabs receive this fragment's arguments, and the attachments tab gets
 * none.
 */
package weltafen.atal.views.demandes_fournitures;

import weltafen.atal.R;
import weltafen.atal.presenters.demandes_fournitures.DemandeDeFourniturePresenter;
import weltafen.atal.views.AtalViewPagerFragment;
import weltafen.atal.views.ViewPagerAdapter;
import weltafen.atal.views.common.PiecesJointesFragment;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Le fragment basé sur un Tab_layout et viewpager et regroupant les différents onglets liés à l'edition d'une demande de fourniture
 */
public class EditDemandeDeFournitureTabFragment extends AtalViewPagerFragment {

    @Override
    public Class<?> getPresenterType() {
        return DemandeDeFourniturePresenter.class;
    }

    @Override
    protected PagerAdapter getAdapter() {
        // The order of the Tab entries is the order of the pages, so the general form opens first.
        return new ViewPagerAdapter(this,
                new ViewPagerAdapter.Tab(EditDemandeDeFournitureFormFragment.class, getString(R.string.general), getArguments()),
                new ViewPagerAdapter.Tab(DFLignesFragment.class, getString(R.string.articles), getArguments()),
                new ViewPagerAdapter.Tab(PiecesJointesFragment.class, getString(R.string.piecesJointes)));
    }

}
