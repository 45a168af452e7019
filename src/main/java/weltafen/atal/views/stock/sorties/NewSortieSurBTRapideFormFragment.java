/*
 * Reuses the parent stock-exit form for a SortieSurBTRapidePresenter and, once the parent's
 * bindings are in place, only relabels the number field's title and hint with the numeroChantier
 * string.
 */
package weltafen.atal.views.stock.sorties;

import weltafen.atal.R;
import weltafen.atal.presenters.stock.sorties.SortieSurBTRapidePresenter;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class NewSortieSurBTRapideFormFragment extends NewSortieSurStockFormFragment {
    @Override
    public Class<?> getPresenterType() {
        return SortieSurBTRapidePresenter.class;
    }

    @Override
    public void initDataBindings() {
        super.initDataBindings();

        View view = getView();
        // Without a view there is no label to change.
        if (view == null)
            return;

        TextView numeroTextView = view.findViewById(R.id.sortie_sur_stock_textViewNumero);
        EditText numeroEditText = view.findViewById(R.id.sortie_sur_stock_editTextNumero);

        numeroTextView.setText(getString(R.string.numeroChantier));
        numeroEditText.setHint(getString(R.string.numeroChantier));
    }
}
