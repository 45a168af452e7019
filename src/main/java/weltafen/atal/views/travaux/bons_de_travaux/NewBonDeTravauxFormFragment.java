/*
 * Builds the general tab of the new BonDeTravaux form. It fills the intervention, nature,
 * workshop, activity-type, state, object and equipment widgets from cursors and lists the
 * presenter supplies. Its listeners push user choices back to the presenter, and its data bindings
 * link widgets to the model's properties or to the presenter's own flags. Choosing a workshop
 * reloads the activity types and reselects the order's current type, and choosing a type shows its
 * work unit. Barcode and NFC scans both record the originating view id and route decoded text
 * through setTextFromScan.
 */
package weltafen.atal.views.travaux.bons_de_travaux;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.DataBindingKind;
import weltafen.atal.contracts.presenters.DataBindingMode;
import weltafen.atal.contracts.presenters.IBonDeTravauxPresenter;
import weltafen.atal.contracts.presenters.IEnabled;
import weltafen.atal.contracts.presenters.IListDataFilter;
import weltafen.atal.contracts.views.IScanCodeBar;
import weltafen.atal.contracts.views.IScanNFC;
import weltafen.atal.contracts.views.IViewHelper;
import weltafen.atal.data.models.BonDeTravaux;
import weltafen.atal.data.repositories.BonsDeTravauxRepository;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.presenters.travaux.bons_de_travaux.BonDeTravauxPresenter;
import weltafen.atal.utils.ScanCodeBarreUtils;
import weltafen.atal.utils.StringUtils;
import weltafen.atal.views.AtalFormFragment;
import weltafen.atal.views.RadioGroup;
import weltafen.atal.views.ScanCBNFCSpinnerTextView;
import weltafen.atal.views.common.NFCScanReadActivity;
import weltafen.atal.views.common.ScanCodeBarreDialog;

import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;

public class NewBonDeTravauxFormFragment extends AtalFormFragment implements IScanCodeBar, IScanNFC {

    /**
     * View id of the widget that started the latest barcode or NFC scan. setTextFromScan compares
     * it with the equipment field, and the initial 0 matches no resource id.
     */
    private int idScanCodeBar = 0;
    /**
     * Null until the first barcode scan asks ScanCodeBarreUtils, after which the answer is cached
     * for this fragment.
     */
    private Boolean canScanFromGallery = null;
    /**
     * Equipment input that also offers scan triggers, which call back into this fragment once it
     * is registered as their listener.
     */
    private ScanCBNFCSpinnerTextView scanEquipement;

    @Override
    public Class<?> getPresenterType() {
        return BonDeTravauxPresenter.class;
    }

    @Override
    public IBonDeTravauxPresenter getPresenter() {
        return (IBonDeTravauxPresenter) super.getPresenter();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.bon_de_travaux_form_new;
    }

    /**
     * Every lookup uses getView(), so this must run after the layout has been inflated.
     */
    @Override
    public void initDataBindings() {

        ImageButton buttonGm = getView().findViewById(R.id.bon_de_travaux_new_imageButtonMap);

        buttonGm.setOnClickListener(new View.OnClickListener() {
            // Per-listener timestamp used to drop clicks within 1000 ms of the last accepted one.
            // For example, a second tap 400 ms later is ignored, so a double tap calls googleMaps
            // once.
            private long mLastClickTime = 0;

            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                // Updated only for accepted clicks, so the one-second window counts from the last
                // click that went through.
                mLastClickTime = SystemClock.elapsedRealtime();

                googleMaps(v);
            }
        });

        BonDeTravauxPresenter presenter = (BonDeTravauxPresenter) getPresenter();
        IViewHelper viewHelper = getViewHelper();

