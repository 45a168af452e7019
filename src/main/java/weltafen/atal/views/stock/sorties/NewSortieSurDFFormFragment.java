/*
 * Specialises the stock-exit form for a SortieSurDFPresenter. The number field's title and hint
 * come from the presenter's getTitleNumeroScan. When the presenter already has a number,
 * initDataBindings fills the number field and opens a dialog for choosing the magasin. The dialog
 * lists the presenter's magasins cursor, preselects its default, and on OK hands the presenter the
 * id last selected in the spinner. Once a selection exists, later rebinding leaves the field and
 * the dialog alone.
 */
package weltafen.atal.views.stock.sorties;

import weltafen.atal.R;
import weltafen.atal.presenters.stock.sorties.SortieSurDFPresenter;
import weltafen.atal.views.ViewHelper;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

public class NewSortieSurDFFormFragment extends NewSortieSurStockFormFragment {
    /**
     * magasinId stays null until a spinner item is selected; initDataBindings checks it to decide
     * whether to re-run setNumeroDF.
     */
    private Long magasinId = null;
    /**
     * Set when the dialog is shown and never reset, so the dialog appears at most once per
     * fragment instance.
     */
    private boolean alertDialogShowing = false;

    @Override
    public Class<?> getPresenterType() {
        return SortieSurDFPresenter.class;
    }

    @Override
    public SortieSurDFPresenter getPresenter() {
        return (SortieSurDFPresenter) super.getPresenter();
    }

    @Override
    public void initDataBindings() {
        super.initDataBindings();

        View view = getView();

        if(view != null) {
            TextView textViewNumero = view.findViewById(R.id.sortie_sur_stock_textViewNumero);
            EditText editTextNumero = view.findViewById(R.id.sortie_sur_stock_editTextNumero);
            // A single presenter value serves as both the title and the hint.
            String titleNumeroScan = getPresenter().getTitleNumeroScan();
            textViewNumero.setText(titleNumeroScan);
            editTextNumero.setHint(titleNumeroScan);

            // Si on a pas déjà setté le numéro de formalité et qu'on l'a renvoyé, on l'alimente dans la vue
            if (magasinId == null) {
                setNumeroDF();
            }
        }
    }

    private void setNumeroDF() {
        String numDF = getPresenter().getNumeroDemandeDeFournitures();
        // With no number from the presenter, the field keeps the hint set above and no dialog is
        // shown.
        if (numDF == null || getView() == null)
            return;

        EditText txtNumDF = getView().findViewById(R.id.sortie_sur_stock_editTextNumero);
        // The write goes through the view's message queue, so it happens after initDataBindings
        // has returned.
        txtNumDF.post(() -> txtNumDF.setText(numDF));
        if (!alertDialogShowing) {
            showAlertDialog();
        }
    }

    private void showAlertDialog() {
        SortieSurDFPresenter presenter = getPresenter();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setTitle(R.string.appName);

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.filter_caract_item, null);
        alertDialog.setView(dialogView);

        Spinner spinnerMagasins = dialogView.findViewById(R.id.spinnerCaract);
        SimpleCursorAdapter magasinAdapter = new SimpleCursorAdapter(getContext(), R.layout.caract_row, presenter.getMagasins(), new String[]{"Libelle"}, new int[]{R.id.caract_row_textViewLibelle}, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        spinnerMagasins.setAdapter(magasinAdapter);

        // The spinner is preselected only when the presenter has a default; otherwise it starts on
        // its first row.
        Long defaultMagasinId = presenter.getDefaultMagasinId();
        if (defaultMagasinId != null)
            ViewHelper.setSelection(spinnerMagasins, defaultMagasinId);

        spinnerMagasins.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                // id is the cursor row's _id as supplied by SimpleCursorAdapter, and it is the
                // value tested in initDataBindings.
                magasinId = id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        alertDialog.setPositiveButton("OK", (dialog, which) -> {
            // If no selection callback has run, the presenter receives null.
            getPresenter().setMagasinId(magasinId);
        });

        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.setMessage("Veuillez choisir le magasin");
        // changeCursor(null) on dismiss closes the magasins cursor held by the adapter.
        alertDialog.show().setOnDismissListener(d -> magasinAdapter.changeCursor(null));
        alertDialogShowing = true;
    }
}
