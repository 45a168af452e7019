/*
 * Binds the parent's form to SortieSurTachePresenter and changes only the number field's label and
 * hint to the numeroTache string. The number field keeps the parent's barcode-only scanning
 * without suggestions.
 */
package weltafen.atal.views.stock.sorties;

import weltafen.atal.R;
import weltafen.atal.presenters.stock.sorties.SortieSurTachePresenter;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class NewSortieSurTacheFormFragment extends NewSortieSurStockFormFragment {

	@Override
	public Class<?> getPresenterType() {
		return SortieSurTachePresenter.class;
	}

	@Override
	public void initDataBindings() {

		super.initDataBindings();

		View view = getView();
		// The parent has already returned without binding in this case, so its fields stay null.
		if (view == null) {
			return;
		}

		TextView textViewNumero = (TextView) view.findViewById(R.id.sortie_sur_stock_textViewNumero);
		EditText editTextNumero = (EditText) view.findViewById(R.id.sortie_sur_stock_editTextNumero);

		textViewNumero.setText(getString(R.string.numeroTache));
		editTextNumero.setHint(getString(R.string.numeroTache));
	}
}
