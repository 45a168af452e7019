/*
 * Drives the main menu screen. It decides which menu entries to show from the stored
 * synchronization parameters, the menus repository and the encrypted Atal/eAtal settings, and
 * builds the click handlers that open each feature's activity. Each visible-menu check adds one to
 * a shared counter and, for scan-capable entries, registers its menu type in the static
 * DataNavDrawer.menusAvailables list, which later controls the QR scan item and scan routing.
 * onCreate must run before any visibility check because it creates menusRepository and resets the
 * counter. The Settings and Download checks read the counter, so they are only meaningful after
 * the menu checks have run. Scan results are then resolved against the searched text or an NFC
 * value, either to an activity launch or to a patrimony.
 */
package weltafen.atal.presenters;

import weltafen.atal.R;
import weltafen.atal.contracts.data.repositories.IEntityNumberManager;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.contracts.views.IOnClickMenu;
import weltafen.atal.contracts.views.IView;
import weltafen.atal.data.models.Action;
import weltafen.atal.data.models.ConfigurationApplication;
import weltafen.atal.data.models.Fonction;
import weltafen.atal.data.models.MenuId;
import weltafen.atal.data.models.ParametreConfigApplication;
import weltafen.atal.data.models.Parametres;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.data.models.TypeAction;
import weltafen.atal.data.models.TypeMenu;
import weltafen.atal.data.models.TypeScanPatrimoineRFID;
import weltafen.atal.data.repositories.ActionsRepository;
import weltafen.atal.data.repositories.ArticlesRepository;
import weltafen.atal.data.repositories.MenusRepository;
import weltafen.atal.data.repositories.PatrimoinesRepository;
import weltafen.atal.data.repositories.SettingsRepository;
import weltafen.atal.presenters.synchronisation.SynchronizationStep;
import weltafen.atal.presenters.synchronisation.SynchronizationUpTask;
import weltafen.atal.utils.Cache;
import weltafen.atal.utils.DataNavDrawer;
import weltafen.atal.views.demandes_fournitures.DemandesDeFournituresListActivity;
import weltafen.atal.views.demandes_fournitures.DemandesDeFournituresMenuActivity;
import weltafen.atal.views.parc_auto.OrdresDeReparationActivity;
import weltafen.atal.views.patrimoine.PatrimoineActivity;
import weltafen.atal.views.settings.SettingsActivity;
import weltafen.atal.views.stock.OperationsMenuListActivity;
import weltafen.atal.views.stock.article.ArticleFormReadOnly;
import weltafen.atal.views.synchronisation.SynchronisationAtalDbActivity;
import weltafen.atal.views.synchronisation.SynchronisationUpActivity;
import weltafen.atal.views.travaux.bons_de_travaux.BonsDeTravauxActivity;
import weltafen.atal.views.travaux.demandes_de_travaux.DemandesDeTravauxActivity;
import weltafen.atal.views.travaux.interventions.InterventionsActivity;
import weltafen.atal.views.travaux.taches.TachesBatimentActivity;
import weltafen.atal.views.travaux.taches.TachesEspaceVertActivity;
import weltafen.atal.views.travaux.taches.TachesVoirieActivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import java.util.List;

public class MainPresenter extends Presenter {

    /**
     * Fetched lazily by the two settings checks and kept for later calls; while
     * getEncryptedSharedPreferences returns null it stays null and is requested again on the next
     * check.
     */
    private SharedPreferences encryptedSharedPref;
    /**
     * Null until setSearchedText is called; passed to the list activities and used as the article
     * number on an Articles scan.
     */
    private String searchedText = null;
    private MenusRepository menusRepository;
    /**
     * Number of visibility checks that returned true since onCreate; calling the same check twice
     * counts it twice.
     */
    private int countMenusVisible;

