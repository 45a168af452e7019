/*
 * Agent variant of the shared HOM form: the number field is labelled with the numeroMatriculeAgent
 * string, and after the shared bindings scanRetirant suggests the presenter's retirants, using the
 * Numero column and FULL_NAME_TIERS.
 */
package weltafen.atal.views.stock.hom.sorties_hom;

import weltafen.atal.R;
import weltafen.atal.presenters.stock.hom.SortieHOMSurAgentPresenter;
import weltafen.atal.views.ViewHelper;

public class NewSortieHOMSurAgentFormFragment extends NewSortieHOMBaseFragment {
	
	public Class<?> getPresenterType() {
		return SortieHOMSurAgentPresenter.class;
	}

	@Override
	String getDesignationNumero() {
		return getString(R.string.numeroMatriculeAgent);
	}

	public void initDataBindings() {
		super.initDataBindings();
		ViewHelper viewHelper = getViewHelper();
		viewHelper.setAutoCompleteTextViewAdapter(scanRetirant.getId(), getPresenter().getRetirants(), "Numero", "FULL_NAME_TIERS");
	}

}
