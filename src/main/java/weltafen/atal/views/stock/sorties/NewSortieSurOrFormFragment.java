/*
 * Specialises the stock-exit form for a SortieSurORPresenter. It titles the number field with the
 * numeroOR string and, through setNumeroOR, either sets the field's hint or, when the presenter
 * already holds a number, fills the field and opens a dialog for choosing the magasin. The dialog
 * lists the presenter's magasins cursor, preselects its default, and on OK passes the last
 * selected id to the presenter. A non-null magasinId then keeps later rebinding from repeating
 * this.
 */
package weltafen.atal.views.stock.sorties;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.ISortieSurStock;
import weltafen.atal.presenters.stock.sorties.SortieSurORPresenter;
import weltafen.atal.views.ViewHelper;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

public class NewSortieSurOrFormFragment extends NewSortieSurStockFormFragment {
    /**
     * Null until the spinner reports a selection; initDataBindings tests it to decide whether to
     * run setNumeroOR again.
     */
    private Long magasinId = null;
    /**
     * Set when the dialog is shown and never reset, so the dialog appears at most once per
     * fragment instance.
     */
    private boolean alertDialogShowing = false;

    @Override
    public Class<?> getPresenterType() {
        return SortieSurORPresenter.class;
    }

    @Override
    public void initDataBindings() {
        super.initDataBindings();

        if(getView() != null) {
        TextView textViewNumero = getView().findViewById(R.id.sortie_sur_stock_textViewNumero);
            textViewNumero.setText(getString(R.string.numeroOR));

            // Si on a pas déjà setté le numéro de formalité et qu'on l'a renvoyé, on l'alimente dans la vue
            if (magasinId == null) {
                setNumeroOR();
            }
        }
    }

    private void setNumeroOR() {
        if(getView() != null) {
            String numOR = getPresenter().getNumeroOrdreDeReparation();
            EditText txtNumOR = getView().findViewById(R.id.sortie_sur_stock_editTextNumero);

            // The hint is set only in this branch; a prefilled field gets its text instead.
            if (numOR == null) {
                txtNumOR.setHint(getString(R.string.numeroOR));
            } else {
                // Si on a déjà l'information, on le met directement dans le champ N° OR
              txtNumOR.post(()->txtNumOR.setText(numOR));

                // On affiche une alerte à l'utilisateur avec la possibilité de choisir le magasin
                if(!alertDialogShowing) {
                    showAlertDialog();
                }
            }
        }
    }

    private void showAlertDialog() {
        // The presenter is read through the ISortieSurStock interface for the magasins cursor and
        // default id.
        ISortieSurStock presenter = (ISortieSurStock) getPresenter();

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setTitle(R.string.appName);

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.filter_caract_item, null);
        alertDialog.setView(dialogView);

        Spinner spinnerMagasins = dialogView.findViewById(R.id.spinnerCaract);
        SimpleCursorAdapter magasinAdapter = new SimpleCursorAdapter(getContext(), R.layout.caract_row, presenter.getMagasins(), new String[] { "Libelle" }, new int[]{ R.id.caract_row_textViewLibelle }, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        spinnerMagasins.setAdapter(magasinAdapter);

        // The spinner is preselected only when the presenter has a default; otherwise it starts on
        // its first row.
        Long defaultMagasinId = presenter.getDefaultMagasinId();
        if(defaultMagasinId != null)
            ViewHelper.setSelection(spinnerMagasins, defaultMagasinId);

        spinnerMagasins.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                // id is the cursor row's _id from SimpleCursorAdapter.
                magasinId = id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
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