        // The intervention spinner shows the Numero and Objet columns of the presenter's cursor.
        viewHelper.setSpinnerAdapter(R.id.bon_de_travaux_new_spinnerIntervention, presenter.getInterventions(), "Numero", "Objet", false);
        Spinner spinnerInt = getView().findViewById(R.id.bon_de_travaux_new_spinnerIntervention);
        spinnerInt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            private boolean initialized = false;

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
                                       int position, long id) {
                if (initialized) {
                    // After the first callback, each real selection with an item view checks the
                    // existing-intervention radio button and passes the selected row id to the
                    // presenter.
                    if (selectedItemView != null) {
                        ((RadioButton) NewBonDeTravauxFormFragment.this.getView().findViewById(R.id.bon_de_travaux_new_radioButtonIntervention)).setChecked(true);
                        presenter.onSelectedInterventionChanged(id);
                    }
                }
                // Comme nous devons détecter si l'utilisateur clique sur l'item, nous n'exécutons pas le traitement la première fois.
                else
                    initialized = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        RadioGroup radioGroupIntervention = getView().findViewById(R.id.bon_de_travaux_new_radioGroupIntervention);
        radioGroupIntervention.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Only changes of the new-intervention button reach the presenter. It receives the
            // checked state together with the intervention spinner's currently selected row id.
            if (buttonView.getId() == R.id.bon_de_travaux_new_radioButtonNouvelleIntervention)
            {
                Spinner spinnerInter = (Spinner)getView().findViewById(R.id.bon_de_travaux_new_spinnerIntervention);
                this.getPresenter().onNewInterventionCheckedChanged(isChecked, spinnerInter.getSelectedItemId());
            }
        });

        // Si l'option des nouvelles interventions est inactive, on active la RadioButton
        if(presenter.radioGroupVisible && !presenter.radioButtonNewInterventionVisible)
            ((RadioButton) getView().findViewById( R.id.bon_de_travaux_new_radioButtonIntervention)).setChecked(true);

        Cursor naturesActiviteCursor = presenter.getNaturesDActivite(false, true);
        // Nature spinner labelled by the LibelleComplet column of the cursor just fetched.
        viewHelper.setSpinnerAdapter(R.id.bon_de_travaux_new_spinnerNatureActivite, naturesActiviteCursor, "LibelleComplet", true);

        final Spinner typeActiviteSpinner = getView().findViewById(R.id.bon_de_travaux_new_spinnerTypeActivite);
        final TextView uniteTravauxTextView = getView().findViewById(R.id.bon_de_travaux_new_textViewUniteTravaux);

        final Spinner atelierSpinner = getView().findViewById(R.id.bon_de_travaux_new_spinnerAtelierExecutant);
        // The workshop adapter reuses the agent row layout, mapping Nom and Prenom to its two text
        // views. FLAG_REGISTER_CONTENT_OBSERVER makes it refresh when the cursor reports a content
        // change.
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(getActivity(),
                R.layout.agent_row, presenter.getAteliersExecutants(),
                new String[]{"Nom", "Prenom"},
                new int[]{R.id.agent_row_textViewNom, R.id.agent_row_textViewPrenom}, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        adapter.setDropDownViewResource(R.layout.agent_row_dropdown_item);
        // Spinner reports an initial selection once an adapter is set, so the type spinner also
        // gets loaded for the first workshop without user action.
        atelierSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
                                       int position, long id) {
                // Rebuilds the type spinner from the types of the workshop row id just selected,
                // which resets its selection.
                viewHelper.setSpinnerAdapter(typeActiviteSpinner.getId(), presenter.getTypesDActivite(id), "LibelleComplet", true);

                // Positionne le type d'activité courant
                BonDeTravaux bdt = presenter.getBT();
                // Restores the BonDeTravaux's stored type after the rebuild, only when there is a
                // model and it already has a type.
                if (bdt != null && bdt.typeActiviteId != null) {
                    // A second cursor from the same query is walked here and closed in finally;
                    // the one given to the adapter is left to the adapter.
                    Cursor cursor = presenter.getTypesDActivite(id);
                    try {
                        long typeActiviteId = bdt.typeActiviteId;
                        while (cursor.moveToNext()) {
                            // Column 0 holds the type id. The selection adds 1 to the cursor
                            // position, so a match at cursor row 2 selects spinner item 3.
                            if (cursor.getInt(0) == typeActiviteId) {
                                // Utilise la position courant du curseur pour sélectionner le bon item
                                typeActiviteSpinner.setSelection(cursor.getPosition() + 1);
                                break;
                            }
                        }
                    } catch (Exception e) {
                    } finally {
                        if (cursor != null) cursor.close();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                // With no workshop selected, the type spinner loses its adapter entirely.
                typeActiviteSpinner.setAdapter(null);
            }
        });
        atelierSpinner.setAdapter(adapter);

        typeActiviteSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
                                       int position, long id) {
                // Row id 0 triggers no unit lookup and leaves the unit text as it was.
                if (id != 0) {
                    String uniteTravaux = getPresenter().getUniteTravauxFromTypeActiviteId(id);
                    uniteTravauxTextView.setText(uniteTravaux);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                // Clears the unit text when the type spinner has nothing selected.
                uniteTravauxTextView.setText(null);
            }
        });

        // Fills the state spinner from the repository's list of work states.
        getViewHelper().setEnumAdapter(R.id.bon_de_travaux_new_spinnerEtatDesTravaux, BonsDeTravauxRepository.getEtatsDesTravaux());

        IListDataFilter objetsDesInterventions = presenter.getObjetsDesInterventions();
        // The object field autocompletes from the presenter's filterable list on its Libelle
        // column.
        viewHelper.setAutoCompleteTextViewAdapter(R.id.bon_de_travaux_new_editTextObjet, objetsDesInterventions, "Libelle");

        // The equipment autocomplete is given the CompleteText, NumeroPatrimoine1 and
        // CodeAnalytique columns of the presenter's equipment data.
        getViewHelper().setAutoCompleteTextViewAdapter(R.id.bon_de_travaux_new_spinnerEquipement, ((BonDeTravauxPresenter) getPresenter()).getEquipements(), "CompleteText", "NumeroPatrimoine1", "CodeAnalytique");
        scanEquipement = getView().findViewById(R.id.bon_de_travaux_new_spinnerEquipement);
        // Makes this fragment the handler for both scan kinds, so the field's triggers end in
        // scanCodeBar or scanNFC.
        scanEquipement.setListenerCB(this);
        scanEquipement.setListenerNFC(this);

        // Evaluated each time it is called, so the intervention bindings follow the presenter's
        // current new-intervention state, not the state at setup.
        IEnabled newInterventionEnabled = () -> getPresenter().isNewIntervention();

        // Bindings to the model's properties, where dotted paths reach into its intervention and
        // typeActivite. The four intervention fields also carry the newInterventionEnabled
        // condition.
        addDataBindings(new DataBinding("intervention.lieu", R.id.bon_de_travaux_new_editTextLieu, R.id.bon_de_travaux_new_textViewLieu, newInterventionEnabled),
                new DataBinding("intervention.dateDemande", R.id.bon_de_travaux_new_editTextDateDemande, R.id.bon_de_travaux_new_textViewDateDemande, newInterventionEnabled),
                new DataBinding("serviceExecutantId", R.id.bon_de_travaux_new_spinnerAtelierExecutant, R.id.bon_de_travaux_new_textViewAtelierExecutant),
                new DataBinding("typeActiviteId", R.id.bon_de_travaux_new_spinnerTypeActivite, R.id.bon_de_travaux_new_textViewTypeActivite),
                new DataBinding("descriptionDesTravaux", R.id.bon_de_travaux_new_editTextDescription, R.id.bon_de_travaux_new_textViewDescription),
                new DataBinding("observations", R.id.bon_de_travaux_new_editTextObservations, R.id.bon_de_travaux_new_textViewObservations),
                new DataBinding("intervention.objet", R.id.bon_de_travaux_new_editTextObjet, R.id.bon_de_travaux_new_textViewObjet, newInterventionEnabled),
                new DataBinding("intervention.natureActiviteId", R.id.bon_de_travaux_new_spinnerNatureActivite, R.id.bon_de_travaux_new_textViewNatureActivite, newInterventionEnabled),
                new DataBinding("interventionId", R.id.bon_de_travaux_new_spinnerIntervention),
                new DataBinding("etatTravaux", R.id.bon_de_travaux_new_spinnerEtatDesTravaux, R.id.bon_de_travaux_new_textViewEtatDesTravaux),
                new DataBinding("dateProgrammeeDebut", R.id.bon_de_travaux_new_editTextDateProgrammationDebut),
                new DataBinding("dateProgrammeeFin", R.id.bon_de_travaux_new_editTextDateProgrammationFin),
                new DataBinding("qteUniteTravaux", R.id.bon_de_travaux_new_editTextQteTravaux, R.id.bon_de_travaux_new_textViewQteTravaux),
                new DataBinding("typeActivite.uniteTravaux", R.id.bon_de_travaux_new_textViewUniteTravaux));

        // Bindings to properties of the presenter itself rather than the model. The VISIBLE,
        // ONE_WAY bindings let its flags show or hide the listed views, including every
        // intervention field and the equipment field through newIntervention.
        addDataBindings(presenter,
                new DataBinding("equipementId", R.id.bon_de_travaux_new_spinnerEquipement, R.id.bon_de_travaux_new_textViewEquipement),
                new DataBinding("googleMapsEnabled", DataBindingKind.VISIBLE, DataBindingMode.ONE_WAY, R.id.bon_de_travaux_new_imageButtonMap),
                new DataBinding("newIntervention", R.id.bon_de_travaux_new_radioButtonNouvelleIntervention),
                new DataBinding("newIntervention", DataBindingKind.VISIBLE, DataBindingMode.ONE_WAY, R.id.bon_de_travaux_new_editTextLieu, R.id.bon_de_travaux_new_textViewLieu),
                new DataBinding("newIntervention", DataBindingKind.VISIBLE, DataBindingMode.ONE_WAY, R.id.bon_de_travaux_new_imageButtonMap),
                new DataBinding("newIntervention", DataBindingKind.VISIBLE, DataBindingMode.ONE_WAY, R.id.bon_de_travaux_new_editTextObjet, R.id.bon_de_travaux_new_textViewObjet),
                new DataBinding("newIntervention", DataBindingKind.VISIBLE, DataBindingMode.ONE_WAY, R.id.bon_de_travaux_new_spinnerNatureActivite, R.id.bon_de_travaux_new_textViewNatureActivite),
                new DataBinding("newIntervention", DataBindingKind.VISIBLE, DataBindingMode.ONE_WAY, R.id.bon_de_travaux_new_spinnerEquipement, R.id.bon_de_travaux_new_textViewEquipement),
                new DataBinding("newIntervention", DataBindingKind.VISIBLE, DataBindingMode.ONE_WAY, R.id.bon_de_travaux_new_editTextDateDemande, R.id.bon_de_travaux_new_textViewDateDemande),
                new DataBinding("radioGroupVisible", DataBindingKind.VISIBLE, DataBindingMode.ONE_WAY, R.id.bon_de_travaux_new_radioGroupIntervention),
                new DataBinding("radioButtonNewInterventionVisible", DataBindingKind.VISIBLE, DataBindingMode.ONE_WAY, R.id.bon_de_travaux_new_radioButtonNouvelleIntervention));

        // Runs after the bindings are declared, so an equipment id the activity took from the
        // intent ends up selected in the scan field.
        getIdEquipementFromIntent();

        presenter.tryToFindEquipement();

    }

    //<editor-fold desc="ScanCode Barre">
    @Override
    public void scanCodeBar(int viewId) {
        // Stored before anything else, so the later result is routed by the id of the view that
        // asked for this scan.
        this.idScanCodeBar = viewId;
        if (getActivity() == null) return;
        if (canScanFromGallery == null) {
            canScanFromGallery = ScanCodeBarreUtils.canScanFromGallery(getActivity());
        }

        // With gallery support, a dialog offers both the camera launcher and the picture launcher;
        // otherwise the camera starts directly.
        if (canScanFromGallery) {
            new ScanCodeBarreDialog(getActivity(), launchScannerBarcodeCamera, launchScannerBarcodeImage)
                    .show(getChildFragmentManager(), "scan");
        } else {
            ScanCodeBarreUtils.launchCamera(launchScannerBarcodeCamera);
        }
    }

    /**
     * Pushes the presenter's equipment id into the scan field. It does nothing when the presenter,
     * the view or the id is missing.
     */
    private void getIdEquipementFromIntent() {
        BonDeTravauxPresenter presenterFragment = (BonDeTravauxPresenter) getPresenter();
        if (presenterFragment == null || getView() == null) return;

        Long equipementId = presenterFragment.getEquipementId();
        if (equipementId != null) {
            // Initialiser l'ID de l'équipement dans le scanner
            scanEquipement.setSelectedItemId(equipementId);
        }
    }

    /**
     * Registered as a field initializer, since AndroidX requires registerForActivityResult to be
     * called before the fragment is created.
     */
    private final ActivityResultLauncher<ScanOptions> launchScannerBarcodeCamera = registerForActivityResult(new ScanContract(),
            result -> {
                // The decoded text may be null, and setTextFromScan ignores it in that case.
                String scanContent = ScanCodeBarreUtils.readFromCamera(result, getContext());
                setTextFromScan(scanContent);
            });

    /**
     * A null result is ignored; otherwise the picture returned in its data intent is decoded.
     */
    private final ActivityResultLauncher<Intent> launchScannerBarcodeImage = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result != null) {
            String scanContent = ScanCodeBarreUtils.readFromPicture(result.getData(), getViewHelper(), getActivity());
            setTextFromScan(scanContent);
        }
    });

    //</editor-fold desc="ScanCode Barre">

    //<editor-fold desc="ScanNFC">

    @Override
    public void scanNFC(int viewId) {
        // Shares idScanCodeBar with barcode scans, so whichever scan started last decides the
        // target field.
        this.idScanCodeBar = viewId;
        Intent intent = new Intent(getContext(), NFCScanReadActivity.class);
        launchScannerNFC.launch(intent);
    }

    /**
     * A result without a data intent is dropped without touching the form.
     */
    private final ActivityResultLauncher<Intent> launchScannerNFC = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result != null) {
            Intent data = result.getData();
            if (data != null) {
                // Reduces the raw NFC_READ_VALUE text returned by NFCScanReadActivity to a
                // NumeroPat1 before it is written to the field.
                String numeroPat1 = StringUtils.getNumeroPat1FromScan(data.getStringExtra("NFC_READ_VALUE"));
                setTextFromScan(numeroPat1);
            }
        }
    });

    //</editor-fold desc="ScanNFC">

    private void setTextFromScan(String contentScan) {
        if (contentScan != null) {
            // Only the equipment field takes scanned text, so a scan started from any other view
            // id is discarded.
            if (idScanCodeBar == R.id.bon_de_travaux_new_spinnerEquipement) {
                // Queued on the view's message loop. Setting the text and then opening the
                // dropdown lists the autocomplete suggestions for the scanned value.
                scanEquipement.post(() -> {
                    scanEquipement.setText(contentScan);
                    scanEquipement.showDropDown();
                });
            }
        }
    }


}
