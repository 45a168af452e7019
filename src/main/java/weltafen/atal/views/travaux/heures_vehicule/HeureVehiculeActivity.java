/*
 * A form screen for one vehicle-use record: onCreate passes the Fonction, decimal setting and
 * date-visibility flag from the launching intent's extras to a HeureVehiculePresenter, and
 * initDataBindings links the date, hours, kilometre, flat-rate and vehicle fields to presenter
 * properties. The vehicle field takes typed text with autocomplete, a barcode from the camera or a
 * gallery image, or an NFC read. Each scan path first stores the requesting field id in
 * idScanCodeBar, and the matching result callback sends its string through setTextFromScan.
 * Picking an autocomplete entry is handed to the presenter's onVehiculeSelected, and the
 * presenter's cost-type flags show or hide the hours, kilometre and flat-rate fields.
 */
package weltafen.atal.views.travaux.heures_vehicule;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.DataBindingKind;
import weltafen.atal.contracts.presenters.DataBindingMode;
import weltafen.atal.contracts.presenters.IFormPresenter;
import weltafen.atal.contracts.presenters.IHeureVehiculePresenter;
import weltafen.atal.contracts.views.IAutocompleteItemSelected;
import weltafen.atal.contracts.views.IScanCodeBar;
import weltafen.atal.contracts.views.IScanNFC;
import weltafen.atal.data.models.Fonction;
import weltafen.atal.data.models.ParametreConfigApplication;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.presenters.travaux.heures_vehicule.HeureVehiculePresenter;
import weltafen.atal.utils.ScanCodeBarreUtils;
import weltafen.atal.utils.StringUtils;
import weltafen.atal.views.AtalFormActivity;
import weltafen.atal.views.DurationPicker;
import weltafen.atal.views.ScanCBNFCSpinnerTextView;
import weltafen.atal.views.ViewHelper;
import weltafen.atal.views.common.NFCScanReadActivity;
import weltafen.atal.views.common.ScanCodeBarreDialog;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;

