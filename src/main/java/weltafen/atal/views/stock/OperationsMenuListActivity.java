/*
 * Stock operations main menu. It offers a store picker, a list of entries gated by the presenter's
 * permission checks, and a lookup of an article sheet by typed reference, barcode (camera or
 * gallery image) or NFC tag. The three result launchers are created as fields, and each hands the
 * reference it reads to startFicheArticleActivity. Most entries first ask the presenter whether a
 * synchronisation is needed. If so, the user is sent to the upload screen instead of the
 * operation. The chosen store is kept in magasinChooseId and pushed to the presenter, so it
 * survives a new call to initSpinner.
 */
package weltafen.atal.views.stock;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IPresenter;
import weltafen.atal.contracts.views.IScanCodeBar;
import weltafen.atal.contracts.views.IScanNFC;
import weltafen.atal.presenters.stock.OperationsMenuPresenter;
import weltafen.atal.utils.ScanCodeBarreUtils;
import weltafen.atal.views.MergeSpinnerAdapter;
import weltafen.atal.views.ScanCBNFCSpinnerTextView;
import weltafen.atal.views.ViewHelper;
import weltafen.atal.views.common.NFCScanReadActivity;
import weltafen.atal.views.common.ScanCodeBarreDialog;
import weltafen.atal.views.synchronisation.SynchronisationUpActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;

public class OperationsMenuListActivity extends OperationsMenuListBaseActivity  {

    // Résultat lors de la lecture d'un codebarre ave l'appareil photo.
    private final ActivityResultLauncher<ScanOptions> launchScannerBarcodeCamera =
                                                 registerForActivityResult(new ScanContract(), result -> {
        String resultat = ScanCodeBarreUtils.readFromCamera(result, this);
        if (resultat != null) {
            getPresenter().startFicheArticleActivity(resultat);
        }
    });

    // Résultat lors de la lecture d'un codebarre via la gallery de l'appareil photo.
    private final ActivityResultLauncher<Intent> launchScannerBarcodeImage =
                                                 registerForActivityResult(new ActivityResultContracts.
                                                                              StartActivityForResult(), result -> {
        if (result != null) {
            // The picked image comes back in the result intent and is decoded by
            // ScanCodeBarreUtils. A null reference opens nothing.
            String resultat = ScanCodeBarreUtils.readFromPicture(result.getData(), (ViewHelper) getViewHelper(), this);
            if (resultat != null) {
                getPresenter().startFicheArticleActivity(resultat);
            }
        }
    });

