/*
 * Ties the patrimoine filter screen to the patrimoine activity and to the view pager that hosts
 * its filter pages; the base activity does the rest.
 */
package weltafen.atal.views.filtres.patrimoines;

import weltafen.atal.views.filtres.FiltreBaseActivity;
import weltafen.atal.views.filtres.FiltreBaseViewPagerFragment;
import weltafen.atal.views.patrimoine.PatrimoineActivity;

public class PatrimoinesFiltreActivity extends FiltreBaseActivity {

	@Override
	protected Class<?> getMainClassActivity() {
		return PatrimoineActivity.class;
	}

	@Override
	protected Class<? extends FiltreBaseViewPagerFragment> getClassFragment() {
		return PatrimoinesFiltreViewPager.class;
	}
}
