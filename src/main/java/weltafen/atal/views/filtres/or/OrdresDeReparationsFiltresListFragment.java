/*
 * Ties the list fragment to TypeFiltreComplet.OR, the same value that
 * OrdresDeReparationsFiltreFragment returns from getTypeFiltreComplet.
 */
package weltafen.atal.views.filtres.or;

import weltafen.atal.data.filtres.models.TypeFiltreComplet;
import weltafen.atal.views.filtres.FiltreBaseListFragment;

public class OrdresDeReparationsFiltresListFragment extends FiltreBaseListFragment{
    @Override
    protected TypeFiltreComplet getTypeFiltreComplet() {
        return TypeFiltreComplet.OR;
    }
}
