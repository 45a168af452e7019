/*
 * A creation form for vehicle-use records: onCreate passes the Fonction, decimal setting and
 * date-visibility flag from the intent extras to a NewHeureVehiculePresenter, and initDataBindings
 * links a multi-date picker, hours, kilometre, flat-rate and vehicle fields to presenter
 * properties. The vehicle field takes typed text, a camera or gallery barcode, or an NFC read.
 * Each scan stores the requesting field id, and its result callback fills the vehicle field and
 * opens its dropdown through setTextFromScan. The options menu is rebuilt as OK/cancel, and Cancel
 * goes back through the activity helper.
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
import weltafen.atal.presenters.travaux.heures_vehicule.NewHeureVehiculePresenter;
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
import android.view.Menu;
import android.view.MenuItem;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;

public class NewHeureVehiculeActivity extends AtalFormActivity implements IScanCodeBar, IScanNFC, IAutocompleteItemSelected {
   /**
    * Assigned in initDataBindings and read by setTextFromScan, so it must exist before a scan
    * result arrives.
    */
   private ScanCBNFCSpinnerTextView scanVehicule;
    // cas particulier camera/image
    private int idScanCodeBar = 0;
    /**
     * Null means not checked yet; the first scanCodeBar call fills it and later calls reuse it.
     */
    private Boolean canScanFromGallery = null;
    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity is started. The camera result is read into a string and sent to
     * setTextFromScan.
     */
    private final ActivityResultLauncher<ScanOptions> launchScannerBarcodeCamera =
            registerForActivityResult(new ScanContract(), result -> setTextFromScan(ScanCodeBarreUtils.readFromCamera(result, this)));
    private final ActivityResultLauncher<Intent> launchScannerBarcodeImage =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                        // Null results are skipped, and setTextFromScan ignores a null string, so
                        // a cancelled pick leaves the field as it was.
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
                                // The value under the NFC_READ_VALUE key goes through
                                // getNumeroPat1FromScan before it reaches the field; a missing
                                // data intent is ignored.
                                String nfcScanRead = data.getStringExtra("NFC_READ_VALUE");
                                setTextFromScan(StringUtils.getNumeroPat1FromScan(nfcScanRead));
                            }
                        }
                    }
            );
    @Override
    protected IFormPresenter createPresenter() { return new NewHeureVehiculePresenter(this); }

    @Override
    public IHeureVehiculePresenter getPresenter() {
        // The cast holds only if the presenter from createPresenter implements
        // IHeureVehiculePresenter; otherwise it throws ClassCastException.
        return (IHeureVehiculePresenter)super.getPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IHeureVehiculePresenter presenter = this.getPresenter();
        // The intent must carry extras, because the bundle is used unchecked. A missing
        // IsDateVisible key reads as false.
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
        // The autocomplete list is keyed on the same view id that setTextFromScan matches against
        // idScanCodeBar.
        this.getViewHelper().setAutoCompleteTextViewAdapter(scanVehicule.getId(), presenter.getVehiculesUtilitaire(), "CompleteText", "NumeroPatrimoine1", "NumeroPatrimoine2");
        DurationPicker durationPicker = findViewById(R.id.heure_vehicule_durationPickerTemps);
        // The hours picker formats with the decimal parameter the presenter received from the
        // extras.
        durationPicker.setDecimalParameter(presenter.getDecimalParameter());
        // Each binding links a property name to an input view and its text view. The date binding
        // targets a picker for several dates, and the kilometre properties are named kmsBase and
        // kmsSupp.
        addDataBindings(
                new DataBinding("datesRealisation", R.id.heure_vehicule_datesPicker, R.id.heure_vehicule_textViewDates),
                new DataBinding("nbHeures", R.id.heure_vehicule_durationPickerTemps, R.id.heure_vehicule_textViewTemps),
                new DataBinding("kmsBase", R.id.heure_vehicule_editTextKmsBase, R.id.heure_vehicule_textViewKmsBase),
                new DataBinding("kmsSupp", R.id.heure_vehicule_editTextKmsSupp, R.id.heure_vehicule_textViewKmsSupp),
                new DataBinding("nbForfaits", R.id.heure_vehicule_editTextNbForfaits, R.id.heure_vehicule_textViewNbForfaits),
                new DataBinding("vehiculeId", R.id.heure_vehicule_spinnerVehicule, R.id.heure_vehicule_textViewVehicule)
        );
        // Uses the addDataBindings overload with no explicit source; each cost-type flag only
        // shows or hides its input and text view, and the kilometric flag drives two pairs.
        addDataBindings(
                new DataBinding("isTypeCoutHoraire",DataBindingKind.VISIBLE, DataBindingMode.ONE_WAY, R.id.heure_vehicule_durationPickerTemps, R.id.heure_vehicule_textViewTemps),
                new DataBinding("isTypeCoutKilometrique",DataBindingKind.VISIBLE, DataBindingMode.ONE_WAY, R.id.heure_vehicule_editTextKmsBase, R.id.heure_vehicule_textViewKmsBase),
                new DataBinding("isTypeCoutKilometrique",DataBindingKind.VISIBLE, DataBindingMode.ONE_WAY, R.id.heure_vehicule_editTextKmsSupp, R.id.heure_vehicule_textViewKmsSupp),
                new DataBinding("isTypeCoutForfaitaire",DataBindingKind.VISIBLE, DataBindingMode.ONE_WAY, R.id.heure_vehicule_editTextNbForfaits, R.id.heure_vehicule_textViewNbForfaits)
        );
        // Only DateVisible is bound with the presenter passed explicitly, and it shows or hides
        // the dates picker and its text view.
        addDataBindings(getPresenter(),
                new DataBinding("DateVisible", DataBindingKind.VISIBLE, DataBindingMode.ONE_WAY, R.id.heure_vehicule_datesPicker, R.id.heure_vehicule_textViewDates));
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Cleared before inflating so repeated prepare calls do not stack duplicate OK/cancel
        // items; super then runs on the rebuilt menu.
        menu.clear();
        getMenuInflater().inflate(R.menu.ok_cancel, menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try
        {
            // The base class gets the item first, and Cancel is handled here only when super did
            // not consume it.
            if (!super.onOptionsItemSelected(item))
            {
                if (item.getItemId() == R.id.menuItemCancel)
                {
                    this.getActivityHelper().onBackPressed();
                    return true;
                }
            }
        }
        catch (Exception e)
        {
            // Any exception from menu handling is shown to the user instead of propagating.
            this.showError(e);
        }
        // Returns false when super handled the item, when the item is not Cancel, or after an
        // error.
        return false;
    }
    @Override
    public void scanCodeBar(int id){
        // The id is recorded first so the asynchronous result can be routed to the field that
        // asked.
        this.idScanCodeBar = id;
        if (canScanFromGallery == null){
            canScanFromGallery = ScanCodeBarreUtils.canScanFromGallery(this);
        }
        // The choice dialog appears only when gallery scanning is available; otherwise the camera
        // opens directly.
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
        // decides where the result lands.
        this.idScanCodeBar = id;
        Intent intent = new Intent(this, NFCScanReadActivity.class);
        launchScannerNFC.launch(intent);
    }

    private void setTextFromScan(String scanRead) {
        if (scanRead != null){
            // Only results for the vehicle field are applied, and reads for any other id are
            // discarded.
            if (idScanCodeBar == scanVehicule.getId()){
                // Deferred with post so the text is set and the dropdown opens on a later pass of
                // the view's UI queue.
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
        return R.layout.heure_vehicule_new;
    }
}
