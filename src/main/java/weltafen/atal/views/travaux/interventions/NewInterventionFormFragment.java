/*
 * Builds the form for creating a new intervention and sends barcode and NFC scan results into its
 * equipment field. initDataBindings fills the spinners and autocomplete fields from presenter
 * lists and binds each field to a presenter property. It then selects any equipment id the
 * presenter already holds. scanCodeBar and scanNFC store the id of the view that asked for the
 * scan and start a launcher. The launchers' result callbacks decode the value and pass it to
 * setTextFromScan, which only fills the equipment field. scanEquipement is assigned in
 * initDataBindings, so scan results and preselection depend on that method having run.
 */
package weltafen.atal.views.travaux.interventions;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.DataBindingKind;
import weltafen.atal.contracts.presenters.DataBindingMode;
import weltafen.atal.contracts.presenters.IInterventionPresenter;
import weltafen.atal.contracts.views.IScanCodeBar;
import weltafen.atal.contracts.views.IScanNFC;
import weltafen.atal.data.repositories.InterventionsRepository;
import weltafen.atal.data.tables.NaturesActiviteTable;
import weltafen.atal.data.tables.ObjetsDesInterventionsTable;
import weltafen.atal.data.tables.PatrimoinesTable;
import weltafen.atal.data.tables.ProjetTable;
import weltafen.atal.data.tables.TiersTable;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.presenters.travaux.interventions.InterventionPresenter;
import weltafen.atal.utils.DecimalDigitsInputFilter;
import weltafen.atal.utils.ScanCodeBarreUtils;
import weltafen.atal.utils.StringUtils;
import weltafen.atal.views.AtalFormFragment;
import weltafen.atal.views.ScanCBNFCSpinnerTextView;
import weltafen.atal.views.ViewHelper;
import weltafen.atal.views.common.NFCScanReadActivity;
import weltafen.atal.views.common.ScanCodeBarreDialog;

import android.content.Intent;
import android.os.SystemClock;
import android.text.InputFilter;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;

public class NewInterventionFormFragment extends AtalFormFragment implements IScanCodeBar, IScanNFC {

    /**
     * Assigned in initDataBindings; getIdEquipementFromIntent and setTextFromScan dereference it,
     * so they must run after the bindings are set up.
     */
    private ScanCBNFCSpinnerTextView scanEquipement;
    /**
     * Id of the view that last requested a scan; setTextFromScan compares the result against the
     * equipment field id, and the field starts at 0 until a scan is requested.
     */
    private int idScanCodeBar = 0;
    /**
     * Null means gallery support has not been checked yet; the first scanCodeBar call computes it
     * and every later call reuses that answer.
     */
    private Boolean canScanFromGallery = null;

    public Class<?> getPresenterType() {
        return InterventionPresenter.class;
    }

    /**
     * Narrows the base presenter with a cast, which throws ClassCastException if the attached
     * presenter does not implement IInterventionPresenter.
     */
    public IInterventionPresenter getPresenter() {
        return (IInterventionPresenter) super.getPresenter();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.intervention_form_new;
    }

