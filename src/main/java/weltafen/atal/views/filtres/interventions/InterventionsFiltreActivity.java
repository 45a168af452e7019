/*
 * Binds the interventions filter screen to its parts. getMainClassActivity names
 * InterventionsActivity and getClassFragment names InterventionsFiltreViewPager, the two classes
 * that FiltreBaseActivity asks its subclasses for.
 */
package weltafen.atal.views.filtres.interventions;

import weltafen.atal.views.filtres.FiltreBaseActivity;
import weltafen.atal.views.filtres.FiltreBaseViewPagerFragment;
import weltafen.atal.views.travaux.interventions.InterventionsActivity;

public class InterventionsFiltreActivity extends FiltreBaseActivity{
    @Override
    protected Class<?> getMainClassActivity() {
        return InterventionsActivity.class;
    }

    @Override
    protected Class<? extends FiltreBaseViewPagerFragment> getClassFragment() {
        return InterventionsFiltreViewPager.class;
    }
}
