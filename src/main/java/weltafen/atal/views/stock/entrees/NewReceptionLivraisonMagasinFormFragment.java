/*
 * Reuses the reintegration form for receiving a store delivery with a
 * ReceptionLivraisonMagasinPresenter. The number title becomes the purchase order number. After
 * the base bindings, the reintegrated-quantity field is relabelled as delivered quantity and the
 * reintegrant field as retirant, with the same text used for each label and hint.
 */
package weltafen.atal.views.stock.entrees;

import weltafen.atal.R;
import weltafen.atal.presenters.stock.entrees.ReceptionLivraisonMagasinPresenter;

import android.widget.EditText;
import android.widget.TextView;

public class NewReceptionLivraisonMagasinFormFragment extends NewReintegrationFormFragment {
    @Override
    protected String getTitleNumero() {
        return getString(R.string.numeroBonCommande);
    }

    @Override
    public Class<?> getPresenterType() {
        return ReceptionLivraisonMagasinPresenter.class;
    }

    @Override
    public void initDataBindings() {
        super.initDataBindings();
        // Without a view the base bindings have nothing to relabel, so this returns early.
        if (getView() == null) return;

        // The order number field gets focus first, since the rest of the form follows from it.
        txtScanNumero.requestFocus();

        TextView txtQteReintegree = getView().findViewById(R.id.reintegration_sur_stock_textViewQuantiteReintegree);
        EditText editQteReintegree = getView().findViewById(R.id.reintegration_sur_stock_editTextQuantiteReintegree);
        String quantiteLivree = getString(R.string.quantiteLivree);
        txtQteReintegree.setText(quantiteLivree);
        editQteReintegree.setHint(quantiteLivree);
        TextView txtReintegrant = getView().findViewById(R.id.reintegration_sur_stock_textViewReintegrant);
        String retirant = getString(R.string.retirant);
        txtReintegrant.setText(retirant);
        scanReintegrant.setHint(retirant);
    }
}