public class HeureVehiculeActivity extends AtalFormActivity implements IScanCodeBar, IScanNFC, IAutocompleteItemSelected {
   /**
    * Assigned in initDataBindings and read by setTextFromScan, so it must be set before any scan
    * result comes back.
    */
   private ScanCBNFCSpinnerTextView scanVehicule;
    // cas particulier camera/image
    private int idScanCodeBar = 0;
    /**
     * Three states: null means not checked yet. The first scanCodeBar call stores the
     * ScanCodeBarreUtils answer, and later calls reuse it.
     */
    private Boolean canScanFromGallery = null;
    /**
     * Launchers are created as field initializers because the Activity Result API requires
     * registration before the activity reaches STARTED. A camera result is turned into a string by
     * readFromCamera and passed on.
     */
    private final ActivityResultLauncher<ScanOptions> launchScannerBarcodeCamera =
            registerForActivityResult(new ScanContract(), result -> setTextFromScan(ScanCodeBarreUtils.readFromCamera(result, this))
            );
    private final ActivityResultLauncher<Intent> launchScannerBarcodeImage =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                        // A null result is skipped here, and setTextFromScan also drops a null
                        // string, so a cancelled pick changes nothing.
                        if (result != null) {
                            setTextFromScan(ScanCodeBarreUtils.readFromPicture(result.getData(), (ViewHelper) this.getViewHelper(), this));
                        }
                    }
            );
    // cas particulier nfc scan
    private final ActivityResultLauncher<Intent> launchScannerNFC =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                        if (result != null) {
                            Intent data = result.getData();
                            if (data != null) {
                                // Reads the value under the NFC_READ_VALUE extra key and passes it
                                // through getNumeroPat1FromScan before it reaches the field; a
                                // missing data intent is ignored.
                                String nfcScanRead = data.getStringExtra("NFC_READ_VALUE");
                                setTextFromScan(StringUtils.getNumeroPat1FromScan(nfcScanRead));
                            }
                        }
                    }
            );
    @Override
    protected IFormPresenter createPresenter() { return new HeureVehiculePresenter(this); }

    @Override
    public IHeureVehiculePresenter getPresenter() {
        // The cast holds only if the presenter built by createPresenter implements
        // IHeureVehiculePresenter; otherwise it throws ClassCastException.
        return (IHeureVehiculePresenter)super.getPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IHeureVehiculePresenter presenter = this.getPresenter();
        // The launching intent must carry extras, because the bundle is used without a null check.
        // A missing IsDateVisible key reads as false.
        Bundle bundle = getIntent().getExtras();
        presenter.setFonction((Fonction) bundle.get("Fonction"));
        presenter.setDecimalParameter((ParametreConfigApplication) bundle.get("DecimalParameter"));
        presenter.setDateVisible(bundle.getBoolean("IsDateVisible"));
    }

    @Override
    public void initDataBindings() {
        IHeureVehiculePresenter presenter = getPresenter();
        scanVehicule = findViewById(R.id.heure_vehicule_spinnerVehicule);
        scanVehicule.setListenerCB(this);
        scanVehicule.setListenerNFC(this);
        scanVehicule.setSelectedListener(this);
        // The autocomplete adapter is keyed on the vehicle field's id, which is the same id that
        // setTextFromScan compares against idScanCodeBar.
        this.getViewHelper().setAutoCompleteTextViewAdapter(scanVehicule.getId(), presenter.getVehiculesUtilitaire(), "CompleteText", "NumeroPatrimoine1", "NumeroPatrimoine2");

        DurationPicker durationPicker = findViewById(R.id.heure_vehicule_durationPickerTemps);
        // The hours picker formats with the decimal parameter that the presenter received from the
        // intent extras.
        durationPicker.setDecimalParameter(presenter.getDecimalParameter());

        Integer dateTextViewId = R.id.heure_vehicule_textViewDate;
        // Each binding links a presenter property name to an input view and a companion text view;
        // vehiculeId is bound to the scan-enabled autocomplete field.
        addDataBindings(
                new DataBinding("dateRealisation", R.id.heure_vehicule_editTextDate, dateTextViewId),
                new DataBinding("nbHeures", R.id.heure_vehicule_durationPickerTemps, R.id.heure_vehicule_textViewTemps),
                new DataBinding("nbKm", R.id.heure_vehicule_editTextKmsBase, R.id.heure_vehicule_textViewKmsBase),
                new DataBinding("nbKmSupplementaires", R.id.heure_vehicule_editTextKmsSupp, R.id.heure_vehicule_textViewKmsSupp),
                new DataBinding("nbForfaits", R.id.heure_vehicule_editTextNbForfaits, R.id.heure_vehicule_textViewNbForfaits),
                new DataBinding("vehiculeId", R.id.heure_vehicule_spinnerVehicule, R.id.heure_vehicule_textViewVehicule)
        );
        // These bindings are VISIBLE and ONE_WAY against the presenter, so each boolean only shows
        // or hides both views. isTypeCoutKilometrique drives two pairs, base and extra kilometres,
        // and DateVisible comes from the IsDateVisible extra.
        addDataBindings(getPresenter(),
                new DataBinding("DateVisible", DataBindingKind.VISIBLE, DataBindingMode.ONE_WAY, R.id.heure_vehicule_editTextDate, dateTextViewId),
                new DataBinding("isTypeCoutHoraire", DataBindingKind.VISIBLE, DataBindingMode.ONE_WAY, R.id.heure_vehicule_durationPickerTemps, R.id.heure_vehicule_textViewTemps),
                new DataBinding("isTypeCoutKilometrique", DataBindingKind.VISIBLE, DataBindingMode.ONE_WAY, R.id.heure_vehicule_editTextKmsBase, R.id.heure_vehicule_textViewKmsBase),
                new DataBinding("isTypeCoutKilometrique", DataBindingKind.VISIBLE, DataBindingMode.ONE_WAY, R.id.heure_vehicule_editTextKmsSupp, R.id.heure_vehicule_textViewKmsSupp),
                new DataBinding("isTypeCoutForfaitaire", DataBindingKind.VISIBLE, DataBindingMode.ONE_WAY, R.id.heure_vehicule_editTextNbForfaits, R.id.heure_vehicule_textViewNbForfaits));
    }
    @Override
    public void scanCodeBar(int id){
        // The id is recorded before launching so the asynchronous result can be matched to the
        // field that asked for it.
        this.idScanCodeBar = id;
        if (canScanFromGallery == null){
            canScanFromGallery = ScanCodeBarreUtils.canScanFromGallery(this);
        }
        // When gallery scanning is possible, a dialog offers both the camera and the image
        // launcher; otherwise the camera starts directly.
        if (canScanFromGallery){
            ScanCodeBarreDialog dialog = new ScanCodeBarreDialog(this, launchScannerBarcodeCamera, launchScannerBarcodeImage);
            dialog.show(this.getSupportFragmentManager(),"scan");
        }else {
            ScanCodeBarreUtils.launchCamera(launchScannerBarcodeCamera);
        }

    }

    @Override
    public void scanNFC(int id) {
        // Records the requesting id in the same field the barcode path uses, so the latest request
        // of either kind decides where the result goes.
        this.idScanCodeBar = id;
        Intent intent = new Intent(this, NFCScanReadActivity.class);
        launchScannerNFC.launch(intent);
    }

    private void setTextFromScan(String scanRead) {
        if (scanRead != null) {
            // Only the vehicle field handles results; a read for any other id is dropped silently.
            if (idScanCodeBar == scanVehicule.getId()) {
                // Posted to the view so setText and showDropDown run later on its UI queue instead
                // of inside the result callback, and the list of matches opens for the scanned
                // text.
                scanVehicule.post(() -> {
                    scanVehicule.setText(scanRead);
                    scanVehicule.showDropDown();
                });
            }
        }
    }

    @Override
    public void onAutocompleteItemSelected(long itemId) {
        // The selected item's id is passed to the presenter unchanged.
        getPresenter().onVehiculeSelected(itemId);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.heure_vehicule;
    }
}
