/*
 * Pairs the two fragment classes that FiltreBaseViewPagerFragment asks for in the DF filter:
 * getClassFragment gives DFFiltreFragment and getClassListFragment gives DFFiltresListFragment.
 */
package weltafen.atal.views.filtres.df;

import weltafen.atal.views.filtres.FiltreBaseFragment;
import weltafen.atal.views.filtres.FiltreBaseListFragment;
import weltafen.atal.views.filtres.FiltreBaseViewPagerFragment;

public class DFFiltreViewPager extends FiltreBaseViewPagerFragment{
    @Override
    protected Class<? extends FiltreBaseFragment> getClassFragment() {
        return DFFiltreFragment.class;
    }

    @Override
    protected Class<? extends FiltreBaseListFragment> getClassListFragment() {
        return DFFiltresListFragment.class;
    }
}
