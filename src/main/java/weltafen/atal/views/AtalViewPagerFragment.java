package weltafen.atal.views;

import weltafen.atal.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

/**
 * Base de la gestion des fragments qui gèrent les pages à la manière d'un form.
 * Les données ne sont visibles que dans un onglet.
 * <b>Le pager comprend aussi une vue PagerTabStrip</b>. Si vous ne le voulez pas ne
 * prenez pas ce fragment mais celui qui ai au dessous.
 */
abstract public class AtalViewPagerFragment extends AtalViewPagerFragmentBase {

    /**
     * Cached in onCreateView and returned by getViewPager in place of the base lookup. It is null
     * until the view exists, or when the layout has no R.id.viewPager.
     */
    private ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  super.onCreateView(inflater,container,savedInstanceState);
        if(view != null) {
            viewPager = view.findViewById(R.id.viewPager);
            if (viewPager != null) {
                // le ViewPager doit être créé pour récupérer l'adaptater.
                viewPager.setAdapter(getAdapter());
                PagerTabStrip tabStrip = view.findViewById(R.id.viewPagerIndicator);
                // Le tabStrip peut être absent du layout.
                if (tabStrip != null) {
                    tabStrip.setTabIndicatorColorResource(R.color.colorPrimary);
                    tabStrip.setDrawFullUnderline(false);
                    // This cast requires the tab strip to be a direct child of the ViewPager.
                    ViewPager.LayoutParams params = (ViewPager.LayoutParams) tabStrip.getLayoutParams();
                    // isDecor makes the ViewPager lay the strip out as a decoration rather than
                    // treating it as a page.
                    params.isDecor = true;
                }
            }
        }
        return view;
    }

    /**
     * Returns the cached field, so the pager is found even when getView() is not yet set.
     */
    @Override
    public ViewPager getViewPager(){
        return viewPager;
    }

    /**
     * @return L'adaptater du viewPager.
     */
    protected abstract PagerAdapter getAdapter();

    @Override
    protected int getLayoutResID() {
        return R.layout.viewpager_with_indicator;
    }
}
