/*
 * Ties the list fragment to TypeFiltreComplet.DF, the same value that DFFiltreFragment returns
 * from getTypeFiltreComplet.
 */
package weltafen.atal.views.filtres.df;

import weltafen.atal.data.filtres.models.TypeFiltreComplet;
import weltafen.atal.views.filtres.FiltreBaseListFragment;

public class DFFiltresListFragment extends FiltreBaseListFragment{
    @Override
    protected TypeFiltreComplet getTypeFiltreComplet() {
        return TypeFiltreComplet.DF;
    }
}
