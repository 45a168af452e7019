package weltafen.atal.views.travaux.taches;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.ITachePresenter;
import weltafen.atal.contracts.views.IScanCodeBar;
import weltafen.atal.contracts.views.IScanNFC;
import weltafen.atal.contracts.views.IViewHelper;
import weltafen.atal.data.repositories.BonsDeTravauxRepository;
import weltafen.atal.data.tables.NaturesActiviteTable;
import weltafen.atal.data.tables.PatrimoinesTable;
import weltafen.atal.data.tables.TiersTable;
import weltafen.atal.data.tables.TypesActiviteTable;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.presenters.travaux.taches.TachePresenter;
import weltafen.atal.utils.ScanCodeBarreUtils;
import weltafen.atal.utils.StringUtils;
import weltafen.atal.views.AtalFormFragment;
import weltafen.atal.views.ScanCBNFCSpinnerTextView;
import weltafen.atal.views.ViewHelper;
import weltafen.atal.views.common.NFCScanReadActivity;
import weltafen.atal.views.common.ScanCodeBarreDialog;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;

/**
 * General tab of the creation screen. The equipment field accepts barcode, QR code or NFC input as
 * well as typing. The result launchers are field initialisers because registerForActivityResult
 * must be called before the fragment is created.
 */
public class NewTacheFormFragment extends AtalFormFragment implements IScanCodeBar, IScanNFC {
    //region Attributs
    private ScanCBNFCSpinnerTextView scanEquipement;
    /**
     * Id of the field that started the last scan. Scan results are applied only when it is the
     * equipment field.
     */
    private int idScanCodeBar = 0;
    /**
     * Null until the first barcode scan. After that it caches whether gallery scanning is offered,
     * so the check runs once per fragment instance.
     */
    private Boolean canScanFromGallery = null;
    //endregion
    //region Callbacks
    /**
     * Méthode qui permet de lancer et de lire le résultat du scan code à barres / QR Code via la caméra
     **/
    private final ActivityResultLauncher<ScanOptions>launchScannerBarcodeCamera =
            registerForActivityResult(new ScanContract(), result -> {
                // A null reading leaves the equipment field unchanged.
                setTextFromScan(ScanCodeBarreUtils.readFromCamera(result, getContext()));
            });

