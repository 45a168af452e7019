/*
 * Specialises the lendable-article exit form for a SortieSurBTPresenter. It relabels the number
 * field with the numeroBT string. When the presenter already holds a number, it fills the number
 * field and opens a dialog for choosing the magasin. The dialog's spinner lists the presenter's
 * magasins cursor and preselects its default; OK passes the last selected id to the presenter, and
 * dismissing the dialog releases the cursor. A non-null magasinId stops later initDataBindings
 * calls from repeating the prefill.
 */
package weltafen.atal.views.stock.sorties;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.ISortieSurStock;
import weltafen.atal.presenters.stock.sorties.SortieSurBTPresenter;
import weltafen.atal.views.ViewHelper;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

public class NewSortieSurBTFormFragment extends NewSortieArticlePretableBaseFragment {
    /**
     * This private field, not the base class's magasinId, is the one set by the spinner and read
     * by the OK button and initDataBindings.
     */
    private Long magasinId = null;
    /**
     * Set when the dialog is shown and never reset, so showAlertDialog runs at most once per
     * fragment instance.
     */
    private boolean alertDialogShowing = false;

    @Override
    public Class<?> getPresenterType() {
        return SortieSurBTPresenter.class;
    }

    @Override
    public SortieSurBTPresenter getPresenter() {
        return (SortieSurBTPresenter) super.getPresenter();
    }

    @Override
    public void initDataBindings() {
        super.initDataBindings();

        View view = getView();
        if (view != null) {
            TextView numeroTextView = view.findViewById(R.id.sortie_sur_stock_textViewNumero);
            numeroTextView.setText(getString(R.string.numeroBT));
            scanNumero.setHint(getString(R.string.numeroBT));

            // Once a magasin has been selected, rebinding skips both the prefill and the dialog.
            if (magasinId == null) {
                setNumeroBT();
            }
        }
    }

    private void setNumeroBT() {
        String numBT = getPresenter().getNumeroBonDeTravaux();
        // With no number from the presenter there is nothing to prefill and no dialog is shown.
        if (numBT == null || getView() == null) {
            return;
        }

        // Si on a déjà l'information, on le met directement dans le champ N° BT
        EditText txtNumBT = getView().findViewById(R.id.sortie_sur_stock_editTextNumero);
        // The text is written through post, so it is applied on a later pass of the UI thread
        // rather than inside initDataBindings.
        txtNumBT.post(() -> txtNumBT.setText(numBT));

        // On affiche une alerte à l'utilisateur avec la possibilité de choisir le magasin
        if (!alertDialogShowing) {
            showAlertDialog();
        }
    }

    private void showAlertDialog() {
        ISortieSurStock presenter = getPresenter();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setTitle(R.string.appName);

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.filter_caract_item, null);
        alertDialog.setView(dialogView);

        Spinner spinnerMagasins = dialogView.findViewById(R.id.spinnerCaract);
        SimpleCursorAdapter magasinAdapter = new SimpleCursorAdapter(
                getContext(),
                R.layout.caract_row,
                presenter.getMagasins(),
                new String[]{"Libelle"},
                new int[]{R.id.caract_row_textViewLibelle},
                SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

        spinnerMagasins.setAdapter(magasinAdapter);

        // The spinner is preselected only when the presenter has a default; otherwise it starts on
        // its first row.
        Long defaultMagasinId = presenter.getDefaultMagasinId();
        if (defaultMagasinId != null)
            ViewHelper.setSelection(spinnerMagasins, defaultMagasinId);

        spinnerMagasins.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                // id is the row id that SimpleCursorAdapter takes from the cursor's _id column.
                magasinId = id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        alertDialog.setPositiveButton("OK", (dialog, which) -> {
            // If no selection callback has run, magasinId is still null, and that null is what the
            // presenter receives.
            getPresenter().setMagasinId(magasinId);
        });

        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.setMessage("Veuillez choisir le magasin");
        // changeCursor(null) on dismiss closes the magasins cursor held by the adapter.
        alertDialog.show().setOnDismissListener(d -> magasinAdapter.changeCursor(null));
        alertDialogShowing = true;
    }
}
