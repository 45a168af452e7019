package weltafen.atal.views.filtres.or;

import weltafen.atal.views.filtres.FiltreBaseFragment;
import weltafen.atal.views.filtres.FiltreBaseListFragment;
import weltafen.atal.views.filtres.FiltreBaseViewPagerFragment;

/**
 * Pairs the two fragment classes that FiltreBaseViewPagerFragment asks for in the OR filter:
 * getClassFragment gives OrdresDeReparationsFiltreFragment and getClassListFragment gives
 * OrdresDeReparationsFiltresListFragment.
 */
public class OrdresDeReparationsFiltreViewPager extends FiltreBaseViewPagerFragment{
    @Override
    protected Class<? extends FiltreBaseFragment> getClassFragment() {
        return OrdresDeReparationsFiltreFragment.class;
    }

    @Override
    protected Class<? extends FiltreBaseListFragment> getClassListFragment() {
        return OrdresDeReparationsFiltresListFragment.class;
    }
}
