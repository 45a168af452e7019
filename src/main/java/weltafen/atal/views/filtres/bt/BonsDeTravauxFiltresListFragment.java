/*
 * Ties the list fragment to TypeFiltreComplet.BT, the same value that BonsDeTravauxFiltreFragment
 * returns from getTypeFiltreComplet.
 */
package weltafen.atal.views.filtres.bt;

import weltafen.atal.data.filtres.models.TypeFiltreComplet;
import weltafen.atal.views.filtres.FiltreBaseListFragment;

public class BonsDeTravauxFiltresListFragment extends FiltreBaseListFragment{
    @Override
    protected TypeFiltreComplet getTypeFiltreComplet() {
        return TypeFiltreComplet.BT;
    }
}