    // Résultat lors de la lecture d'une puce NFC.
    protected final ActivityResultLauncher<Intent> launchScannerNFC =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result != null) {
                    Intent data = result.getData();
                    if (data != null) {
                        // The NFC read screen returns the tag value under the "NFC_READ_VALUE"
                        // extra. A result without an intent opens nothing.
                        getPresenter().startFicheArticleActivity(data.getStringExtra("NFC_READ_VALUE"));
                    }
                }
            });

    /**
     * The spinner is kept so that setSelectionMagasin and the selection listener can reach it.
     */
    private Spinner spinner;
    /**
     * Last non-zero store id picked in the spinner. It stays null until a pick happens, and once
     * set it takes priority over the presenter's default store.
     */
    private Long magasinChooseId;

    @Override
    protected IPresenter createPresenter() {
        return new OperationsMenuPresenter(this);
    }

    @Override
    protected OperationsMenuPresenter getPresenter() {
        return (OperationsMenuPresenter) super.getPresenter();
    }

    @Override
    public void initDataBindings() {
        super.initDataBindings();
        View magasin = findViewById(R.id.stock_container_spinner);
        // The store picker container in the shared stock layout is made visible here, for this
        // menu.
        magasin.setVisibility(View.VISIBLE);

        initSpinner();
    }

    private void initSpinner() {
        spinner = findViewById(R.id.stock_spinnerMagasin);

        // The spinner is filled with the presenter's stores, each labelled by its "Libelle"
        // column.
        getViewHelper().setSpinnerAdapter(R.id.stock_spinnerMagasin, getPresenter().getMagasins(),
                                          "Libelle", false);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A selected row with id 0 is ignored, so it changes neither the presenter's store
                // nor the remembered choice. setSelection also fires this listener, so a store
                // picked in code is pushed to the presenter as well.
                long magasinId = spinner.getSelectedItemId();
                if (magasinId != 0) {
                    getPresenter().setMagasinsId(magasinId);
                    magasinChooseId = magasinId;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Order of preference: the remembered pick, then the presenter's default. If neither
        // exists, the spinner keeps whatever position it starts on.
        if (magasinChooseId != null) {
            setSelectionMagasin(magasinChooseId);
        } else {
            // On récupère le magasin par défaut.
            Long magasinId = getPresenter().getDefaultMagasinId();
            if (magasinId != null) {
                setSelectionMagasin(magasinId);
            }
        }
    }

    /**
     * Scans the adapter's positions for the first item whose id equals magasinId and selects it.
     * If nothing matches, or the spinner or adapter is null, the selection is left unchanged.
     */
    private void setSelectionMagasin(long magasinId) {
        if (spinner != null) {
            MergeSpinnerAdapter adapter = (MergeSpinnerAdapter) spinner.getAdapter();
            if (adapter != null) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (adapter.getItemId(i) == magasinId) {
                        spinner.setSelection(i);
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void initListItems() {
        // The order of the adds sets the order shown on screen. Each operation entry appears only
        // when its permission check passes. The last two entries are always added.
        OperationsMenuPresenter permission = getPresenter();
        if (permission.canShowSorties()) {
            listItems.add(R.string.sorties);
        }
        if (permission.canShowEntrees()) {
            listItems.add(R.string.entrees);
        }
        if (permission.canShowInventaires()) {
            listItems.add(R.string.inventaires);
        }
        if (permission.canShowMiseAuRebut()) {
            listItems.add(R.string.miseAuRebut);
        }
        if (permission.canShowSortiesHOM()) {
            listItems.add(R.string.sortiesHOM);
        }
        if (permission.canShowReintegrationHOM()) {
            listItems.add(R.string.reintegrationHOM);
        }
        if (permission.canShowEchangeHOM()) {
            listItems.add(R.string.echangeHOM);
        }
        if (permission.canShowControlesHOM()) {
            listItems.add(R.string.controlesHOM);
        }
        if (permission.canShowTransfertMagasin()) {
            listItems.add(R.string.transfertMagasin);
        }
        if (permission.canShowPreparationCommande()) {
            listItems.add(R.string.preparationCommande);
        }

        listItems.add(R.string.ecritureDeLaPuceNFCRFID);
        listItems.add(R.string.ficheArticle);

    }

    @Override
    protected void onItemClic(Integer item) {
        // Items are string resource ids, so the label doubles as the key. Inventories call
        // needSynchro(true), which also picks the "before inventory" message. NFC writing and the
        // article sheet skip the check.
        switch (item) {
            case R.string.sorties:
                if (getPresenter().needSynchro(false)) {
                    showDialogNeedSynchro(false);
                } else {
                    getPresenter().startSortiesActivity();
                }
                break;
            case R.string.entrees:
                if (getPresenter().needSynchro(false)) {
                    showDialogNeedSynchro(false);
                } else {
                    getPresenter().startEntreesActivity();
                }
                break;
            case R.string.inventaires:
                if (getPresenter().needSynchro(true)) {
                    showDialogNeedSynchro(true);
                } else {
                    getPresenter().startInventaireActivity();
                }
                break;
            case R.string.sortiesHOM:
                if (getPresenter().needSynchro(false)) {
                    showDialogNeedSynchro(false);
                } else {
                    getPresenter().startSortiesHOMActivity();
                }
                break;
            case R.string.controlesHOM:
                if (getPresenter().needSynchro(false)) {
                    showDialogNeedSynchro(false);
                } else {
                    getPresenter().startControlesHOMActivity();
                }
                break;
            case R.string.echangeHOM:
                if (getPresenter().needSynchro(false)) {
                    showDialogNeedSynchro(false);
                } else {
                    getPresenter().startEchangeHOMActivity();
                }
                break;
            case R.string.miseAuRebut:
                if (getPresenter().needSynchro(false)) {
                    showDialogNeedSynchro(false);
                } else {
                    getPresenter().startMiseAuRebutActivity();
                }
                break;
            case R.string.reintegrationHOM:
                if (getPresenter().needSynchro(false)) {
                    showDialogNeedSynchro(false);
                } else {
                    getPresenter().startReintegrationHOMActivity();
                }
                break;
            case R.string.transfertMagasin:
                if (getPresenter().needSynchro(false)) {
                    showDialogNeedSynchro(false);
                } else {
                    getPresenter().startTransfertMagasinActivity();
                }
                break;
            case R.string.preparationCommande:
                if (getPresenter().needSynchro(false)) {
                    showDialogNeedSynchro(false);
                } else {
                    getPresenter().startPreparationCommandeActivity();
                }
                break;
            case R.string.ecritureDeLaPuceNFCRFID:
                getPresenter().startEcriturePuceNFCActivity();
                break;
            case R.string.ficheArticle:
                showDialogSearchArticle();
                break;
        }
    }

    private void showDialogNeedSynchro(boolean avantInventaire) {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(R.string.appName);
        // True selects the "synchronise before inventory" message, false the "synchronise after"
        // one. The same dialog serves both.
        String message = avantInventaire? getString(R.string.veuillezSynchroAvantInventaire):
                                        getString(R.string.veuillezSynchroApresInventaire);
        adb.setMessage(message);
        adb.setIcon(android.R.drawable.ic_dialog_alert);
        adb.setPositiveButton(R.string.ok,(dialog, which) -> {
            // OK opens the upload synchronisation screen instead of the requested operation.
            getActivityHelper().startActivity(SynchronisationUpActivity.class);
        });

        adb.setNegativeButton(R.string.non,(dialog, which) -> {
            dialog.dismiss();
        });
        adb.show();
    }

    public void showDialogSearchArticle() {
        // On créé une AlertDialog
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        // The dialog's view holds a text field with barcode and NFC scan buttons, wired up below.
        View view = getLayoutInflater().inflate(R.layout.simple_scan_cbnfc_text_view, null);
        alert.setView(view);
        ScanCBNFCSpinnerTextView editText = view.findViewById(R.id.scanCBNFCSpinnerTextView);
        editText.setHint("Référence article");
        editText.setListenerCB(new IScanCodeBar() {
            @Override
            public void scanCodeBar(int spinnerId) {

                // canScanFromGallery is worked out on the first scan and reused on later scans.
                if (canScanFromGallery == null) {
                    canScanFromGallery = ScanCodeBarreUtils.canScanFromGallery(OperationsMenuListActivity.this);
                }

                // When gallery scanning is possible, a dialog lets the user choose the camera or
                // an image. Otherwise the camera opens directly.
                if (canScanFromGallery) {
                    new ScanCodeBarreDialog(OperationsMenuListActivity.this,
                                                         launchScannerBarcodeCamera,
                                                         launchScannerBarcodeImage)
                            .show(getSupportFragmentManager(),"scan");
                } else {
                    ScanCodeBarreUtils.launchCamera(launchScannerBarcodeCamera);
                }
            }
        });

        editText.setListenerNFC(new IScanNFC() {
            @Override
            public void scanNFC(int idSpinner) {
                Intent intent = new Intent(OperationsMenuListActivity.this, NFCScanReadActivity.class);
                // The value read comes back through launchScannerNFC, which opens the article
                // sheet without going through this dialog's OK button.
                launchScannerNFC.launch(intent);
            }
         });
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The typed text is passed as entered, with no trimming or emptiness check.
                getPresenter().startFicheArticleActivity(editText.getText().toString());
            }
        });

        alert.setTitle("Référence de l'article");

        // On affiche la dialog alert
        alert.show();
    }
}
