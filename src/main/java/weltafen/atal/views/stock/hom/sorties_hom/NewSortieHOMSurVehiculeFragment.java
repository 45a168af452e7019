/*
 * Vehicle variant of the shared HOM form: the number field is labelled with
 * numeroImmatriculationVehicule, suggests the presenter's equipements by their code column plus
 * Text, and also accepts NFC. A chosen suggestion becomes the presenter's destinataire, while
 * empty text shows showMessageColonneParcInexistant instead.
 */
package weltafen.atal.views.stock.hom.sorties_hom;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IStockPresenter;
import weltafen.atal.presenters.stock.hom.SortieHOMSurVehiculePresenter;
import weltafen.atal.views.ViewHelper;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

public class NewSortieHOMSurVehiculeFragment extends NewSortieHOMBaseFragment {
	public Class<?> getPresenterType() {
		return SortieHOMSurVehiculePresenter.class;
	}

	@Override
	String getDesignationNumero() {
		return getString(R.string.numeroImmatriculationVehicule);
	}


	public void initDataBindings() {
		super.initDataBindings();

		IStockPresenter presenter = getPresenter();
		ViewHelper viewHelper = getViewHelper();

		viewHelper.setAutoCompleteTextViewAdapter(scanNumero.getId(), presenter.getEquipements(), presenter.getColumnForCodeEquipement(), "Text");

		// In this variant the number field also gets this fragment as NFC listener and shows its
		// NFC control.
		scanNumero.setListenerNFC(this);
		scanNumero.showScanNFC();

		scanNumero.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	if (TextUtils.isEmpty(scanNumero.getText().toString())) {
            		showMessageColonneParcInexistant();
            	}
            	else
            		presenter.SetDestinataire(scanNumero.getText().toString());
            }
        });
	}

}
