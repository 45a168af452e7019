/*
 * Drives the form for creating a new supply request, with the presenter holding the data.
 * initDataBindings fills the priority and managing-service spinners first. It then sets up the
 * number field, whose label, autocomplete columns and visible fields depend on the presenter's
 * TypeVentil, and binds the remaining inputs. The number field is not data-bound: every typed,
 * picked or scanned value goes through setNumeroOperation, and a null return means the number is
 * unknown. Barcode scans record which field asked for them so the result can be written back to
 * it, and an EventBus "validate" message re-runs the required and existence checks.
 */
package weltafen.atal.views.demandes_fournitures;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IListDataFilter;
import weltafen.atal.contracts.views.IScanCodeBar;
import weltafen.atal.data.models.TypeVentil;
import weltafen.atal.data.tables.BonsDeTravauxTable;
import weltafen.atal.data.tables.MagasinsTable;
import weltafen.atal.data.tables.OrdresDeReparationTable;
import weltafen.atal.data.tables.PatrimoinesTable;
import weltafen.atal.data.tables.PrioritesTable;
import weltafen.atal.data.tables.TiersTable;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.presenters.demandes_fournitures.DemandeDeFourniturePresenter;
import weltafen.atal.utils.MessageEvent;
import weltafen.atal.utils.ScanCodeBarreUtils;
import weltafen.atal.views.AtalFormFragment;
import weltafen.atal.views.ScanCodeBarSpinnerTextView;
import weltafen.atal.views.ViewHelper;
import weltafen.atal.views.common.ScanCodeBarreDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NewDemandeDeFournitureFormFragment extends AtalFormFragment implements IScanCodeBar {

    public Menu mOptionsMenu = null;
    protected ScanCodeBarSpinnerTextView txtScanNumero;
    /**
     * Id of the view that asked for the last scan; it is kept in the saved state so a result that
     * arrives after the fragment is recreated still goes to the right field.
     */
    private int idScanEditText = 0;
    private static final String STATE_ID_SCAN_EDIT_TEXT = "idScanEditText";
    private TypeVentil typeVentil;
    /**
     * Result of the last focus-change check: true when the number field is empty or the presenter
     * accepted its value, false after a rejected number; the store-change dialog resets it to
     * false.
     */
    private boolean isOperationAdded = false;

    @Override
    protected int getLayoutResID() {
        return R.layout.demande_fourniture_form_new;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The current value is the fallback, so a bundle without the key leaves it at 0.
            idScanEditText = savedInstanceState.getInt(STATE_ID_SCAN_EDIT_TEXT, idScanEditText);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_ID_SCAN_EDIT_TEXT, idScanEditText);
    }

    @Override
    public DemandeDeFourniturePresenter getPresenter() {
        return (DemandeDeFourniturePresenter) super.getPresenter();
    }

    @Override
    public Class<?> getPresenterType() {
        return DemandeDeFourniturePresenter.class;
    }

    private void configGenerate(final View rootView) {

        // The field is only prefilled when the presenter already has an operation; making it
        // non-focusable means its focus listener, and so the store-change dialog, cannot fire for
        // it.
        if (getPresenter().getOperationId() != null) {
            String generatedNumber = getPresenter().getNumeroOperation();

            if (generatedNumber != null) {
                txtScanNumero.setText(generatedNumber);
                txtScanNumero.setFocusable(false);
            }

        }

    }

    /**
     * Chooses the label, the hidden fields and the autocomplete display columns from the
     * ventilation type; for example, Magasin shows the store label, hides the patrimoine row and
     * the scan button, and lists operations by "Libelle".
     */
    private void initCustomTypeDF(final View view) {

        final TextView textViewNumero = view.findViewById(R.id.demande_fourniture_new_textViewNumero);

        String numero = "";
        String elementToShow = "Numero";
        typeVentil = getPresenter().getTypeVentil();
        final ViewHelper viewHelper = getViewHelper();

        // The type must be non-null, since a switch on a null enum throws; a value with no case
        // keeps an empty label and the "Numero" column.
        switch (typeVentil) {
            case BonDeTravaux:
                numero = getString(R.string.numeroBT);
                hidePatrimoine(view);
                new BonsDeTravauxTable();
                elementToShow = "Numero";

                break;
            case ORV:
                numero = getString(R.string.numeroOR);
                hidePatrimoine(view);
                new OrdresDeReparationTable();
                elementToShow = "Numero";

                break;
            case Magasin:
                numero = getString(R.string.magasin);
                hidePatrimoine(view);
                new MagasinsTable();
                txtScanNumero.hideScan();
                elementToShow = "Libelle";

                break;
            // Service is the only case that keeps the patrimoine field visible, and it gives that
            // field its own autocomplete source.
            case Service:
                numero = getString(R.string.serviceDemandeur);
                final IListDataFilter patrimoinesEdit = getPresenter().getPatrimoinesEdit();
                new PatrimoinesTable();
                viewHelper.setAutoCompleteTextViewAdapter(R.id.demande_fourniture_new_editTextPatrimoine, patrimoinesEdit, "CompleteText");
                new TiersTable();
                elementToShow = "Nom";

                break;
        }

        textViewNumero.setText(numero);
        getViewHelper().setRequired(textViewNumero.getId());

        // Service suggestions use two columns, "Nom" and "Numero"; every other type uses the
        // single column chosen in the switch.
        if (typeVentil == TypeVentil.Service) {
            new TiersTable();
            viewHelper.setAutoCompleteTextViewAdapter(txtScanNumero.getId(), getPresenter().getOperations(), "Nom", "Numero");
        } else {
            viewHelper.setAutoCompleteTextViewAdapter(txtScanNumero.getId(), getPresenter().getOperations(), elementToShow);
        }

        // Needs txtScanNumero, which initDataBindings assigns before calling this method.
        configGenerate(view);
    }

    @Override
    public void initDataBindings() {

        final DemandeDeFourniturePresenter presenter = getPresenter();
        // Gives up while the fragment has no view, context or presenter; nothing below is set up
        // in that case.
        if (getView() == null || getContext() == null || presenter == null) {
            return;
        }

        // Must be assigned before initCustomTypeDF runs, because that method and configGenerate
        // write to this field.
        txtScanNumero = getView().findViewById(R.id.demande_fourniture_editTextNumero);
        // Scan-button presses on this field reach scanCodeBar below.
        txtScanNumero.setListener(this);

        final ViewHelper viewHelper = getViewHelper();
        final Cursor prioritesCursor = getPresenter().getPriorites();
        new PrioritesTable();
        viewHelper.setSpinnerAdapter(R.id.demande_fourniture_new_spinnerPriorite, prioritesCursor, "Libelle", true);

        final Cursor servicesGestionnaireCursor = getPresenter().getServicesGestionnaires();
        new TiersTable();
        viewHelper.setSpinnerAdapter(R.id.demande_fourniture_new_spinnerGestionnaire, servicesGestionnaireCursor, "Nom", true);

        initCustomTypeDF(getView());

        // Each binding pairs a presenter property with its input view id and the id of the
        // matching label TextView; the number field is left out because it goes through
        // setNumeroOperation.
        DataBinding[] bindings = new DataBinding[]{
                new DataBinding("serviceGestionnaireId", R.id.demande_fourniture_new_spinnerGestionnaire,
                    Integer.valueOf(R.id.demande_fourniture_new_textViewGestionnaire)),
                new DataBinding("objet", R.id.demande_fourniture_new_editTextObjet,
                    Integer.valueOf(R.id.demande_fourniture_new_textViewObjet)),
                new DataBinding("prioriteId", R.id.demande_fourniture_new_spinnerPriorite,
                    Integer.valueOf(R.id.demande_fourniture_new_textViewPriorite)),
                new DataBinding("demandeur", R.id.demande_fourniture_new_editTextRetirant,
                    Integer.valueOf(R.id.demande_fourniture_new_textViewRetirant)),
                new DataBinding("patrimoineId", R.id.demande_fourniture_new_editTextPatrimoine,
                    Integer.valueOf(R.id.demande_fourniture_new_textViewPatrimoine)),
                new DataBinding("dateSouhaitee", R.id.demande_fourniture_new_editTextDate,
                        Integer.valueOf(R.id.demande_fourniture_new_textViewDate))
        };

        addDataBindings(bindings);

        // Focus is dropped before the focus listener is attached, so this does not trigger a
        // check.
        if (isOperationAdded) {
            txtScanNumero.clearFocus();
        }

        // Every focus gain or loss re-validates the field. For example, typing an unknown "X12"
        // and leaving the field makes setNumeroOperation return null, which clears the field,
        // shows the bad-number dialog and sets the flag to false. Gaining focus in Magasin mode
        // with a store already accepted first asks before the store can change.
        txtScanNumero.setOnFocusChangeListener((v, hasFocus) -> {
            if (typeVentil == TypeVentil.Magasin && isOperationAdded && hasFocus) {
                showAlertDialogChangeMagasin();
            }
            isOperationAdded = checkNumeroOperation();
        });

        // Choosing a suggestion hands the text straight to the presenter and closes the keyboard.
        txtScanNumero.setOnItemClickListener((parent, view, position, id) -> {
            getPresenter().setNumeroOperation(txtScanNumero.getText().toString());
            getViewHelper().hideKeyboard(NewDemandeDeFournitureFormFragment.this.getView());
        });

    }

    /**
     * Returns true for an empty field or an accepted number; an unknown number clears the field,
     * shows the dialog and returns false.
     */
    private boolean checkNumeroOperation() {
        final String codeOperation = txtScanNumero.getText().toString();

        if (!TextUtils.isEmpty(codeOperation)) {
            // This call both stores the number and looks it up, so an accepted value is already
            // recorded in the presenter when true is returned.
            if (getPresenter().setNumeroOperation(codeOperation) == null) {
                showAlertDialogBadNumero(codeOperation);
                return false;
            }
        }

        return true;
    }

    private void showAlertDialogBadNumero(final String txt) {
        // The rejected text is cleared before the dialog opens, so it is not left in the field.
        txtScanNumero.getText().clear();

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setTitle("Mauvais num\u00e9ro");
        alertDialogBuilder.setMessage("Le num\u00e9ro " + txt + " n'existe pas");

        alertDialogBuilder.setNeutralButton(R.string.ok, (dialog, which) ->
                        dialog.dismiss()
        );

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    /**
     * "Yes" removes the saved articles, clears the operation in the presenter and in the field,
     * and resets the flag. "No" moves focus to the retirant field, so the number field loses focus
     * and its listener re-checks the current store.
     */
    private void showAlertDialogChangeMagasin() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setTitle("Voulez-vous vraiment changer de magasin ?");
        alertDialogBuilder.setMessage("Si vous changez de magasin, les articles d\u00e9j\u00e0 enregistr\u00e9s seront supprim\u00e9s");

        alertDialogBuilder.setPositiveButton(R.string.oui, (dialog, which) ->  {
            getPresenter().removeArticlesBecauseChangeMagasin();
            getPresenter().setNumeroOperation(null);
            txtScanNumero.getText().clear();
            isOperationAdded = false;
            dialog.dismiss();
        });

        alertDialogBuilder.setNegativeButton(R.string.non, (dialog, which) ->  {
            getView().findViewById(R.id.demande_fourniture_new_editTextRetirant).requestFocus();
            dialog.dismiss();
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    private void hidePatrimoine(final View view) {
        view.findViewById(R.id.demande_fourniture_new_textViewPatrimoine).setVisibility(View.GONE);
        view.findViewById(R.id.demande_fourniture_new_editTextPatrimoine).setVisibility(View.GONE);
    }

    /**
     * Filled in lazily by the first scanCodeBar call; null means it has not been computed yet.
     */
    private Boolean canScanFromGallery = null;

    /**
     * Result launchers are registered when the field is initialized because AndroidX requires
     * registration before the fragment is started. A decoded value goes into the view recorded in
     * idScanEditText and then to the presenter; a null value or a missing view is ignored.
     */
    private final ActivityResultLauncher<ScanOptions> launchScannerBarcodeCamera = registerForActivityResult(new ScanContract(),
            result -> {
                String codeOperation = ScanCodeBarreUtils.readFromCamera(result, getContext());

                if (codeOperation != null && getView() != null) {
                    getView().<TextView>findViewById(idScanEditText).setText(codeOperation);
                    getPresenter().setNumeroOperation(codeOperation);
                }
            });

    /**
     * Same handling as the camera launcher, but the code is read from an image picked from the
     * gallery.
     */
    private final ActivityResultLauncher<Intent> launchScannerBarcodeImage = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result != null) {
                    String codeOperation = ScanCodeBarreUtils.readFromPicture(result.getData(), getViewHelper(), getActivity());

                    if (codeOperation != null && getView() != null) {
                        getView().<TextView>findViewById(idScanEditText).setText(codeOperation);
                        getPresenter().setNumeroOperation(codeOperation);
                    }
                }
            });

    @Override
    public void scanCodeBar(int idEditText) {
        // The target id is stored before anything else, so the result launchers know which view to
        // fill.
        idScanEditText = idEditText;
        if (getActivity() == null)
            return;

        if (canScanFromGallery == null) {
            canScanFromGallery = ScanCodeBarreUtils.canScanFromGallery(getActivity());
        }

        // When gallery scanning is possible, a dialog offers both launchers; otherwise the camera
        // opens directly.
        if (canScanFromGallery) {
            new ScanCodeBarreDialog(getActivity(), launchScannerBarcodeCamera, launchScannerBarcodeImage).show(this.getChildFragmentManager(), "scan");
        } else {
            ScanCodeBarreUtils.launchCamera(launchScannerBarcodeCamera);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Subscribe
    public void getMessageEvent(final MessageEvent event) {
        // Marks the number as required when it is empty, then re-runs the existence check, which
        // may show the bad-number dialog.
        if (event.message.equals("validate")) {
            if (TextUtils.isEmpty(txtScanNumero.getText()))
                getViewHelper().setError(txtScanNumero.getId(), R.string.champObligatoire);

            checkNumeroOperation();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is guarded because EventBus throws when the same subscriber registers
        // twice, and onStart can run several times before onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering in onDestroy rather than onStop keeps validate events arriving while the
        // fragment is stopped but still alive.
        EventBus.getDefault().unregister(this);
    }
}
