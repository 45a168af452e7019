package weltafen.atal.views;

import weltafen.atal.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Comme AtalViewPagerFragment, mais les titres des pages sont affichés par un TabLayout
 * (R.id.tabLayout) placé au-dessus du ViewPager, et non par un PagerTabStrip.
 */
abstract public class AtalViewPagerTabLayoutFragment extends AtalViewPagerFragmentBase {

    /**
     * Cached in onCreateView. It is null until the view exists, or when the layout has no
     * R.id.viewPager.
     */
    private ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            viewPager = view.findViewById(R.id.viewPager);
            if (viewPager != null) {
                viewPager.setAdapter(getAdapter());
                // Les onglets reprennent les titres de l'adaptateur (getPageTitle).
                TabLayout tabLayout = view.findViewById(R.id.tabLayout);
                if (tabLayout != null) {
                    tabLayout.setupWithViewPager(viewPager);
                }
            }
        }
        return view;
    }

    @Override
    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * @return L'adaptater du viewPager.
     */
    protected abstract PagerAdapter getAdapter();

    @Override
    protected int getLayoutResID() {
        return R.layout.viewpager_with_tablayout;
    }
}
