/*
 * Builds a two-tab pager for one filter type: the first tab holds the subclass's current-filter
 * fragment and the second holds its saved-filters list. swapToList moves the pager and passes a
 * filter id to the list fragment, which selects that filter.
 */
package weltafen.atal.views.filtres;

import weltafen.atal.presenters.common.FiltrePresenter;
import weltafen.atal.views.AtalViewPagerTabLayoutFragment;
import weltafen.atal.views.ViewPagerAdapter;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

abstract public class FiltreBaseViewPagerFragment extends
        AtalViewPagerTabLayoutFragment {

    @Override
        public Class<?> getPresenterType() {
            return FiltrePresenter.class;
        }

    @Override
        protected PagerAdapter getAdapter() {
            // The tab order matters, because swapToList expects the list fragment to be the second
            // child fragment.
            ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(this,
                    new ViewPagerAdapter.Tab(getClassFragment(), "Filtre courant"),
                    new ViewPagerAdapter.Tab(getClassListFragment(), "Filtres enregistrés"));
            return viewPagerAdapter;
        }
    @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

        }
    protected abstract Class<? extends FiltreBaseFragment> getClassFragment();
    protected abstract Class <? extends FiltreBaseListFragment> getClassListFragment();

    // Affiche la liste des filtres enregistrés et y sélectionne le filtre donné
    public void swapToList(Long fltrId) {
        ViewPager viewPager = getViewPager();
        if ( viewPager != null)
            viewPager.setCurrentItem(2);

        List<Fragment> fragments = getChildFragmentManager().getFragments();
        // If fewer than two child fragments exist, or the second is not a list fragment, the id is
        // dropped and nothing is selected.
        if (fragments.size() >= 2) {
            Fragment fragment = fragments.get(1);
            if (fragment instanceof FiltreBaseListFragment) {
                ((FiltreBaseListFragment) fragment).selectItemAfterSwap (fltrId);
            }
        }
    }

    @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            super.onCreateOptionsMenu(menu, inflater);
        }

    @Override
        protected boolean showOptionsMenu ()
        {
            return true;
        }
}
