/*
 * Builds the General tab of the repair-order creation screen. initDataBindings fills the
 * activity-nature, work-state, object, vehicle and workshop inputs from the presenter and
 * repositories, binds them, and preselects a vehicle passed through the activity's intent. The
 * vehicle field can also be filled by scanning: a barcode from the camera or from a picture, or an
 * NFC tag. Each scan result goes through setTextFromScan. The field that started the scan is kept
 * in idScanCodeBar, so a result is written only when that field is the vehicle field.
 */
package weltafen.atal.views.parc_auto;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.DataBindingKind;
import weltafen.atal.contracts.presenters.DataBindingMode;
import weltafen.atal.contracts.presenters.IListDataFilter;
import weltafen.atal.contracts.presenters.IOrdreDeReparationPresenter;
import weltafen.atal.contracts.views.IScanCodeBar;
import weltafen.atal.contracts.views.IScanNFC;
import weltafen.atal.data.repositories.InterventionsRepository;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.presenters.parc_auto.OrdreDeReparationPresenter;
import weltafen.atal.utils.ScanCodeBarreUtils;
import weltafen.atal.utils.StringUtils;
import weltafen.atal.views.AtalFormFragment;
import weltafen.atal.views.ScanCBNFCSpinnerTextView;
import weltafen.atal.views.ViewHelper;
import weltafen.atal.views.common.NFCScanReadActivity;
import weltafen.atal.views.common.ScanCodeBarreDialog;

import android.content.Intent;
import android.database.Cursor;
import android.widget.Spinner;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;

public class NewOrdreDeReparationFormFragment extends AtalFormFragment implements IScanCodeBar, IScanNFC {
    /**
     * Assigned in initDataBindings. The intent preselection and setTextFromScan both use it, so
     * they depend on initDataBindings having run.
     */
    private ScanCBNFCSpinnerTextView scanVehicule;

    /**
     * Id of the view that asked for the latest scan. It stays 0 until a scan is requested, and
     * while it is 0 no scan result is applied.
     */
    private int idScanCodeBar = 0;

    /**
     * Null until the first barcode request. After that it caches whether gallery scanning is
     * possible, so the check runs once per fragment instance.
     */
    private Boolean canScanFromGallery = null;

    /**
     * The launchers are registered in field initializers because registerForActivityResult must be
     * called before the fragment is created. Camera results are decoded by
     * ScanCodeBarreUtils.readFromCamera.
     */
    private final ActivityResultLauncher<ScanOptions> launchScannerBarcodeCamera = registerForActivityResult(new ScanContract(),
            result -> setTextFromScan(ScanCodeBarreUtils.readFromCamera(result, getContext()))
    );

