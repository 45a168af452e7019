/*
 * Ties the list fragment to TypeFiltreComplet.INT, the same value that InterventionsFiltreFragment
 * returns from getTypeFiltreComplet.
 */
package weltafen.atal.views.filtres.interventions;

import weltafen.atal.data.filtres.models.TypeFiltreComplet;
import weltafen.atal.views.filtres.FiltreBaseListFragment;

public class InterventionsFiltresListFragment extends FiltreBaseListFragment{
    @Override
    protected TypeFiltreComplet getTypeFiltreComplet() {
        return TypeFiltreComplet.INT;
    }
}
