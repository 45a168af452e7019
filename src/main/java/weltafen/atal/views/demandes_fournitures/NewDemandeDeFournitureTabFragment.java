/*
 * Shows a new supply request as three pager tabs: the general form, the article lines and the
 * attachments. The first two tabs receive this fragment's arguments and the attachments tab gets
 * none. Activity results are passed on to every child fragment.
 */
package weltafen.atal.views.demandes_fournitures;

import weltafen.atal.R;
import weltafen.atal.presenters.demandes_fournitures.DemandeDeFourniturePresenter;
import weltafen.atal.views.AtalViewPagerFragment;
import weltafen.atal.views.ViewPagerAdapter;
import weltafen.atal.views.common.PiecesJointesFragment;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

public class NewDemandeDeFournitureTabFragment extends AtalViewPagerFragment {
    @Override
    public Class<?> getPresenterType() {
        return DemandeDeFourniturePresenter.class;
    }

    @Override
    protected PagerAdapter getAdapter() {
        return new ViewPagerAdapter(this,
                new ViewPagerAdapter.Tab(NewDemandeDeFournitureFormFragment.class, getString(R.string.general), getArguments()),
                new ViewPagerAdapter.Tab(DFLignesFragment.class, getString(R.string.articles), getArguments()),
                new ViewPagerAdapter.Tab(PiecesJointesFragment.class, getString(R.string.piecesJointes))
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are not filtered by request code; each child fragment decides for itself whether
        // a result is meant for it.
        for (Fragment fragment : getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
