/*
 * Binds the form to SortieSurServicePresenter and relabels the number field with the numeroService
 * string. It fills that field's suggestions from the presenter's services, showing their "Nom"
 * column. Picking a suggestion sends the field text to the presenter as the recipient.
 */
package weltafen.atal.views.stock.sorties;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IStockPresenter;
import weltafen.atal.presenters.stock.sorties.SortieSurServicePresenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class NewSortieSurServiceFormFragment extends NewSortieArticlePretableBaseFragment {

	@Override
	public Class<?> getPresenterType() {
		return SortieSurServicePresenter.class;
	}

	@Override
	public void initDataBindings() {

		final IStockPresenter presenter = getPresenter();

		// The presenter is read before the parent's setup, and the parent's setup must still run
		// before the getView check.
		super.initDataBindings();

		View view = getView();
		if (view == null) {
			return;
		}

		TextView textViewNumero = (TextView) view.findViewById(R.id.sortie_sur_stock_textViewNumero);
		EditText editTextNumero = (EditText) view.findViewById(R.id.sortie_sur_stock_editTextNumero);

		textViewNumero.setText(getString(R.string.numeroService));
		editTextNumero.setHint(getString(R.string.numeroService));

		getViewHelper()
				.setAutoCompleteTextViewAdapter(scanNumero.getId(), presenter.getServices(),
						presenter.getColumnForServiceNumber(), "Nom");
		scanNumero.setOnItemClickListener((parent, view1, position, id) -> {
			// An empty text on pick shows a message and sets no recipient.
			if (TextUtils.isEmpty(scanNumero.getText().toString())) {
				showMessageColonneServiceInexistant();
				return;
			}

			presenter.SetDestinataire(scanNumero.getText().toString());
		});
	}
}
