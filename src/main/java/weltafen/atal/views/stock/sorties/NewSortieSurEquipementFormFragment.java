/*
 * Specialises the stock-exit form for a SortieSurEquipementPresenter. After the parent's bindings,
 * it relabels the number field with the idEquipement string and fills it with suggestions from the
 * presenter's equipment list. It enables NFC scanning on that field, and turns a picked suggestion
 * into the presenter's destinataire.
 */
package weltafen.atal.views.stock.sorties;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IStockPresenter;
import weltafen.atal.data.tables.PatrimoinesTable;
import weltafen.atal.presenters.stock.sorties.SortieSurEquipementPresenter;
import weltafen.atal.views.ViewHelper;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class NewSortieSurEquipementFormFragment extends NewSortieSurStockFormFragment {
    @Override
    public Class<?> getPresenterType() {
        return SortieSurEquipementPresenter.class;
    }

    @Override
    public void initDataBindings() {
        super.initDataBindings();

        View view = getView();
        if (view == null)
            return;

        TextView numeroTextView = view.findViewById(R.id.sortie_sur_stock_textViewNumero);
        EditText numeroEditText = view.findViewById(R.id.sortie_sur_stock_editTextNumero);

        numeroTextView.setText(getString(R.string.idEquipement));
        numeroEditText.setHint(getString(R.string.idEquipement));

        IStockPresenter presenter = getPresenter();
        ViewHelper viewHelper = getViewHelper();

        new PatrimoinesTable();
        // Suggestions come from the presenter's equipment cursor, keyed on its code column, with
        // "CompleteText" passed as the extra argument.
        viewHelper.setAutoCompleteTextViewAdapter(
                scanNumero.getId(),
                presenter.getEquipements(),
                presenter.getColumnForCodeEquipement(),
                "CompleteText");

        scanNumero.setListenerNFC(this);
        scanNumero.showScanNFC();
        scanNumero.setOnItemClickListener((parent, view1, position, id) -> {
            // A pick that leaves the text empty shows the missing-column message instead of
            // setting an empty destinataire.
            if (TextUtils.isEmpty(scanNumero.getText().toString()))
                showMessageColonneEquipementInexistant();
            else
                presenter.SetDestinataire(scanNumero.getText().toString());
        });
    }
}
