/*
 * Adapts the inherited stock-exit form to stock preparation. It relabels the number field as a DF
 * number and disables localisation and article and number scanning. It shows a parcel-number field
 * bound to the presenter only when the presenter reports one. A scan aimed at that parcel field
 * stores its value in the presenter and the field before the inherited setContent also handles it.
 */
package weltafen.atal.views.stock.sorties;

import weltafen.atal.R;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.presenters.stock.sorties.PreparationStockPresenter;
import weltafen.atal.views.ScanCodeBarEditTextView;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

public class NewPreparationStockFragment extends NewSortieSurStockFormFragment {

    private ScanCodeBarEditTextView scanColis;

    @Override
    public Class<?> getPresenterType() {
        return PreparationStockPresenter.class;
    }

    @Override
    public void initDataBindings() {
        super.initDataBindings();
        View view = getView();
        if(view == null)
            return;
        TextView textViewNumero = view.findViewById(R.id.sortie_sur_stock_textViewNumero);
        EditText editTextNumero = view.findViewById(R.id.sortie_sur_stock_editTextNumero);
        // The inherited layout's number views are reused; only their label and hint change.
        textViewNumero.setText(getString(R.string.numeroDF));
        editTextNumero.setHint(getString(R.string.numeroDF));

        //On désactive l'utilisation de localisations
        Spinner spinnerLocalisation = getView().findViewById(R.id.sortie_sur_stock_spinnerLocalisation);
        spinnerLocalisation.setEnabled(false);

        //On désactive le scan en forçant la non focusabilité
        scanArticle.setFocusable(false);
        scanArticle.setClickable(false);
        scanNumero.setFocusable(false);
        scanNumero.setClickable(false);

        TextView textViewColis = view.findViewById(R.id.sortie_sur_stock_textViewColis);
        scanColis = view.findViewById(R.id.sortie_sur_stock_editTextColis);
        scanColis.setListener(this);
        // Without a parcel number the field is hidden and left unbound, though its scan listener
        // is still set above.
        if (((PreparationStockPresenter) getPresenter()).hasNumeroColis()){
            textViewColis.setVisibility(View.VISIBLE);
            scanColis.setVisibility(View.VISIBLE);
            DataBinding associations[] = new DataBinding[] {
                    new DataBinding("numeroColis", R.id.sortie_sur_stock_editTextColis, R.id.sortie_sur_stock_textViewColis),
            };
            addDataBindings(associations);
        } else {
            textViewColis.setVisibility(View.GONE);
            scanColis.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean setContent(final String content) {

        // The parcel value is stored first, then the inherited handling still runs and its result
        // is returned.
        if (this.idScanEditText== this.scanColis.getId()){
            getPresenter().SetNumColis(content);
            this.scanColis.setText(content);
        }
        return super.setContent(content);
    }

    @Override
    protected boolean isIdScanForSetContent() {
        // Only the article field counts here; the parcel field is matched directly in setContent
        // instead.
        return this.idScanEditText==this.scanArticle.getId();
    }
}