    @Override
    public void initDataBindings() {

        // Every lookup below goes through getView(), so nothing is bound when the view does not
        // exist yet or has already been destroyed.
        if (getView() == null) {
            return;
        }

        ImageButton googleMaps = getView().findViewById(R.id.intervention_new_imageButtonMap);
        googleMaps.setOnClickListener(new View.OnClickListener() {
            // Each listener instance keeps its own last-accepted time, and only an accepted click
            // updates it.
            private long mLastClickTime = 0;

            @Override
            public void onClick(View v) {
                // Ignore repeated clicks within one second
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                googleMaps(v);
            }
        });

        IInterventionPresenter presenter = this.getPresenter();

        ViewHelper viewHelper = this.getViewHelper();

        new NaturesActiviteTable();
        viewHelper.setSpinnerAdapter(R.id.intervention_new_spinnerNatureActivite, presenter.getNaturesDActivite(false, true), "LibelleComplet", true);
        new ProjetTable();
        viewHelper.setSpinnerAdapter(R.id.intervention_new_spinnerProjet, presenter.getProjets(), "Libelle", true);

        viewHelper.setEnumAdapter(R.id.intervention_new_spinnerEtatDesTravaux, InterventionsRepository.getEtatsDesTravaux());

        ((AutoCompleteTextView) getView().findViewById(R.id.intervention_new_editTextObjet)).setThreshold(2);
        new ObjetsDesInterventionsTable();
        // With the threshold of 2 set just above, suggestions matched on Libelle appear only after
        // two characters are typed.
        viewHelper.setAutoCompleteTextViewAdapter(R.id.intervention_new_editTextObjet, presenter.getObjetsDesInterventions(), "Libelle");

        new PatrimoinesTable();
        // Equipment suggestions use three columns, so typing or a scanned value can match the full
        // text, the first patrimony number or the analytic code.
        viewHelper.setAutoCompleteTextViewAdapter(R.id.intervention_new_spinnerEquipement, presenter.getEquipements(), "CompleteText", "NumeroPatrimoine1", "CodeAnalytique");

        // The same view is treated as a ScanCBNFCSpinnerTextView, and registering this fragment as
        // both listeners routes its barcode and NFC actions to scanCodeBar and scanNFC.
        scanEquipement = getView().findViewById(R.id.intervention_new_spinnerEquipement);
        scanEquipement.setListenerCB(this);
        scanEquipement.setListenerNFC(this);

        new TiersTable();
        viewHelper.setSpinnerAdapter(((Spinner) getView().findViewById(R.id.intervention_new_spinnerServiceDemandeur)).getId(), presenter.getServicesDemandeurs(true), "Nom", "Prenom", true);

        viewHelper.setSpinnerAdapter(((Spinner) getView().findViewById(R.id.intervention_new_spinnerServiceGestionnaire)).getId(), presenter.getServicesGestionnaires(true), "Nom", "Prenom", true);

        // Each of these bindings ties a presenter property to an input view and its label view;
        // unlike the next call, this one passes no explicit presenter.
        this.addDataBindings(
                new DataBinding("lieu", R.id.intervention_new_editTextLieu, R.id.intervention_new_textViewLieu),
                new DataBinding("coordonneeX", R.id.intervention_new_editTextLieuX, R.id.intervention_new_textViewLieuX),
                new DataBinding("coordonneeY", R.id.intervention_new_editTextLieuY, R.id.intervention_new_textViewLieuY),
                new DataBinding("dateDemande", R.id.intervention_new_editTextDateDemande, R.id.intervention_new_textViewDateDemande),
                new DataBinding("objet", R.id.intervention_new_editTextObjet, R.id.intervention_new_textViewObjet),
                new DataBinding("description", R.id.intervention_new_editTextDescription, R.id.intervention_new_textViewDescription),
                new DataBinding("natureActiviteId", R.id.intervention_new_spinnerNatureActivite, R.id.intervention_new_textViewNatureActivite),
                new DataBinding("projetId", R.id.intervention_new_spinnerProjet, R.id.intervention_new_textViewProjet),
                new DataBinding("etatTravaux", R.id.intervention_new_spinnerEtatDesTravaux, R.id.intervention_new_textViewEtatDesTravaux),
                new DataBinding("tiersDemandeurId", R.id.intervention_new_spinnerServiceDemandeur, R.id.intervention_new_textViewServiceDemandeur),
                new DataBinding("demandeur", R.id.intervention_new_editTextDemandeur, R.id.intervention_new_textViewDemandeur),
                new DataBinding("tiersGestionnaireId", R.id.intervention_new_spinnerServiceGestionnaire, R.id.intervention_new_textViewServiceGestionnaire));

        // The ONE_WAY bindings only push presenter state to the views: visibility of the map
        // button and the coordinates grid, and whether the works-state spinner is enabled.
        this.addDataBindings(
                presenter,
                new DataBinding("equipementId", R.id.intervention_new_spinnerEquipement, R.id.intervention_new_textViewEquipement),
                new DataBinding("googleMapsEnabled", DataBindingKind.VISIBLE, DataBindingMode.ONE_WAY, R.id.intervention_new_imageButtonMap),
                new DataBinding("canEditEtatTravaux", DataBindingKind.ENABLED, DataBindingMode.ONE_WAY, R.id.intervention_new_spinnerEtatDesTravaux),
                new DataBinding("locationCoordinatesVisible", DataBindingKind.VISIBLE, DataBindingMode.ONE_WAY, R.id.coordinates_grid)
        );

        EditText editTextLieuX = getView().findViewById(R.id.intervention_new_editTextLieuX);
        // setFilters replaces any filters defined in the layout, so DecimalDigitsInputFilter(21,
        // 6) is the only filter on the X and Y fields.
        editTextLieuX.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(21, 6)});
        EditText editTextLieuY = getView().findViewById(R.id.intervention_new_editTextLieuY);
        editTextLieuY.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(21, 6)});

        // Preselection runs after the equipment adapter and bindings exist, so the selected id can
        // be resolved against the loaded list before the presenter's tryToFindEquipement runs.
        getIdEquipementFromIntent();
        presenter.tryToFindEquipement();
    }

    @Override
    public void scanCodeBar(int id) {
        // The target id is stored even when the method returns early because there is no activity.
        this.idScanCodeBar = id;

        if(getActivity() == null)
            return;

        if(canScanFromGallery == null)
            canScanFromGallery = ScanCodeBarreUtils.canScanFromGallery(getActivity());

        // When the gallery is supported, a dialog lets the user choose between the camera launcher
        // and the picture launcher; otherwise the camera starts directly.
        if(canScanFromGallery){
            ScanCodeBarreDialog dialog = new ScanCodeBarreDialog(getActivity(), launchScannerBarcodeCamera, launchScannerBarcodeImage);
            dialog.show(getChildFragmentManager(), "scan");
        }
        else{
             ScanCodeBarreUtils.launchCamera(launchScannerBarcodeCamera);
        }
    }

    @Override
    public void scanNFC(int id) {
        // The NFC reader activity's result arrives in launchScannerNFC, and the stored id tells
        // setTextFromScan which field the value is for.
        this.idScanCodeBar = id;
        Intent launchScannerNFCIntent = new Intent(getContext(), NFCScanReadActivity.class);
        launchScannerNFC.launch(launchScannerNFCIntent);
    }

    /**
     * Uses the presenter's equipment id to preselect the equipment field; a null presenter, view
     * or id leaves the field unchanged.
     */
    private void getIdEquipementFromIntent() {
        InterventionPresenter presenter = (InterventionPresenter) this.getPresenter();
        if (presenter == null || getView() == null)
            return;

        Long id = presenter.getEquipementId();

        if (id != null) {
            scanEquipement.setSelectedItemId(id);
        }
    }

    private void setTextFromScan(String result) {
        // A null result or a scan started from any other view is ignored.
        if(result != null && idScanCodeBar == R.id.intervention_new_spinnerEquipement){
            // Posting to the view queue defers setting the text and opening the dropdown until
            // after the result callback returns; the new text filters the suggestions that are
            // shown.
            scanEquipement.post(() -> {
                scanEquipement.setText(result);
                scanEquipement.showDropDown();
            });
        }
    }

    /**
     * Launchers are registered in field initializers, during construction, because
     * registerForActivityResult must be called before the fragment is created.
     */
    private final ActivityResultLauncher<ScanOptions> launchScannerBarcodeCamera = registerForActivityResult(new ScanContract(),
            result -> setTextFromScan(ScanCodeBarreUtils.readFromCamera(result, getContext())));

    private final ActivityResultLauncher<Intent> launchScannerBarcodeImage = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result != null) {
            setTextFromScan(ScanCodeBarreUtils.readFromPicture(result.getData(), getViewHelper(), getActivity()));
        }
    });

    /**
     * The NFC reader returns its value in the NFC_READ_VALUE extra, which is converted by
     * StringUtils.getNumeroPat1FromScan before it fills the field; a missing data intent is
     * ignored.
     */
    private final ActivityResultLauncher<Intent> launchScannerNFC = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result != null) {
            Intent data = result.getData();
            if (data != null) {
                setTextFromScan(StringUtils.getNumeroPat1FromScan(data.getStringExtra("NFC_READ_VALUE")));
            }
        }
    });
}
