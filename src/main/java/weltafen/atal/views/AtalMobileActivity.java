/*
 * Home screen activity: it fills a grid of menu tiles with the features that MainPresenter reports
 * as visible. The options menu offers search, barcode/QR scan and, on devices with NFC, an
 * NFC/RFID scan. A search or barcode result ends in presenter.setSearchedText followed by
 * startActivityWithSearchedText(menuChoose). For that reason menuChoose must already be set, by
 * the scan-articles preference or by the type-choice dialog, before a result or an OK click
 * arrives. An NFC result instead looks up a patrimoine and opens its creation form, a read-only
 * view or the edit screen. Two booleans in the "SHARED_PREF_VIEW" preferences change these flows.
 */
package weltafen.atal.views;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IPresenter;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.data.models.TypeMenu;
import weltafen.atal.data.models.TypePatrimoine;
import weltafen.atal.presenters.MainPresenter;
import weltafen.atal.utils.DataNavDrawer;
import weltafen.atal.utils.ItemMenu;
import weltafen.atal.utils.ScanCodeBarreUtils;
import weltafen.atal.utils.StringUtils;
import weltafen.atal.views.common.NFCScanReadActivity;
import weltafen.atal.views.common.ScanCodeBarreDialog;
import weltafen.atal.views.patrimoine.EditPatrimoineActivity;
import weltafen.atal.views.patrimoine.PatrimoineActivity;
import weltafen.atal.views.patrimoine.caracteristiques.ReadOnlyPatrimoineCaracteristiquesActivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AtalMobileActivity extends AtalActivity {

    /**
     * Menu type that the next search or scan result is routed to. It starts as RelevePatrimoine
     * and is overwritten by chooseMenuScan or by the spinner in the type-choice dialog. It becomes
     * null when the spinner reports nothing selected, and then both dialogs' OK buttons do
     * nothing.
     */
    private TypeMenu menuChoose = TypeMenu.RelevePatrimoine;
    /**
     * Cached answer of ScanCodeBarreUtils.canScanFromGallery; null means not computed yet, so the
     * check runs at most once per activity instance.
     */
    private Boolean canScanFromGallery = null;

    @NonNull
    @Override
    protected IPresenter createPresenter() {
        // getPresenter below casts the base class's presenter to MainPresenter, which holds as
        // long as this method creates one.
        return new MainPresenter(this);
    }

    @Override
    protected MainPresenter getPresenter() {
        return (MainPresenter) super.getPresenter();
    }

    @LayoutRes
    @Override
    protected int getLayoutResID() {
        return R.layout.main_test;
    }

    /**
     * ActivityResultLauncher pour récupérer la valeur du Qr Code récupéré
     */
    private final ActivityResultLauncher<ScanOptions> launchScannerBarcodeCamera =
            registerForActivityResult(new ScanContract(), result -> {
                // The launchers are field initializers so they are registered while the activity
                // is constructed, before it starts, as the activity result API requires.
                String textSearched = ScanCodeBarreUtils.readFromCamera(result, this);
                // Récupérer le numéro patri1 à partir du texte scanné
                String barcodeScanned = StringUtils.getNumeroPat1FromScan(textSearched);
                // A null number means nothing usable was read, and nothing is opened; otherwise
                // the number becomes the search text for the menu type held in menuChoose.
                if (barcodeScanned != null) {
                    MainPresenter presenter = getPresenter();
                    presenter.setSearchedText(barcodeScanned);
                    presenter.startActivityWithSearchedText(menuChoose);
                }
            });

    /**
     * ActivityResultLauncher pour récupérer la valeur du Qr Code par une image récupérée depuis la galérie
     */
    private final ActivityResultLauncher<Intent> launchScannerBarcodeImage =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result != null) {
                    // result.getData() is passed on as returned by the picker, even when it
                    // carried no Intent.
                    String textSearched = ScanCodeBarreUtils.readFromPicture(result.getData(),
                            (ViewHelper) getViewHelper(), this);
                    // Récupérer le numéro patri1 à partir du texte scanné
                    textSearched = StringUtils.getNumeroPat1FromScan(textSearched);
                    if (textSearched != null) {
                        MainPresenter presenter = getPresenter();
                        presenter.setSearchedText(textSearched);
                        presenter.startActivityWithSearchedText(menuChoose);
                    }
                }
            });

    /**
     * Reads the value returned by NFCScanReadActivity from the "NFC_READ_VALUE" extra; when no
     * data Intent comes back, no screen is opened.
     */
    private final ActivityResultLauncher<Intent> launchScannerNFC =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result != null) {
                    Intent data = result.getData();
                    if (data != null) {
                        String textSearched = data.getStringExtra("NFC_READ_VALUE");
                        // Récupérer le numéro patri1 à partir du texte scanné
                        textSearched = StringUtils.getNumeroPat1FromScan(textSearched);
                        // textSearched may be null here if no number was extracted; it is passed
                        // to the lookup unchanged.
                        Patrimoine patrimoine = getPresenter().getIdFromScanNFC(textSearched);
                        // patrimoine n'est pas récupéré => affichage du formulaire create patrimoine
                        if (patrimoine == null) {
                            getActivityHelper().startActivity(PatrimoineActivity.class, textSearched);
                        } else {
                            // patrimoine récupéré => afficher le patrimoine. En mode édition si le patrimoine est un ensemble et si le paramètre de masquer les infos générales n'est pas activé.
                            if (patrimoine.typePatrimoine != null && patrimoine.typePatrimoine == TypePatrimoine.Element || isMasquerInfosGeneralesPatrimoine()) {
                                // Because && binds tighter than ||, the read-only screen opens for
                                // an Element or whenever the hide-general-info preference is on.
                                // With the preference off, any other type, or a null type, goes to
                                // EditPatrimoineActivity.
                                getActivityHelper().startActivity(ReadOnlyPatrimoineCaracteristiquesActivity.class, patrimoine.id);
                            } else {
                                getActivityHelper().startActivity(EditPatrimoineActivity.class, patrimoine.id);
                            }
                        }
                    }
                }
            });

    /**
     * Builds the tiles in a fixed order that becomes the grid order. Every ItemMenu and its click
     * handler is created even when hidden, and only those whose visibility check passes are added.
     * Returns null without a presenter and an empty list when every check fails.
     */
    private List<ItemMenu> initListMenus() {
        // récupération du presenter pour faire le lien entre la vue et l'action
        MainPresenter presenter = getPresenter();
        if (presenter == null)
            return null;

        List<ItemMenu> menus = new ArrayList<>();

        ItemMenu itemMenuBonsDeTravaux = new ItemMenu(TypeMenu.BonsDeTravaux, R.drawable.ic_bons_travaux, presenter.onClickBonsDeTravaux());
        if (presenter.isBonsDeTravauxVisible())
            menus.add(itemMenuBonsDeTravaux);

        ItemMenu itemMenuInterventions = new ItemMenu(TypeMenu.Interventions, R.drawable.ic_interventions, presenter.onClickInterventions());
        if (presenter.isInterventionsVisible())
            menus.add(itemMenuInterventions);

        ItemMenu itemMenuTachesBatiment = new ItemMenu(TypeMenu.TachesBatiments, R.drawable.ic_batiment, presenter.onClickTachesBatiment());
        if (presenter.isTachesBatimentVisible())
            menus.add(itemMenuTachesBatiment);

        ItemMenu itemMenuTachesEspaceVert = new ItemMenu(TypeMenu.TachesEspacesVerts, R.drawable.ic_espaces_verts, presenter.onClickTachesEspaceVert());
        if (presenter.isTachesEspaceVertVisible())
            menus.add(itemMenuTachesEspaceVert);

        ItemMenu itemMenuTachesVoirie = new ItemMenu(TypeMenu.TachesVoiries, R.drawable.ic_voirie, presenter.onClickTachesVoirie());
        if (presenter.isTachesVoirieVisible())
            menus.add(itemMenuTachesVoirie);

        ItemMenu itemMenuOrdreReparation = new ItemMenu(TypeMenu.OrdreDeReparation, R.drawable.ic_ordres_reparation, presenter.onClickOrdresDeReparation());
        if (presenter.isOrdresDeReparationVisible())
            menus.add(itemMenuOrdreReparation);

        ItemMenu itemMenuPatrimoine = new ItemMenu(TypeMenu.RelevePatrimoine, R.drawable.ic_releve_patrimoine, presenter.onClickRelevePatrimoine());
        if (presenter.isRelevePatrimoineVisible())
            menus.add(itemMenuPatrimoine);

        ItemMenu itemMenuDemandeDeTravaux = new ItemMenu(TypeMenu.DemandeDeTravaux, R.drawable.ic_demandes_travaux, presenter.onClickDemandesDeTravaux());
        if (presenter.isDemandesDeTravauxVisible())
            menus.add(itemMenuDemandeDeTravaux);

        ItemMenu itemMenuStock = new ItemMenu(TypeMenu.Stock, R.drawable.ic_stock, presenter.onClickStock());
        if (presenter.isStockVisible())
            menus.add(itemMenuStock);

        ItemMenu itemMenuDemandeFourniture = new ItemMenu(TypeMenu.DemandeDeFournitures, R.drawable.ic_demandes_fournitures, presenter.onClickDemandesDeFournitures());
        if (presenter.isDemandesDeFournituresVisible())
            menus.add(itemMenuDemandeFourniture);

        ItemMenu itemMenuReceptionDesDonnees = new ItemMenu(TypeMenu.ReceptionDesDonnees, R.drawable.ic_baseline_sync_24, presenter.onClickSynchronizationAtalDb());
        if (presenter.isDownloadVisible())
            menus.add(itemMenuReceptionDesDonnees);

        ItemMenu itemMenuEnvoiDesModifications = new ItemMenu(TypeMenu.EnvoiDesModifications, R.drawable.ic_baseline_sync_24, presenter.onClickSynchronizationUp());
        if (presenter.isUploadVisible())
            menus.add(itemMenuEnvoiDesModifications);

        ItemMenu itemMenuSetting = new ItemMenu(TypeMenu.Parametres, R.drawable.ic_baseline_settings_24, presenter.onClickSettings());
        if (presenter.isSettingsVisible())
            menus.add(itemMenuSetting);

        return menus;
    }

    @Override
    public void initDataBindings() {
        // initialisation du GridView du Main
        GridView mainGridView = findViewById(R.id.main_grid_view);
        // The adapter receives the list exactly as initListMenus returns it.
        MainGridViewAdapter mainGridViewAdapter = new MainGridViewAdapter(initListMenus(), this);
        mainGridView.setAdapter(mainGridViewAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The main menu is inflated every time; the NFC/RFID entry is appended only on NFC
        // devices, so menuItemScanNFCRFID exists only there.
        getMenuInflater().inflate(R.menu.main, menu);

        // affichage du menu de scan du NFC et du RFID s'il y a un NFC
        if (hasFeatureNFC()) {
            getMenuInflater().inflate(R.menu.scan_nfc_rfid, menu);
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, so the search listener is rebound and the stored
        // search text is reset to null each time.
        setSearchTextListener(menu.findItem(R.id.menuItemSearch));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After handling a scan entry, the item is still passed to the base class and its result
        // is returned.
        if (item.getItemId() == R.id.menuItemScanQRCode) {
            chooseMenuScan();
        } else if (item.getItemId() == R.id.menuItemScanNFCRFID) {
            Intent intent = new Intent(this, NFCScanReadActivity.class);
            // Launched through launchScannerNFC so that the read value comes back to that
            // launcher's callback.
            launchScannerNFC.launch(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Scanner code bar avec la galérie + caméra ou uniquement la caméra
     */
    private void scanCodeBar() {
        if (canScanFromGallery == null) {
            canScanFromGallery = ScanCodeBarreUtils.canScanFromGallery(this);
        }
        // Non-null here after the lazy check above. With gallery support, the dialog receives both
        // launchers, so a camera scan and a picked image end in the same search flow.
        if (canScanFromGallery) {
            new ScanCodeBarreDialog(this, launchScannerBarcodeCamera, launchScannerBarcodeImage).show(getSupportFragmentManager(), "scan");
        } else {
            ScanCodeBarreUtils.launchCamera(launchScannerBarcodeCamera);
        }
    }

    /**
     * Choisir d'abord le type d'objet à scanner
     */
    private void chooseMenuScan() {
        // The articles preference skips the choice dialog and fixes menuChoose to Articles before
        // scanning.
        if (isDirectlyScanArticle()) {
            menuChoose = TypeMenu.Articles;
            scanCodeBar();
        } else {
            // Static list of menus the user may access; when it is null or empty, neither a dialog
            // nor a scan happens.
            List<TypeMenu> menusAvailbles = DataNavDrawer.menusAvailables;
            if (menusAvailbles != null && menusAvailbles.size() > 0) {
                int size = menusAvailbles.size();
                String[] menusAvailable = new String[size];
                for (int i = 0; i < size; i++) {
                    menusAvailable[i] = menusAvailbles.get(i).getDisplayString();
                }
                // Sorting by display string is harmless because the spinner maps a position back
                // to a TypeMenu through the string itself, via TypeMenu.getTypeMenu.
                Arrays.sort(menusAvailable);
                showAlertDialogScan(menusAvailable);
            }
        }
    }

    /**
     * Récupérer les menus accessibles avec le compte de l'utilisateur connecté
     */
    private String[] getListTypeMenus() {
        // Same conversion as in chooseMenuScan, but unsorted, and it returns an empty array
        // instead of returning early, so the search dialog still opens with an empty spinner.
        String[] menusAvailable;
        List<TypeMenu> menusAvailbles = DataNavDrawer.menusAvailables;
        if (menusAvailbles != null && menusAvailbles.size() > 0) {
            int size = menusAvailbles.size();
            menusAvailable = new String[size];
            for (int i = 0; i < size; i++) {
                menusAvailable[i] = menusAvailbles.get(i).getDisplayString();
            }
        } else {
            menusAvailable = new String[0];
        }
        return menusAvailable;
    }

    /**
     * Récupérer l'objet {@link android.app.AlertDialog.Builder} qui affiche les menus accessibles à l'utilisateur connecté
     *
     * @param menusAvailable Menus accessibles à l'utilisateur connecté
     * @param message        Message à afficher à l'utilisateur
     * @return Constructeur à ajouter un layout pour y ajouter un choix à réaliser par l'utilisateur
     */
    private AlertDialog.Builder getAlertDialogWithoutPositiveButton(String[] menusAvailable, String message) {
        // AlertDialog pour choisir le type de menu
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.appName);

        // Inflated with a null parent because the dialog supplies the container once setView is
        // applied.
        View v = getLayoutInflater().inflate(R.layout.filter_caract_item, null);
        builder.setView(v);

        // Spinner pour les menus accessibles
        final Spinner spinnerCaracts = (Spinner) v.findViewById(R.id.spinnerCaract);
        spinnerCaracts.setAdapter(new SpinnerArrayAdapter(this, menusAvailable));
        spinnerCaracts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same array that was given to the adapter, so the two
                // must stay identical.
                menuChoose = TypeMenu.getTypeMenu(menusAvailable[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                menuChoose = null;
            }
        });
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(message);
        // No positive button is set here; each caller attaches its own OK action to the returned
        // builder.
        return builder;
    }

    /**
     * Afficher un dialogue au click bouton search
     *
     * @param menusAvailable Menus accessibles à l'utilisateur connecté
     */
    private void showAlertDialogSearchText(String[] menusAvailable) {
        // The query was already stored by onQueryTextSubmit, so OK only has to start the activity
        // for the chosen type.
        AlertDialog.Builder builder = getAlertDialogWithoutPositiveButton(menusAvailable, "Quel type d'élément cherchez vous ?");
        builder.setPositiveButton("OK", (dialog, which) -> {
            if (menuChoose != null) {
                getPresenter().startActivityWithSearchedText(menuChoose);
            }
        });
        builder.show();
    }

    /**
     * Afficher un dialogue au click bouton scan QRCode
     *
     * @param menusAvailable Menus accessibles à l'utilisateur connecté
     */
    private void showAlertDialogScan(String[] menusAvailable) {
        AlertDialog.Builder builder = getAlertDialogWithoutPositiveButton(menusAvailable, "Quel type d'élément souhaitez-vous scanner ?");
        builder.setPositiveButton("OK", (dialog, which) -> {
            // OK only starts a scan; its result then goes to the menu type selected in the
            // spinner.
            if (menuChoose != null) {
                scanCodeBar();
            }
        });
        builder.show();
    }

    protected void setSearchTextListener(final MenuItem searchMenuItem) {
        // Clears any earlier search text, so a search never reuses a value from a previous menu
        // preparation.
        getPresenter().setSearchedText(null);
        View view = searchMenuItem.getActionView();
        // Without an action view there is no SearchView to configure, and no listener is set.
        if (view == null)
            return;
        //transfer to SearchView
        final SearchView searchView = (SearchView) view;
        // Starts collapsed to its icon; onQueryTextChange ignores text while the view is
        // iconified.
        searchView.setIconifiedByDefault(true);
        searchView.setIconified(true);
        searchMenuItem.collapseActionView();
        // Every TextView found under the SearchView is recolored white, text and hint alike.
        List<TextView> listTextView = findChildrenByClass(searchView, TextView.class);

        for (TextView textView : listTextView) {
            textView.setTextColor(Color.WHITE);
            textView.setHintTextColor(Color.WHITE);
        }

        searchView.setOnSearchClickListener(view1 -> {

        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                getPresenter().setSearchedText(query);
                // Fermer le clavier
                searchView.clearFocus();
                // afficher un dialog
                showAlertDialogSearchText(getListTypeMenus());
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Only non-empty text typed while expanded is kept; for example, deleting the last
                // character yields "", which is ignored, so the previous text stays stored.
                if (!searchView.isIconified() && !TextUtils.isEmpty(newText)) {
                    getPresenter().setSearchedText(newText);
                }
                return true;
            }
        });
    }

    /**
     * SharedPreference de masquer les informations générales dans l'accueil
     */
    private boolean isMasquerInfosGeneralesPatrimoine() {
        // Both view preferences default to false when they have never been written.
        SharedPreferences sharedPreferences = getSharedPreferences("SHARED_PREF_VIEW", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("SHARED_PREF_MASQUER_INFO_GENERALES_PATRIMOINE", false);
    }

    /**
     * SharedPreference si scanner directement pour les articles à partir de l'accueil
     */
    private boolean isDirectlyScanArticle() {
        SharedPreferences sharedPreferences = getSharedPreferences("SHARED_PREF_VIEW", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("SHARED_PREF_ACCUEIL_SCAN_ARTICLES", false);
    }
}
