/*
 * Binds the parent's form to SortieSurVehiculePresenter and relabels the number field with the
 * idVehicule string. It fills the field's suggestions from the presenter's equipment, showing the
 * "Text" column, and restores the NFC scanning the parent hid. Picking a suggestion sets the
 * recipient from the field text.
 */
package weltafen.atal.views.stock.sorties;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IStockPresenter;
import weltafen.atal.presenters.stock.sorties.SortieSurVehiculePresenter;
import weltafen.atal.views.ViewHelper;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class NewSortieSurVehiculeFormFragment extends NewSortieSurStockFormFragment {

	@Override
	public Class<?> getPresenterType() {
		return SortieSurVehiculePresenter.class;
	}

	@Override
	public void initDataBindings() {

		super.initDataBindings();

		View view = getView();
		if (view == null) {
			return;
		}

		TextView textViewNumero = (TextView) view.findViewById(R.id.sortie_sur_stock_textViewNumero);
		EditText editTextNumero = (EditText) view.findViewById(R.id.sortie_sur_stock_editTextNumero);

		textViewNumero.setText(getString(R.string.idVehicule));
		editTextNumero.setHint(getString(R.string.idVehicule));

		final IStockPresenter presenter = getPresenter();
		ViewHelper viewHelper = getViewHelper();

		viewHelper
				.setAutoCompleteTextViewAdapter(scanNumero.getId(), presenter.getEquipements(), presenter.getColumnForCodeEquipement(),
						"Text");
		// The parent calls hideScanNFC on this field, so NFC must be listened for and shown again
		// here.
		scanNumero.setListenerNFC(this);
		scanNumero.showScanNFC();

		scanNumero.setOnItemClickListener((parent, v, position, id) -> {
			// An empty text on pick shows a message and sets no recipient.
			if (TextUtils.isEmpty(scanNumero.getText().toString())) {
				showMessageColonneParcInexistant();
				return;
			}

			presenter.SetDestinataire(scanNumero.getText().toString());

		});
	}
}
