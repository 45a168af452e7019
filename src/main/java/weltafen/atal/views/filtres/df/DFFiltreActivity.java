/*
 * Binds the DF filter screen to its parts. getMainClassActivity names
 * DemandesDeFournituresListActivity and getClassFragment names DFFiltreViewPager, the two classes
 * that FiltreBaseActivity asks its subclasses for.
 */
package weltafen.atal.views.filtres.df;

import weltafen.atal.views.demandes_fournitures.DemandesDeFournituresListActivity;
import weltafen.atal.views.filtres.FiltreBaseActivity;
import weltafen.atal.views.filtres.FiltreBaseViewPagerFragment;

public class DFFiltreActivity extends FiltreBaseActivity{
    @Override
    protected Class<?> getMainClassActivity() {
        return DemandesDeFournituresListActivity.class;
    }

    @Override
    protected Class<? extends FiltreBaseViewPagerFragment> getClassFragment() {
        return DFFiltreViewPager.class;
    }
}
