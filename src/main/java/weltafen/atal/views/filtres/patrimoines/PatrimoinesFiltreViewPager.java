/*
 * Names the two fragment classes that the base view pager asks for in the patrimoine filter
 * family: the filter form and the filter list.
 */
package weltafen.atal.views.filtres.patrimoines;

import weltafen.atal.views.filtres.FiltreBaseFragment;
import weltafen.atal.views.filtres.FiltreBaseListFragment;
import weltafen.atal.views.filtres.FiltreBaseViewPagerFragment;

public class PatrimoinesFiltreViewPager extends FiltreBaseViewPagerFragment {

	@Override
	protected Class<? extends FiltreBaseFragment> getClassFragment() {
		return PatrimoinesFiltreFragment.class;
	}

	@Override
	protected Class<? extends FiltreBaseListFragment> getClassListFragment() {
		return PatrimoinesFiltresListFragment.class;
	}
}
