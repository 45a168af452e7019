/*
 * Variant of the shared HOM form whose number field is labelled with the numeroDemandeHOM string;
 * it adds no bindings of its own.
 */
package weltafen.atal.views.stock.hom.sorties_hom;

import weltafen.atal.R;
import weltafen.atal.presenters.stock.hom.SortieHOMSurDemandePresenter;

public class NewSortieHOMSurDemandeFragment extends NewSortieHOMBaseFragment {
	public Class<?> getPresenterType() {
		return SortieHOMSurDemandePresenter.class;
	}

	@Override
	String getDesignationNumero() {
		return getString(R.string.numeroDemandeHOM);
	}

}