    /**
     * Méthode qui permet de lancer et de lire le résultat du scan code à barres / QR Code via une
     * image de la galerie.
     **/
    private final ActivityResultLauncher<Intent> launchScannerBarcodeImage =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
               if(result != null)
                   setTextFromScan(ScanCodeBarreUtils.readFromPicture(result.getData(), getViewHelper(), getActivity()));
            });

    /**
     * Méthode qui permet de lancer et de lire le résultat de la lecture NFC
     **/
    private final ActivityResultLauncher<Intent> launchScannerNFC = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // A cancelled or empty NFC read carries no data and is dropped. The raw
                // NFC_READ_VALUE goes through getNumeroPat1FromScan before it fills the field.
                if(result != null) {
                    Intent data = result.getData();
                    if (data != null)
                        setTextFromScan(StringUtils.getNumeroPat1FromScan(data.getStringExtra("NFC_READ_VALUE")));
                }
            });
    //endregion
    //region Override
    @Override
    protected int getLayoutResID() {
       return R.layout.tache_form_new;
    }

    @Override
    public Class<?> getPresenterType() {
        return TachePresenter.class;
    }

    @Override
    public ITachePresenter getPresenter() {
        return (ITachePresenter) super.getPresenter();
    }
    @Override
    public void initDataBindings(){
        {
            ITachePresenter presenter = getPresenter();
            IViewHelper viewHelper = getViewHelper();
            {
                Cursor cursor = presenter.getNaturesDActivite(false, true);
                new NaturesActiviteTable();
                viewHelper.setSpinnerAdapter(R.id.tache_new_spinnerNatureActivite, cursor, "LibelleComplet", true);
            }
            // The workshop's selection drives the list of activity types.
            Spinner spinnerAtelierExecutant = getView().findViewById(R.id.tache_new_spinnerAtelierExecutant);
            {
                getViewHelper().setEnumAdapter(R.id.tache_new_spinnerEtatDesTravaux, BonsDeTravauxRepository.getEtatsDesTravaux());
            }

            {
                new TiersTable();
                // Columns and view ids pair by position: Nom goes to agent_row_textViewNom and
                // Prenom to agent_row_textViewPrenom.
                // The cursor needs an _id column, as CursorAdapter requires.
                SimpleCursorAdapter adapter = new SimpleCursorAdapter(
                        getActivity(),
                        R.layout.agent_row,
                        presenter.getAteliersExecutants(true),
                        new String[]{"Nom", "Prenom"}, // l'ordre des colonnes doit correspondre a celui des ids
                        new int[]{R.id.agent_row_textViewNom, R.id.agent_row_textViewPrenom},
                        SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

                adapter.setDropDownViewResource(R.layout.agent_row_dropdown_item);
                // The listener is set before the adapter. This way the first selection made when
                // the adapter is attached also loads the matching activity types.
                spinnerAtelierExecutant.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        {
                            ViewHelper viewHelper = getViewHelper();
                            // id is the row id of the selected workshop, used to filter the
                            // activity types.
                            Cursor cursor = presenter.getTypesDActivite(id);
                            new TypesActiviteTable();
                            viewHelper.setSpinnerAdapter(R.id.tache_new_spinnerTypeActivite, cursor, "LibelleComplet", true);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                        {
                            // With no workshop selected the types spinner is emptied, so types
                            // from a previous workshop never remain.
                            Spinner spinner = getView().findViewById(R.id.tache_new_spinnerTypeActivite);
                            spinner.setAdapter(null);
                        }
                    }
                });
                spinnerAtelierExecutant.setAdapter(adapter);
            }

            {
                new PatrimoinesTable();
                getViewHelper().setAutoCompleteTextViewAdapter(R.id.tache_new_spinnerEquipement, presenter.getEquipements(), "CompleteText", "NumeroPatrimoine1", "CodeAnalytique");
                // This fragment receives both scan callbacks. Each one records the field id before
                // launching its scanner.
                scanEquipement = (ScanCBNFCSpinnerTextView) getView().findViewById(R.id.tache_new_spinnerEquipement);
                scanEquipement.setListenerCB(this);
                scanEquipement.setListenerNFC(this);
            }

            {
                // The task fields bind here. The equipment is bound separately against the
                // presenter below.
                addDataBindings(
                        new DataBinding("date",                  R.id.tache_new_editTextDate,                R.id.tache_new_textViewDate),
                        new DataBinding("serviceExecutantId",    R.id.tache_new_spinnerAtelierExecutant,     R.id.tache_new_textViewAtelierExecutant),
                        new DataBinding("typeActiviteId",        R.id.tache_new_spinnerTypeActivite,         R.id.tache_new_textViewTypeActivite),
                        new DataBinding("objet",                 R.id.tache_new_editTextObjet,               R.id.tache_new_textViewObjet),
                        new DataBinding("observations",          R.id.tache_new_editTextObservations,        R.id.tache_new_textViewObservations),
                        new DataBinding("natureActiviteId",      R.id.tache_new_spinnerNatureActivite,       R.id.tache_new_textViewNatureActivite),
                        new DataBinding("etatTravaux",           R.id.tache_new_spinnerEtatDesTravaux,       R.id.tache_new_textViewEtatDesTravaux)
                );
            }

            {
                // getIdEquipementFromIntent needs scanEquipement, assigned above. It only acts
                // when the activity stored an equipment id before the fragment was added.
                addDataBindings(presenter,
                        new DataBinding("equipementId", R.id.tache_new_spinnerEquipement, R.id.tache_new_textViewEquipement));
                getIdEquipementFromIntent(); // Dans le cas de la creation d'une tache depuis une page equipement
                presenter.tryToFindEquipement();
            }
        }
    }
    /**
     * Methode qui initialise le scan au moment du clic sur l'icone du scan
     * @param id correspond au getId de l'element du layout utilisé (R.id.. etc)
     */
    @Override
    public void scanCodeBar(int id) {
        // The field id is recorded first, even when the method then returns because the fragment
        // has no activity.
        idScanCodeBar = id;
        if (getActivity() == null) return;
        // Gallery support is checked on the first scan only and reused afterwards.
        if(canScanFromGallery == null)
            canScanFromGallery = ScanCodeBarreUtils.canScanFromGallery(getActivity());
        // With gallery support the user picks camera or image from a dialog. Otherwise the camera
        // opens directly.
        if(canScanFromGallery){
            // Deux options possibles
            new ScanCodeBarreDialog(getActivity(), launchScannerBarcodeCamera, launchScannerBarcodeImage).show(getChildFragmentManager(), "scan");
        }
        else {
            ScanCodeBarreUtils.launchCamera(launchScannerBarcodeCamera);
        }
    }
    /**
     * Methode qui initialise le scanner NFC au moment du clic sur l'icone du scan
     * @param id correspond au getId de l'element du layout utilisé (R.id.. etc)
     */
    @Override
    public void scanNFC(int id) {
        // The NFC path has no gallery option. Its result arrives through launchScannerNFC.
        idScanCodeBar = id;
        Intent intent = new Intent(getContext(), NFCScanReadActivity.class);
        launchScannerNFC.launch(intent);
    }
    //endregion
    //region Methodes
    /**
     * Présélectionne l'équipement lors de la création d'une tache depuis un equipement.
     */
    private void getIdEquipementFromIntent() {
        TachePresenter tachePresenter = (TachePresenter) getPresenter();
        // Nothing is preselected without a view or without a stored id.
        if(tachePresenter != null && getView() != null) {
            Long idEquipement = tachePresenter.getEquipementId();
            if(idEquipement != null)
                this.scanEquipement.setSelectedItemId(idEquipement);
        }
    }

    /**
     * Methode qui renseigne le texte de l'equipement scanné
     * @param readFromScan String
     */
    private void setTextFromScan(String readFromScan) {

        // Null readings and readings for another field are ignored. The text is set through post
        // so it runs on the UI thread once the view is ready, then the dropdown opens with the
        // suggestions for the scanned text.
        if(readFromScan != null) {
            // on set le texte uniquement si l'on est dans le bon spinner
            if(idScanCodeBar == R.id.tache_new_spinnerEquipement) {
                this.scanEquipement.post(() -> {
                    this.scanEquipement.setText(readFromScan);
                    this.scanEquipement.showDropDown();
                });
            }
        }
    }
    //endregion
}
