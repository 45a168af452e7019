/*
 * Service variant of the shared HOM form: the number field is labelled with numeroService, and
 * after the shared bindings it suggests the presenter's services through the presenter's
 * service-number column plus Nom. Choosing a suggestion passes the field text to the presenter
 * through SetDestinataire.
 */
package weltafen.atal.views.stock.hom.sorties_hom;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IStockPresenter;
import weltafen.atal.presenters.stock.hom.SortieHOMSurServicePresenter;
import weltafen.atal.views.ViewHelper;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

public class NewSortieHOMSurServiceFragment extends NewSortieHOMBaseFragment {
	public Class<?> getPresenterType() {
		return SortieHOMSurServicePresenter.class;
	}

	@Override
	String getDesignationNumero() {
		return getString(R.string.numeroService);
	}


	public void initDataBindings() {
		super.initDataBindings();
		IStockPresenter presenter = getPresenter();
        final ViewHelper viewHelper = getViewHelper();
		viewHelper.setAutoCompleteTextViewAdapter(scanNumero.getId(), presenter.getServices(), presenter.getColumnForServiceNumber(), "Nom");

		scanNumero.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// If the field is still empty after a choice, showMessageColonneServiceInexistant
            	// runs and no destinataire is set.
            	if (TextUtils.isEmpty(scanNumero.getText().toString())) {
                	showMessageColonneServiceInexistant();
                }
                else {
                	presenter.SetDestinataire(scanNumero.getText().toString());
                }
            }
        });


	}

}
