/*
 * Makes the base filter list show filters of the patrimoine filter set, chosen by the
 * TypeFiltreComplet value returned.
 */
package weltafen.atal.views.filtres.patrimoines;

import weltafen.atal.data.filtres.models.TypeFiltreComplet;
import weltafen.atal.views.filtres.FiltreBaseListFragment;

public class PatrimoinesFiltresListFragment extends FiltreBaseListFragment {

	@Override
	protected TypeFiltreComplet getTypeFiltreComplet() {
		return TypeFiltreComplet.Patrimoines;
	}
}
