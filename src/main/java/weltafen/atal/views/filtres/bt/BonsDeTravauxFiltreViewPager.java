/*
 * Pairs the two fragment classes that FiltreBaseViewPagerFragment asks for in the BT filter:
 * getClassFragment gives BonsDeTravauxFiltreFragment and getClassListFragment gives
 * BonsDeTravauxFiltresListFragment.
 */
package weltafen.atal.views.filtres.bt;

import weltafen.atal.views.filtres.FiltreBaseFragment;
import weltafen.atal.views.filtres.FiltreBaseListFragment;
import weltafen.atal.views.filtres.FiltreBaseViewPagerFragment;

public class BonsDeTravauxFiltreViewPager extends FiltreBaseViewPagerFragment{
    @Override
    protected Class<? extends FiltreBaseFragment> getClassFragment() {
        return BonsDeTravauxFiltreFragment.class;
    }

    @Override
    protected Class<? extends FiltreBaseListFragment> getClassListFragment() {
        return BonsDeTravauxFiltresListFragment.class;
    }
}
