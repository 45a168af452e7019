/*
 * Names the two fragment classes that the base view pager asks for in the task filter family: the
 * filter form and the filter list.
 */
package weltafen.atal.views.filtres.taches;

import weltafen.atal.views.filtres.FiltreBaseFragment;
import weltafen.atal.views.filtres.FiltreBaseListFragment;
import weltafen.atal.views.filtres.FiltreBaseViewPagerFragment;

public class TachesFiltreViewPager extends FiltreBaseViewPagerFragment {

	@Override
	protected Class<? extends FiltreBaseFragment> getClassFragment() {
		return TachesFiltreFragment.class;
	}

	@Override
	protected Class<? extends FiltreBaseListFragment> getClassListFragment() {
		return TachesFiltresListFragment.class;
	}
}
