/*
 * Pairs the two fragment classes that FiltreBaseViewPagerFragment asks for in the interventions
 * filter: getClassFragment gives InterventionsFiltreFragment and getClassListFragment gives
 * InterventionsFiltresListFragment.
 */
package weltafen.atal.views.filtres.interventions;

import weltafen.atal.views.filtres.FiltreBaseFragment;
import weltafen.atal.views.filtres.FiltreBaseListFragment;
import weltafen.atal.views.filtres.FiltreBaseViewPagerFragment;

public class InterventionsFiltreViewPager extends FiltreBaseViewPagerFragment{
    @Override
    protected Class<? extends FiltreBaseFragment> getClassFragment() {
        return InterventionsFiltreFragment.class;
    }

    @Override
    protected Class<? extends FiltreBaseListFragment> getClassListFragment() {
        return InterventionsFiltresListFragment.class;
    }
}