    private final ActivityResultLauncher<Intent> launchScannerBarcodeImage = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // A picture result hands its data intent to readFromPicture for decoding.
                if(result != null)
                    setTextFromScan(ScanCodeBarreUtils.readFromPicture(result.getData(), getViewHelper(),getActivity()));
            }
    );

    private final ActivityResultLauncher<Intent> launchScannerNFC = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if(result != null){
                    Intent dataIntent = result.getData();
                    // An NFC read returns its value in the "NFC_READ_VALUE" extra, which
                    // getNumeroPat1FromScan turns into the text written to the field. A result
                    // without data does nothing.
                    if(dataIntent != null)
                        setTextFromScan(StringUtils.getNumeroPat1FromScan( dataIntent.getStringExtra("NFC_READ_VALUE")));
                }
            }
    );

    @Override
    public Class<?> getPresenterType() {
        return OrdreDeReparationPresenter.class;
    }

    @Override
    public IOrdreDeReparationPresenter getPresenter() {
        return (IOrdreDeReparationPresenter) super.getPresenter();
    }

    /**
     * Preselects the vehicle whose id the activity stored in the presenter. It does nothing
     * without a presenter or a view, or when no id was stored.
     */
    private void getIdVehiculeFromIntent() {
        OrdreDeReparationPresenter ordreDeReparationPresenter = (OrdreDeReparationPresenter) getPresenter();
        if(ordreDeReparationPresenter == null || getView() == null)
            return;

        Long idVehicule = ordreDeReparationPresenter.getVehiculeIdFromIntent();
        if(idVehicule != null) {
            scanVehicule.setSelectedItemId(idVehicule);
        }
    }

    @Override
    public void initDataBindings() {
        IOrdreDeReparationPresenter presenter = getPresenter();
        ViewHelper viewHelper = getViewHelper();

        // The "LibelleComplet" column labels the nature-of-activity entries.
        Cursor naturesDActivite = presenter.getNaturesDActivite(false, true);
        viewHelper.setSpinnerAdapter(R.id.ordre_de_reparation_new_spinnerNatureActivite, naturesDActivite, "LibelleComplet", true);

        viewHelper.setEnumAdapter(R.id.ordre_de_reparation_new_spinnerEtatDesTravaux, InterventionsRepository.getEtatsDesTravaux());

        IListDataFilter objetsDesInterventions = presenter.getObjetsDesInterventions();
        viewHelper.setAutoCompleteTextViewAdapter(R.id.ordre_de_reparation_new_editTextObjet, objetsDesInterventions, "Libelle");

        // Vehicle suggestions display the "CompleteText" column. The "NumeroPatrimoine1" and
        // "CodeAnalytique" columns are passed to the adapter as well.
        viewHelper.setAutoCompleteTextViewAdapter(R.id.ordre_de_reparation_new_spinnerVehicule, presenter.getVehicules(), "CompleteText", "NumeroPatrimoine1", "CodeAnalytique");
        // Uses getView without a null check, so this method relies on being called while the view
        // exists.
        scanVehicule = (ScanCBNFCSpinnerTextView) getView().findViewById(R.id.ordre_de_reparation_new_spinnerVehicule);
        // This fragment receives the field's barcode and NFC scan requests through scanCodeBar and
        // scanNFC.
        scanVehicule.setListenerCB(this);
        scanVehicule.setListenerNFC(this);

        Spinner spinnerAteliers = (Spinner) getView().findViewById(R.id.ordre_de_reparation_new_spinnerAtelier);

        // Workshops come from the presenter as a cursor and are shown with the agent_row layout,
        // with "Nom" and "Prenom" mapped to its two text views. FLAG_REGISTER_CONTENT_OBSERVER
        // makes the adapter watch the cursor for content changes.
        SimpleCursorAdapter spinnerArrayAdapter = new SimpleCursorAdapter(getActivity(), R.layout.agent_row, presenter.getAteliers(),
                new String[] {"Nom", "Prenom" },
                new int[] { R.id.agent_row_textViewNom, R.id.agent_row_textViewPrenom }, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.agent_row_dropdown_item);
        spinnerAteliers.setAdapter(spinnerArrayAdapter);

        addDataBindings(
                new DataBinding("dateOR", R.id.ordre_de_reparation_new_editTextDateOR, Integer.valueOf(R.id.ordre_de_reparation_new_textViewDateOR)),
                new DataBinding("objet", R.id.ordre_de_reparation_new_editTextObjet, Integer.valueOf(R.id.ordre_de_reparation_new_textViewObjet)),
                new DataBinding("description", R.id.ordre_de_reparation_new_editTextDescription, Integer.valueOf(R.id.ordre_de_reparation_new_textViewDescription)),
                new DataBinding("natureActiviteId", R.id.ordre_de_reparation_new_spinnerNatureActivite, Integer.valueOf(R.id.ordre_de_reparation_new_textViewNatureActivite)),
                new DataBinding("etatTravaux", R.id.ordre_de_reparation_new_spinnerEtatDesTravaux, Integer.valueOf(R.id.ordre_de_reparation_new_textViewEtatDesTravaux)),
                new DataBinding("serviceExecutantId", R.id.ordre_de_reparation_new_spinnerAtelier, Integer.valueOf(R.id.ordre_de_reparation_new_textViewAtelier)),
                new DataBinding("compteur", R.id.ordre_de_reparation_new_editTextCompteur, Integer.valueOf(R.id.ordre_de_reparation_new_textViewCompteur)),
                new DataBinding("dateProgrammeeDebut", R.id.ordre_de_reparation_new_editTextDateProgrammationDebut),
                new DataBinding("dateProgrammeeFin", R.id.ordre_de_reparation_new_editTextDateProgrammationFin)
        );

        // vehiculeId is bound against the presenter rather than the default source, together with
        // the flag that enables the state spinner.
        addDataBindings(presenter,
                new DataBinding("vehiculeId", R.id.ordre_de_reparation_new_spinnerVehicule, Integer.valueOf(R.id.ordre_de_reparation_new_textViewVehicule)),
                new DataBinding("canEditEtatTravaux", DataBindingKind.ENABLED, DataBindingMode.ONE_WAY, R.id.ordre_de_reparation_new_spinnerEtatDesTravaux)
        );

        // Must come last: it uses scanVehicule, which is null until the lookup above.
        getIdVehiculeFromIntent();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.ordre_de_reparation_form_new;
    }

    @Override
    public void scanCodeBar(int idEditText) {
        // The requesting field is recorded before the activity check, so the result callbacks can
        // tell which field to fill.
        idScanCodeBar = idEditText;

        if(getActivity() == null)
            return;

        if(canScanFromGallery == null)
            canScanFromGallery = ScanCodeBarreUtils.canScanFromGallery(getActivity());

        // When gallery scanning is possible, a dialog receives both launchers and lets the user
        // pick camera or picture. Otherwise the camera starts straight away.
        if(canScanFromGallery) {
            // Dialog d'options de scan
            new ScanCodeBarreDialog(getActivity(), launchScannerBarcodeCamera, launchScannerBarcodeImage).show(getChildFragmentManager(), "scan");
        } else {
            //Scan directement depuis la camera
            ScanCodeBarreUtils.launchCamera(launchScannerBarcodeCamera);
        }
    }

    @Override
    public void scanNFC(int idEditText) {
        idScanCodeBar = idEditText;

        // NFCScanReadActivity returns its reading to launchScannerNFC, which calls
        // setTextFromScan.
        Intent intent = new Intent(getContext(), NFCScanReadActivity.class);
        launchScannerNFC.launch(intent);
    }

    private void setTextFromScan(String result){
        // A null result, for example from a failed decode, leaves the field untouched.
        if(result != null) {
            //permet d'appeler setText en dehors de l'ui thread
            if(idScanCodeBar == R.id.ordre_de_reparation_new_spinnerVehicule) {
                scanVehicule.post(() -> {
                    scanVehicule.setText(result);
                    // The dropdown is opened so the user can pick from the vehicles matching the
                    // scanned text.
                    scanVehicule.showDropDown();
                });
            }
        }
    }
}
