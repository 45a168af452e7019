/*
 * Builds a reduced exit form for a SortieSurDFRapidePresenter that keeps only the retirant and
 * number fields. It hides the article, quantity, location, description and photo rows and does its
 * own binding instead of calling the parent's initDataBindings. A scan goes first to the parent's
 * setContent; only when that returns false is the content stored in the retirant or number field,
 * both on screen and on the presenter. The scan order covers just those two fields.
 */
package weltafen.atal.views.stock.sorties;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IStockPresenter;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.presenters.stock.sorties.SortieSurDFRapidePresenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class NewSortieSurDFRapideFormFragment extends NewSortieSurStockFormFragment {
    @Override
    public Class<?> getPresenterType() {
        return SortieSurDFRapidePresenter.class;
    }

    @Override
    public void initDataBindings() {
        View view = getView();
        if (view == null)
            return;

        TextView numeroTextView = view.findViewById(R.id.sortie_sur_stock_textViewNumero);
        EditText numeroEditText = view.findViewById(R.id.sortie_sur_stock_editTextNumero);

        numeroTextView.setText(getString(R.string.numeroDF));
        numeroEditText.setHint(getString(R.string.numeroDF));

        // Both the input and its label are hidden for each of the five unused rows, so no empty
        // captions are left behind.
        view.findViewById(R.id.sortie_sur_stock_editTextArticle).setVisibility(View.GONE);
        view.findViewById(R.id.sortie_sur_stock_textViewArticle).setVisibility(View.GONE);
        view.findViewById(R.id.sortie_sur_stock_editTextQuantite).setVisibility(View.GONE);
        view.findViewById(R.id.sortie_sur_stock_textViewQuantite).setVisibility(View.GONE);
        view.findViewById(R.id.sortie_sur_stock_spinnerLocalisation).setVisibility(View.GONE);
        view.findViewById(R.id.sortie_sur_stock_textViewLocalisation).setVisibility(View.GONE);
        view.findViewById(R.id.sortie_sur_stock_editTextDescription).setVisibility(View.GONE);
        view.findViewById(R.id.sortie_sur_stock_textViewDescription).setVisibility(View.GONE);
        view.findViewById(R.id.sortie_sur_stock_imageViewPhoto).setVisibility(View.GONE);
        view.findViewById(R.id.sortie_sur_stock_textViewPhoto).setVisibility(View.GONE);

        IStockPresenter presenter = getPresenter();

        // Because the parent's initDataBindings is not called, the two scan fields are looked up
        // here.
        scanNumero = getView().findViewById(R.id.sortie_sur_stock_editTextNumero);
        scanRetirant = getView().findViewById(R.id.sortie_sur_stock_editTextRetirant);

        // The retirant label is marked as required only when the presenter says a retirant is
        // mandatory.
        if(getPresenter().getRetirantIsObligatoire()) {
            getViewHelper().setRequired(R.id.sortie_sur_stock_textViewRetirant);
        }

        scanNumero.setListenerCB(this);
        // The number field takes barcode scans only; its NFC control is hidden.
        scanNumero.hideScanNFC();

        scanRetirant.setListener(this);

        // Retirant suggestions show two presenter columns.
        getViewHelper().setAutoCompleteTextViewAdapter(
                scanRetirant.getId(),
                presenter.getRetirants(),
                presenter.getColumnForRetirants(),
                presenter.get2ndColumnForRetirants());

        // Only "dest" and "retirant" are bound, matching the two fields left visible.
        addDataBindings(new DataBinding("dest", R.id.sortie_sur_stock_editTextNumero, R.id.sortie_sur_stock_textViewNumero),
                        new DataBinding("retirant", R.id.sortie_sur_stock_editTextRetirant, R.id.sortie_sur_stock_textViewRetirant));
    }

    @Override
    public boolean setContent(String content) {
        IStockPresenter presenter = getPresenter();
        // The retirant and number fields are handled only when the parent reports that it did not
        // take the content.
        if (!super.setContent(content)) {
            if (idScanEditText == scanRetirant.getId()) {
                presenter.SetRetirant(content);
                scanRetirant.setText(content);
            } else if (idScanEditText == scanNumero.getId()) {
                presenter.SetDestinataire(content);
                scanNumero.setText(content);
            }
        }
        return true;
    }

    @Override
    protected boolean isIdScanForSetContent() {
        // Only a scan into the article field qualifies, even though that field is hidden here.
        return idScanEditText == scanArticle.getId();
    }
    @Override
    public Integer knowNextScan() {
        // Retirant comes first, then number; null once both are filled.
        if (TextUtils.isEmpty(scanRetirant.getText()))
            return scanRetirant.getId();
        else if (TextUtils.isEmpty(scanNumero.getText()))
            return scanNumero.getId();
        return null;
    }
}