    public MainPresenter(IActivity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Bundle extras) {
        super.onCreate(savedInstanceState, extras);
        // Both caches are cleared each time the main screen is created.
        Cache.ClearExternalCache(getContext());
        Cache.ClearPJCache(getContext());
        this.menusRepository = new MenusRepository(getContext());
        countMenusVisible = 0;

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The scan item appears only once at least one menu type has been registered by a
        // visibility check; before any check has run the list may be empty and the item hidden.
        MenuItem item = menu.findItem(R.id.menuItemScanQRCode);
        item.setVisible(DataNavDrawer.menusAvailables.size() > 0);
    }

    @Override
    public void onCreateView(IView view) {
        super.onCreateView(view);
    }

    @Override
    public String getVersionName() {
        // Returns an empty string instead of a formatted label if the package info cannot be
        // found.
        PackageInfo packageInfo = null;
        String appVersion = "";
        Context context = getContext();
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
        return String.format(context.getString(R.string.version), appVersion);
    }
    /**
     * With pending modifications the label takes a second line, separated by the platform line
     * separator, saying there are elements to send.
     */
    public String getSynchronizationUpText() {
        Context context = getContext();
        if (hasModifications()) {
            return String.format("%s%s(%s)",
                    context.getString(R.string.envoiDesModifications), System.getProperty("line.separator"),
                    context.getString(R.string.elementsAEnvoyer));
        } else {
            return context.getString(R.string.envoiDesModifications);
        }
    }
    /**
     * Atal steps are checked first and eAtal steps only when Atal has nothing pending; any
     * exception while building or reading the steps is reported as "no modifications".
     */
    public boolean hasModifications() {
        Context context = getContext();
        try {
            boolean result = areThereEntitiesAddedOrModified(SynchronizationUpTask.getSynchronizationSteps(context, this));
            if(!result)
                result = areThereEntitiesAddedOrModified(SynchronizationUpTask.getEAtalSynchronizationSteps(context, this));
            return result;
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Upload and Download both rely on hasModifications, so at most one of them shows for a given
     * result.
     */
    public boolean isUploadVisible() {
        return isSynchronizationButtonVisible() && hasModifications();
    }
    /**
     * Example: sync button visible, nothing pending, but three menus counted so far: 3 <= 2 is
     * false, so Download stays hidden.
     */
    public boolean isDownloadVisible() {
        return isSynchronizationButtonVisible() && !hasModifications() && countMenusVisible <= 2;
    }
    /**
     * Only steps whose repository implements IEntityNumberManager are looked at; the loop stops at
     * the first one with a count above zero, and an empty step list gives false.
     */
    private boolean areThereEntitiesAddedOrModified(Iterable<SynchronizationStep> steps) {
        boolean result = false;
        for (SynchronizationStep step : steps) {
            if (step.repository instanceof IEntityNumberManager && ((IEntityNumberManager) step.repository).getEntitiesAddedOrModifiedNumber() > 0) {
                result = true;
                break;
            }
        }
        return result;
    }
    /**
     * Shown when both Atal credentials are stored, or when only the eAtal URL is set and eAtal
     * steps have entities to send.
     */
    public boolean isSynchronizationButtonVisible() {
        return areAtalSettingsDefined() ||
                (areEAtalSettingsDefined() && areThereEntitiesAddedOrModified(SynchronizationUpTask.getEAtalSynchronizationSteps(getContext(), this)));
    }
    /**
     * Both the stored user and the URL must be non-empty; a missing key reads as null, which
     * TextUtils.isEmpty treats as empty.
     */
    public boolean areAtalSettingsDefined() {
        if(encryptedSharedPref == null)
            encryptedSharedPref = getEncryptedSharedPreferences();
        if(encryptedSharedPref == null) return false;
        String user = encryptedSharedPref.getString("ENCRYPTED_USER_ATAL", null);
        String url = encryptedSharedPref.getString("ENCRYPTED_URL_ATAL", null);
        return !TextUtils.isEmpty(user) && !TextUtils.isEmpty(url);
    }
    public boolean areEAtalSettingsDefined() {
        if(encryptedSharedPref == null)
            encryptedSharedPref = getEncryptedSharedPreferences();
        if(encryptedSharedPref == null) return false;
        String url = encryptedSharedPref.getString("ENCRYPTED_URL_EATAL", null);
        return !TextUtils.isEmpty(url);
    }

    /**
     * Parameters are reloaded on every call; no stored parameters count as not synchronized.
     */
    private boolean isSynchronized() {
        SettingsRepository settingsRepository = new SettingsRepository(getContext());
        Parametres parametres = settingsRepository.load();
        return parametres != null && parametres.synchronise;
    }
    /**
     * Same pattern as the other scan-capable checks: count the menu on each call, but register its
     * type only once thanks to the contains test.
     */
    public boolean isInterventionsVisible() {
        boolean result = isMenuVisible(MenuId.Interventions);
        if(result) {
            countMenusVisible++;
            if(!DataNavDrawer.menusAvailables.contains(TypeMenu.Interventions))
                DataNavDrawer.menusAvailables.add(TypeMenu.Interventions);
        }
        return result;
    }
    /**
     * Counted but not registered, so no scan result can route here through
     * startActivityWithSearchedText.
     */
    public boolean isDemandesDeFournituresVisible() {
        boolean result = isMenuVisible(MenuId.DemandeFournitureStock);
        if(result) countMenusVisible++;
        return result;
    }

    public boolean isTachesBatimentVisible() {
        boolean result = isMenuVisible(MenuId.TachesBatiment);
        if(result) {
            countMenusVisible++;
            if(!DataNavDrawer.menusAvailables.contains(TypeMenu.TachesBatiments))
                DataNavDrawer.menusAvailables.add(TypeMenu.TachesBatiments);
        }
        return result;
    }
    public boolean isTachesEspaceVertVisible() {
        boolean result = isMenuVisible(MenuId.TachesEspaceVert);
        if(result) {
            countMenusVisible++;
            if(!DataNavDrawer.menusAvailables.contains(TypeMenu.TachesEspacesVerts))
                DataNavDrawer.menusAvailables.add(TypeMenu.TachesEspacesVerts);
        }
        return result;
    }
    public boolean isTachesVoirieVisible() {
        boolean result = isMenuVisible(MenuId.TachesVoirie);
        if(result) {
            countMenusVisible++;
            if(!DataNavDrawer.menusAvailables.contains(TypeMenu.TachesVoiries))
                DataNavDrawer.menusAvailables.add(TypeMenu.TachesVoiries);
        }
        return result;
    }
    public boolean isOrdresDeReparationVisible() {
        boolean result = isMenuVisible(MenuId.OrdresDeReparation);
        if(result) {
            countMenusVisible++;
            if(!DataNavDrawer.menusAvailables.contains(TypeMenu.OrdreDeReparation))
                DataNavDrawer.menusAvailables.add(TypeMenu.OrdreDeReparation);
        }
        return result;
    }
    public boolean isRelevePatrimoineVisible() {
        boolean result = isMenuVisible(MenuId.Patrimoine);
        if(result) {
            countMenusVisible++;
            if(!DataNavDrawer.menusAvailables.contains(TypeMenu.RelevePatrimoine))
                DataNavDrawer.menusAvailables.add(TypeMenu.RelevePatrimoine);
        }
        return result;
    }
    /**
     * Depends only on the eAtal URL being set, not on synchronization or the menus repository.
     */
    public boolean isDemandesDeTravauxVisible() {
        boolean result = areEAtalSettingsDefined();
        if(result) countMenusVisible++;
        return result;
    }
    public boolean isBonsDeTravauxVisible() {
        boolean result = isMenuVisible(MenuId.BonsDeTravaux);
        if(result) countMenusVisible++;
        if(result && !DataNavDrawer.menusAvailables.contains(TypeMenu.BonsDeTravaux))
            DataNavDrawer.menusAvailables.add(TypeMenu.BonsDeTravaux);
        return result;
    }
    /**
     * False when no parameters are stored.
     */
    private boolean isAgentMagasinier() {
        SettingsRepository settingsRepository = new SettingsRepository(getContext());
        Parametres parametres = settingsRepository.load();
        return parametres != null && parametres.isAgentMagasinier;
    }

    public boolean isStockVisible() {
        // Requires both the Bons de sortie menu and the store-agent flag.
        boolean result = isMenuVisible(MenuId.BonsDeSortie) && isAgentMagasinier();
        if(result) countMenusVisible++;
        if(!DataNavDrawer.menusAvailables.contains(TypeMenu.Articles))
            DataNavDrawer.menusAvailables.add(TypeMenu.Articles);
        return result;
    }
    public boolean isSettingsVisible() {
        // Up to two menus still leave room for the Settings and Download buttons.
        return countMenusVisible <= 2; // In this case we show Settings button and/or Download button
    }
    private boolean isMenuVisible(MenuId menuId) {
        // A device that has never synchronized shows none of these menus, whatever the repository
        // holds; menusRepository must already exist, which onCreate ensures.
        return isSynchronized() && menusRepository.Contains(menuId);
    }
    @Override
    public void onStart(Bundle extras) {
        super.onStart(extras);
    }
    /**
     * The lambda reads searchedText when it is clicked, not when it is built, so a later
     * setSearchedText changes which filter the list opens with.
     */
    public IOnClickMenu onClickBonsDeTravaux() {
        return () -> getActivityHelper().startActivity(BonsDeTravauxActivity.class, searchedText);
    }
    public IOnClickMenu onClickInterventions() {
        return () -> getActivityHelper().startActivity(InterventionsActivity.class, searchedText);
    }
    public IOnClickMenu onClickTachesBatiment() {
        return () -> getActivityHelper().startActivity(TachesBatimentActivity.class, searchedText);
    }
    public IOnClickMenu onClickTachesEspaceVert() {
        return () -> getActivityHelper().startActivity(TachesEspaceVertActivity.class, searchedText);
    }
    public IOnClickMenu onClickTachesVoirie() {
        return () -> getActivityHelper().startActivity(TachesVoirieActivity.class, searchedText);
    }

    public IOnClickMenu onClickOrdresDeReparation() { return () -> getActivityHelper().startActivity(OrdresDeReparationActivity.class, searchedText);}

    public IOnClickMenu onClickRelevePatrimoine() {
        return () -> getActivityHelper().startActivity(PatrimoineActivity.class, searchedText);
    }

    /**
     * Opens without the searched text, unlike the list menus above.
     */
    public IOnClickMenu onClickDemandesDeTravaux() {
        return () -> getActivityHelper().startActivity(DemandesDeTravauxActivity.class);
    }
    public IOnClickMenu onClickSettings() {
        return () -> getActivityHelper().startActivity(SettingsActivity.class);
    }
    public IOnClickMenu onClickSynchronizationUp() {
        return () -> getActivityHelper().startActivity(SynchronisationUpActivity.class);
    }

    public IOnClickMenu onClickSynchronizationAtalDb() {
        return () -> getActivityHelper().startActivity(SynchronisationAtalDbActivity.class);
    }

    public IOnClickMenu onClickStock() {
        return () -> getActivityHelper().startActivity(OperationsMenuListActivity.class);
    }

    /**
     * A user allowed to create requests goes to the requests menu; otherwise straight to the
     * read-only list.
     */
    public IOnClickMenu onClickDemandesDeFournitures(){
        return () -> {
            if (canCreate(Fonction.DemandeFournitureStock)){
                getActivityHelper().startActivity(DemandesDeFournituresMenuActivity.class);
            } else {
                getActivityHelper().startActivity(DemandesDeFournituresListActivity.class);
            }
        };
    }

    /**
     * Routes a scan result to the list matching the menu type, filtered by searchedText; Articles
     * instead looks the text up as an article number, and types with no case do nothing.
     */
    public void startActivityWithSearchedText(TypeMenu menuType) {
        switch (menuType) {
            case BonsDeTravaux:
                getActivityHelper().startActivity(BonsDeTravauxActivity.class, searchedText);
                break;
            case Interventions:
                getActivityHelper().startActivity(InterventionsActivity.class, searchedText);
                break;
            case TachesBatiments:
                getActivityHelper().startActivity(TachesBatimentActivity.class, searchedText);
                break;
            case TachesEspacesVerts:
                getActivityHelper().startActivity(TachesEspaceVertActivity.class, searchedText);
                break;
            case TachesVoiries:
                getActivityHelper().startActivity(TachesVoirieActivity.class, searchedText);
                break;
            case OrdreDeReparation:
                getActivityHelper().startActivity(OrdresDeReparationActivity.class, searchedText);
                break;
            case RelevePatrimoine:
                getActivityHelper().startActivity(PatrimoineActivity.class, searchedText);
                break;
            case Articles:
                lunchArticleActivity();
        }
    }
    /**
     * Reads the manufacturer-reference barcode option; false when parameters or that configuration
     * entry are missing.
     */
    public boolean isScanArticleOnRefFabricant() {
        SettingsRepository settingsRepository = new SettingsRepository(getContext());
        Parametres parametres = settingsRepository.load();
        if (parametres != null) {
            ConfigurationApplication conf = parametres.configApplication.get(ParametreConfigApplication.CodeBarreScannerReferenceFabriquant);
            if (conf != null) {
                return conf.valeurBool;
            }
        }
        return false;
    }
    private void lunchArticleActivity(){
        // The searched text is used as the article number; an id of 0 means no article matched.
        Long articleId = (new ArticlesRepository(getContext())).getArticleIdWithNumber(searchedText);
        if(articleId != 0)
            getActivityHelper().startActivity(ArticleFormReadOnly.class, articleId);
        else {
            // The neutral button only dismisses the dialog, leaving the user on the main screen.
            new AlertDialog.Builder(getContext())
                    .setMessage("Aucun article ne correspond à cette référence")
                    .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }
    /**
     * Returns a patrimony only when the NFC value matches exactly one non-null, non-zero id; zero
     * or several matches give null, as does an id of 0.
     */
    public Patrimoine getIdFromScanNFC(String value) {
        PatrimoinesRepository repository = new PatrimoinesRepository(getContext());
        List<Long> patrimoinesId = repository.getPatrimoinesAfterScanNFC(value, getTypeScanNFC());
        if (patrimoinesId.size() == 1) {
            Long patrimoineId = patrimoinesId.get(0);
            if (patrimoineId != null && patrimoineId != 0) {
                return repository.load(patrimoineId, false);
            }
        }
        return null;
    }
    /**
     * Falls back to NumeroPatrimoine1 when parameters or the scan-type configuration entry are
     * missing; otherwise the stored integer is mapped through fromValue.
     */
    private TypeScanPatrimoineRFID getTypeScanNFC() {
        SettingsRepository settingsRepository = new SettingsRepository(getContext());
        Parametres parametres = settingsRepository.load();
        if (parametres != null) {
            ConfigurationApplication conf = parametres.configApplication.get(ParametreConfigApplication.TypeScanPatrimoineRFID);
            if (conf != null) {
                return TypeScanPatrimoineRFID.fromValue(conf.valeurInt);
            }
        }
        return TypeScanPatrimoineRFID.NumeroPatrimoine1;
    }
    public void setSearchedText(String filter) {
        this.searchedText = filter;
    }

    /**
     * A missing Standard action for the function counts as allowed; otherwise its valeur1 flag
     * decides.
     */
    private boolean canCreate(Fonction fonction) {
        ActionsRepository actionsRepository = new ActionsRepository(getContext());
        Action action = actionsRepository.getAction(fonction, TypeAction.Standard);
        return action == null || action.valeur1;
    }
}
