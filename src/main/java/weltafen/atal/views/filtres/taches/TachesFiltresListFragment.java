/*
 * Lists task filters and, when one is opened for editing, tells the filter activity which main
 * activity class to use.
 */
package weltafen.atal.views.filtres.taches;

import weltafen.atal.data.filtres.models.TypeFiltreComplet;
import weltafen.atal.views.filtres.FiltreBaseListFragment;

import android.content.Intent;

public class TachesFiltresListFragment extends FiltreBaseListFragment {

	@Override
	protected TypeFiltreComplet getTypeFiltreComplet() {
		return TypeFiltreComplet.Taches;
	}

	@Override
	protected Intent getIntentToEdit(long intFiltreRowId) {
		// The presenter's main class name goes into the CLASS_INTENT extra, which
		// TachesFiltreActivity loads back with Class.forName.
		Intent intentToEdit = super.getIntentToEdit(intFiltreRowId);
		intentToEdit.putExtra(TachesFiltreActivity.CLASS_INTENT, getPresenter().getMainClassActivity().getName());
		return intentToEdit;
	}
}
