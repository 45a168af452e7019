/*
 * Binds the OrdresDeReparations filter screen to its parts. getMainClassActivity names
 * OrdresDeReparationActivity and getClassFragment names OrdresDeReparationsFiltreViewPager, the
 * two classes that FiltreBaseActivity asks its subclasses for.
 */
package weltafen.atal.views.filtres.or;

import weltafen.atal.views.filtres.FiltreBaseActivity;
import weltafen.atal.views.filtres.FiltreBaseViewPagerFragment;
import weltafen.atal.views.parc_auto.OrdresDeReparationActivity;

public class OrdresDeReparationsFiltreActivity extends FiltreBaseActivity{

    @Override
    protected Class<?> getMainClassActivity() {
        return OrdresDeReparationActivity.class;
    }

    @Override
    protected Class<? extends FiltreBaseViewPagerFragment> getClassFragment() {
        return OrdresDeReparationsFiltreViewPager.class;
    }
}
