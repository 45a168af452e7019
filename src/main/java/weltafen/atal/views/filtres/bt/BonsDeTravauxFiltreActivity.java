/*
 * Binds the BonsDeTravaux filter screen to its parts. getMainClassActivity names
 * BonsDeTravauxActivity and getClassFragment names BonsDeTravauxFiltreViewPager, the two classes
 * that FiltreBaseActivity asks its subclasses for.
 */
package weltafen.atal.views.filtres.bt;

import weltafen.atal.views.filtres.FiltreBaseActivity;
import weltafen.atal.views.filtres.FiltreBaseViewPagerFragment;
import weltafen.atal.views.travaux.bons_de_travaux.BonsDeTravauxActivity;

public class BonsDeTravauxFiltreActivity extends FiltreBaseActivity{

    @Override
    protected Class<?> getMainClassActivity() {
        return BonsDeTravauxActivity.class;
    }

    @Override
    protected Class<? extends FiltreBaseViewPagerFragment> getClassFragment() {
        return BonsDeTravauxFiltreViewPager.class;
    }
}
