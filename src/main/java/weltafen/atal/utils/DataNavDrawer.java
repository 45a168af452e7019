/*
 * Answers the questions a navigation drawer asks about app state: the version label, whether the
 * synchronization and upload controls should show, whether connection settings are stored, and
 * whether local data has pending changes. isUploadVisible combines isSynchronizationButtonVisible
 * and hasModifications. Both of those rely on areThereEntitiesAddedOrModified, which scans the
 * step lists built by getSynchronizationSteps and getEAtalSynchronizationSteps. The two settings
 * checks share one encrypted SharedPreferences field, loaded lazily on first use and reused
 * afterwards. Each step list is rebuilt with fresh repository instances on every call, so each
 * visibility check constructs dozens of repositories.
 */
package weltafen.atal.utils;

import weltafen.atal.R;
import weltafen.atal.contracts.data.repositories.IEntityNumberManager;
import weltafen.atal.data.models.MenuId;
import weltafen.atal.data.models.Parametres;
import weltafen.atal.data.models.TypeMenu;
import weltafen.atal.data.models.operations.Operation;
import weltafen.atal.data.repositories.ActionsRepository;
import weltafen.atal.data.repositories.AgentsRepository;
import weltafen.atal.data.repositories.AteliersRepository;
import weltafen.atal.data.repositories.BonsDeTravauxPiecesJointesRepository;
import weltafen.atal.data.repositories.BonsDeTravauxRepository;
import weltafen.atal.data.repositories.CaracteristiqueListesRepository;
import weltafen.atal.data.repositories.CaracteristiquesRepository;
import weltafen.atal.data.repositories.CaracteristiquesValeurDefautRepository;
import weltafen.atal.data.repositories.CategoriesCaracteristiqueRepository;
import weltafen.atal.data.repositories.ConfigurationApplicationRepository;
import weltafen.atal.data.repositories.ConfigurationUtilisateurRepository;
import weltafen.atal.data.repositories.DemandeFournitureLigneRepository;
import weltafen.atal.data.repositories.DemandeFournitureRepository;
import weltafen.atal.data.repositories.DemandeFournituresPiecesJointesRepository;
import weltafen.atal.data.repositories.DemandesDeTravauxPiecesJointesEAtalRepository;
import weltafen.atal.data.repositories.DemandesDeTravauxRepository;
import weltafen.atal.data.repositories.DiversFournituresRepository;
import weltafen.atal.data.repositories.ElementValeursCaracteristiquesRepository;
import weltafen.atal.data.repositories.ElementsDeclaratifsRepository;
import weltafen.atal.data.repositories.EquipementValeursCaracteristiquesRepository;
import weltafen.atal.data.repositories.EquipementsAvecCaracteristiquesRepository;
import weltafen.atal.data.repositories.EtatsControlesRepository;
import weltafen.atal.data.repositories.FFReleveRepository;
import weltafen.atal.data.repositories.FFVentilConsoRepository;
import weltafen.atal.data.repositories.HeuresAgentRepository;
import weltafen.atal.data.repositories.HeuresSupplementairesRepository;
import weltafen.atal.data.repositories.HeuresVehiculeRepository;
import weltafen.atal.data.repositories.InterventionControlePointsAVerifierRepository;
import weltafen.atal.data.repositories.InterventionControleRepository;
import weltafen.atal.data.repositories.InterventionPatrimoineRepository;
import weltafen.atal.data.repositories.InterventionsPiecesJointesRepository;
import weltafen.atal.data.repositories.InterventionsRepository;
import weltafen.atal.data.repositories.MenusRepository;
import weltafen.atal.data.repositories.NaturesActiviteRepository;
import weltafen.atal.data.repositories.ObjetsDesInterventionsRepository;
import weltafen.atal.data.repositories.OperationsRepository;
import weltafen.atal.data.repositories.OrdresDeReparationPiecesJointesRepository;
import weltafen.atal.data.repositories.OrdresDeReparationRepository;
import weltafen.atal.data.repositories.PatrimoineElementDeclaratifRepository;
import weltafen.atal.data.repositories.PatrimoinesPiecesJointesRepository;
import weltafen.atal.data.repositories.PatrimoinesRepository;
import weltafen.atal.data.repositories.PiecesJointesRepository;
import weltafen.atal.data.repositories.ServicesDemandeursRepository;
import weltafen.atal.data.repositories.SettingsRepository;
import weltafen.atal.data.repositories.TachesPiecesJointesRepository;
import weltafen.atal.data.repositories.TachesRepository;
import weltafen.atal.data.repositories.TypesActiviteRepository;
import weltafen.atal.presenters.synchronisation.SynchronizationStep;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DataNavDrawer {
    /**
     * Used for string resources, the package manager, the encrypted preferences and as the
     * constructor argument of every repository built here.
     */
    private final Context context;

    public static List<TypeMenu> menusAvailables = new ArrayList<>();

    public DataNavDrawer(Context context) {
        this.context = context;
    }

    /**
     * Fills the R.string.version format with the versionName of this app's own package, looked up
     * with no extra flags.
     */
    public String getVersionName() {
        try {
            return String.format(context.getString(R.string.version), context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            return "";//return in case of exception
        }
    }

    /**
     * Both values go into locals first, so hasModifications runs even when the button is hidden.
     * Example: if settings exist but no repository reports added or modified entities, the result
     * is false.
     */
    public boolean isUploadVisible() {
        boolean synchronizationButtonVisible = isSynchronizationButtonVisible();
        boolean hasModifications = hasModifications();
        return synchronizationButtonVisible && hasModifications;
    }

    /**
     * Filled lazily by areAtalSettingsDefined or areEAtalSettingsDefined. If the helper returns
     * null, the field stays null and the next call tries again.
     */
    private SharedPreferences encryptedSharedPref;

    /**
     * Only repositories that implement IEntityNumberManager are counted; any other repository in a
     * step is skipped. The method returns true at the first repository whose count is above zero.
     * An empty list, or counts of zero or below, give false.
     */
    private boolean areThereEntitiesAddedOrModified(Iterable<SynchronizationStep> synchronizationSteps) {
        for (SynchronizationStep synchronizationStep : synchronizationSteps) {
            if (synchronizationStep.repository instanceof IEntityNumberManager) {
                IEntityNumberManager entityNumberManager = (IEntityNumberManager) synchronizationStep.repository;
                if (entityNumberManager.getEntitiesAddedOrModifiedNumber() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isSynchronizationButtonVisible() {
        // Atal settings alone are enough to show the button. With only the e-Atal URL stored, the
        // button shows only while an e-Atal step has pending additions or modifications. Because
        // of short-circuiting, the e-Atal step list is built only when Atal settings are missing
        // and the e-Atal URL is present. Example: no Atal user, an e-Atal URL, and one pending
        // work request gives false || (true && true), which is true.
        return areAtalSettingsDefined() || (areEAtalSettingsDefined() && areThereEntitiesAddedOrModified(getEAtalSynchronizationSteps(context)));
    }

    /**
     * Both the user and the URL must be non-empty. TextUtils.isEmpty treats a missing key (null)
     * and an empty string alike, so either one counts as not defined.
     */
    public boolean areAtalSettingsDefined() {
        // The shared field is reused once it is set, so later calls skip the lookup through
        // EncryptedSharedPrefUtils.
        if (encryptedSharedPref == null) {
            encryptedSharedPref = EncryptedSharedPrefUtils.getEncryptedSharedPreferences(context);
        }

        // Returning here avoids calling getString on a null preferences object.
        if (encryptedSharedPref == null) {//not defined yet
            return false;
        }

        String user = encryptedSharedPref.getString("ENCRYPTED_USER_ATAL", null);
        String url = encryptedSharedPref.getString("ENCRYPTED_URL_ATAL", null);

        return !TextUtils.isEmpty(user) && !TextUtils.isEmpty(url);
    }

    /**
     * Unlike the Atal check, only a URL is required; no user key is read.
     */
    public boolean areEAtalSettingsDefined() {
        // Same lazy load as in areAtalSettingsDefined; whichever method runs first fills the
        // shared field.
        if (encryptedSharedPref == null) {
            encryptedSharedPref = EncryptedSharedPrefUtils.getEncryptedSharedPreferences(context);
        }

        if (encryptedSharedPref == null) {//not defined yet
            return false;
        }

        // A null default means an absent key reads as empty and the method returns false.
        String url = encryptedSharedPref.getString("ENCRYPTED_URL_EATAL", null);

        return !TextUtils.isEmpty(url);
    }

    /**
     * A new SettingsRepository loads the parameters on every call. A null load result and a false
     * synchronise flag both give false.
     */
    public boolean isSynchronized() {
        Parametres parametres = new SettingsRepository(context).load();
        return parametres != null && parametres.synchronise;
    }

    /**
     * Checks the main step list first. The e-Atal list is built and scanned only if the main list
     * has no pending changes. Any exception thrown while building or scanning the lists gives
     * false, so a failure hides the upload control rather than reaching the caller.
     */
    public boolean hasModifications() {
        try {
            // Passing true includes the two patrimoine steps that only the download variant adds,
            // so their pending changes count too.
            boolean hasModifications = areThereEntitiesAddedOrModified(getSynchronizationSteps(context, true));

            if (!hasModifications) {
                return areThereEntitiesAddedOrModified(getEAtalSynchronizationSteps(context));
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Builds the ordered list of steps for the main back end. Each SynchronizationStep pairs a
     * string-resource label with a repository, and optionally with one MenuId or an array of them.
     * Steps with no menu id use the two-argument constructor. Insertion order is kept by the
     * ArrayList, so anyone walking the list sees the two configuration steps first and the two
     * fluid-reading steps last. With isDownload false, the list has two fewer steps.
     */
    private static List<SynchronizationStep> getSynchronizationSteps(Context context, boolean isDownload) {
        ConfigurationApplicationRepository configurationApplicationRepository = new ConfigurationApplicationRepository(context);
        ConfigurationUtilisateurRepository configurationUtilisateurRepository = new ConfigurationUtilisateurRepository(context);
        AgentsRepository agentsRepository = new AgentsRepository(context);
        AteliersRepository ateliersRepository = new AteliersRepository(context);
        ServicesDemandeursRepository servicesDemandeursRepository = new ServicesDemandeursRepository(context);
        ElementsDeclaratifsRepository elementsDeclaratifsRepository = new ElementsDeclaratifsRepository(context);
        PatrimoinesRepository patrimoinesRepository = new PatrimoinesRepository(context);
        PatrimoineElementDeclaratifRepository patrimoineElementDeclaratifRepository = new PatrimoineElementDeclaratifRepository(context);
        CaracteristiqueListesRepository caracteristiqueListesRepository = new CaracteristiqueListesRepository(context);
        CaracteristiquesRepository caracteristiquesRepository = new CaracteristiquesRepository(context);
        InterventionsRepository interventionsRepository = new InterventionsRepository(context);
        BonsDeTravauxRepository bonsDeTravauxRepository = new BonsDeTravauxRepository(context);
        TachesRepository tachesRepository = new TachesRepository(context);
        OrdresDeReparationRepository ordresDeReparationRepository = new OrdresDeReparationRepository(context);
        InterventionPatrimoineRepository interventionPatrimoineRepository = new InterventionPatrimoineRepository(context);
        HeuresAgentRepository heuresAgentRepository = new HeuresAgentRepository(context);
        HeuresVehiculeRepository heuresVehiculeRepository = new HeuresVehiculeRepository(context);
        InterventionControleRepository interventionControleRepository = new InterventionControleRepository(context);
        EquipementsAvecCaracteristiquesRepository equipementsAvecCaracteristiquesRepository = new EquipementsAvecCaracteristiquesRepository(context);
        InterventionsPiecesJointesRepository interventionsPiecesJointesRepository = new InterventionsPiecesJointesRepository(context);
        BonsDeTravauxPiecesJointesRepository bonsDeTravauxPiecesJointesRepository = new BonsDeTravauxPiecesJointesRepository(context);
        TachesPiecesJointesRepository tachesPiecesJointesRepository = new TachesPiecesJointesRepository(context);
        OrdresDeReparationPiecesJointesRepository ordresDeReparationPiecesJointesRepository = new OrdresDeReparationPiecesJointesRepository(context);
        PatrimoinesPiecesJointesRepository patrimoinesPiecesJointesRepository = new PatrimoinesPiecesJointesRepository(context);
        InterventionControlePointsAVerifierRepository interventionControlePointsAVerifierRepository = new InterventionControlePointsAVerifierRepository(context);
        // The generic operations repository receives Operation.class as its entity type.
        OperationsRepository operations = new OperationsRepository<Operation>(context, Operation.class);
        DemandeFournitureRepository demandeFournitureRepository = new DemandeFournitureRepository(context);
        DemandeFournitureLigneRepository demandeFournitureLigneRepository = new DemandeFournitureLigneRepository(context);
        DemandeFournituresPiecesJointesRepository demandeFournituresPiecesJointesRepository = new DemandeFournituresPiecesJointesRepository(context);
        FFVentilConsoRepository ffVentilConsoRepository = new FFVentilConsoRepository(context);
        FFReleveRepository ffReleveRepository = new FFReleveRepository(context);
        DiversFournituresRepository diversFournituresRepository = new DiversFournituresRepository(context);
        // Every repository above is created before any step is added; other repositories are
        // created inline in the add calls below.
        List<SynchronizationStep> synchronizationSteps = new ArrayList<>();

        // Labels are not unique. Both configuration repositories share R.string.configuration, and
        // later steps reuse piecesJointes, caracteristiques, interventions, demandesDeFourniture
        // and relevesFluides. A label therefore cannot identify a single step.
        synchronizationSteps.add(new SynchronizationStep(R.string.configuration, configurationApplicationRepository));
        synchronizationSteps.add(new SynchronizationStep(R.string.configuration, configurationUtilisateurRepository));
        synchronizationSteps.add(new SynchronizationStep(R.string.autorisations, new ActionsRepository(context)));
        synchronizationSteps.add(new SynchronizationStep(R.string.menus, new MenusRepository(context)));
        // This step is tied to one menu, while the next steps pass arrays that tie a single
        // repository to several menus.
        synchronizationSteps.add(new SynchronizationStep(R.string.typesDActivite, MenuId.BonsDeTravaux, new TypesActiviteRepository(context)));
        synchronizationSteps.add(new SynchronizationStep(R.string.naturesDActivite, new MenuId[]{MenuId.BonsDeTravaux, MenuId.Interventions, MenuId.TachesBatiment, MenuId.TachesEspaceVert, MenuId.TachesVoirie, MenuId.OrdresDeReparation}, new NaturesActiviteRepository(context)));
        synchronizationSteps.add(new SynchronizationStep(R.string.objetsDesInterventions, MenuId.Interventions, new ObjetsDesInterventionsRepository(context)));
        synchronizationSteps.add(new SynchronizationStep(R.string.heuresSupplementaires, new MenuId[]{MenuId.BonsDeTravaux, MenuId.Interventions, MenuId.OrdresDeReparation, MenuId.TachesBatiment, MenuId.TachesEspaceVert, MenuId.TachesVoirie}, new HeuresSupplementairesRepository(context)));
        synchronizationSteps.add(new SynchronizationStep(R.string.etatsDesControles, new MenuId[]{MenuId.Interventions, MenuId.OrdresDeReparation, MenuId.TachesBatiment, MenuId.TachesEspaceVert, MenuId.TachesVoirie}, new EtatsControlesRepository(context)));
        synchronizationSteps.add(new SynchronizationStep(R.string.agentsExecutants, new MenuId[]{MenuId.BonsDeTravaux, MenuId.OrdresDeReparation, MenuId.TachesBatiment, MenuId.TachesEspaceVert, MenuId.TachesVoirie}, agentsRepository));
        synchronizationSteps.add(new SynchronizationStep(R.string.ateliers, new MenuId[]{MenuId.BonsDeTravaux, MenuId.OrdresDeReparation, MenuId.TachesBatiment, MenuId.TachesEspaceVert, MenuId.TachesVoirie}, ateliersRepository));
        synchronizationSteps.add(new SynchronizationStep(R.string.servicesDemandeurs, new MenuId[]{MenuId.Interventions}, servicesDemandeursRepository));
        synchronizationSteps.add(new SynchronizationStep(R.string.elementsDeDeclaratifs, MenuId.Patrimoine, elementsDeclaratifsRepository));

        // These two patrimoine steps exist only in the download variant, between the
        // declarative-elements step and the characteristic-category step.
        if (isDownload) {
            synchronizationSteps.add(new SynchronizationStep(R.string.patrimoine, MenuId.Patrimoine, patrimoinesRepository));
            synchronizationSteps.add(new SynchronizationStep(R.string.elementsDeDeclaratifs, MenuId.Patrimoine, patrimoineElementDeclaratifRepository));
        }

        // The next four characteristic steps are added with no menu id.
        synchronizationSteps.add(new SynchronizationStep(R.string.categoriesDeCaracteristique, new CategoriesCaracteristiqueRepository(context)));
        synchronizationSteps.add(new SynchronizationStep(R.string.caracteristiquesDeTypeListe, caracteristiqueListesRepository));
        synchronizationSteps.add(new SynchronizationStep(R.string.caracteristiques, caracteristiquesRepository));
        synchronizationSteps.add(new SynchronizationStep(R.string.valeursParDefautDesCaracteristiques, new CaracteristiquesValeurDefautRepository(context)));
        // The interventions label is used twice: here for interventionsRepository, and below for
        // interventionPatrimoineRepository.
        synchronizationSteps.add(new SynchronizationStep(R.string.interventions, MenuId.Interventions, interventionsRepository));
        synchronizationSteps.add(new SynchronizationStep(R.string.bonsDeTravaux, MenuId.BonsDeTravaux, bonsDeTravauxRepository));
        synchronizationSteps.add(new SynchronizationStep(R.string.taches, new MenuId[]{MenuId.TachesBatiment, MenuId.TachesEspaceVert, MenuId.TachesVoirie}, tachesRepository));
        synchronizationSteps.add(new SynchronizationStep(R.string.ordresDeReparation, MenuId.OrdresDeReparation, ordresDeReparationRepository));
        synchronizationSteps.add(new SynchronizationStep(R.string.interventions, MenuId.Interventions, interventionPatrimoineRepository));
        synchronizationSteps.add(new SynchronizationStep(R.string.mainDOeuvre, new MenuId[]{MenuId.BonsDeTravaux, MenuId.OrdresDeReparation, MenuId.TachesBatiment, MenuId.TachesEspaceVert, MenuId.TachesVoirie}, heuresAgentRepository));
        synchronizationSteps.add(new SynchronizationStep(R.string.heuresVehicule, new MenuId[]{MenuId.BonsDeTravaux, MenuId.OrdresDeReparation, MenuId.TachesBatiment, MenuId.TachesEspaceVert, MenuId.TachesVoirie}, heuresVehiculeRepository));
        synchronizationSteps.add(new SynchronizationStep(R.string.diversFourniture, new MenuId[]{MenuId.BonsDeTravaux, MenuId.OrdresDeReparation, MenuId.TachesBatiment, MenuId.TachesEspaceVert, MenuId.TachesVoirie}, diversFournituresRepository));
        synchronizationSteps.add(new SynchronizationStep(R.string.controles, new MenuId[]{MenuId.Interventions, MenuId.OrdresDeReparation, MenuId.TachesBatiment, MenuId.TachesEspaceVert, MenuId.TachesVoirie}, interventionControleRepository));
        synchronizationSteps.add(new SynchronizationStep(R.string.pointsAVerifier, new MenuId[]{MenuId.Interventions, MenuId.OrdresDeReparation, MenuId.TachesBatiment, MenuId.TachesEspaceVert, MenuId.TachesVoirie}, interventionControlePointsAVerifierRepository));
        // Each PiecesJointesRepository wraps an entity-specific attachments repository together
        // with a name string. Five are added here for Interventions, BonsDeTravaux, the three task
        // menus, OrdresDeReparation and Patrimoine, and one more later for BonsDeSortie.
        synchronizationSteps.add(new SynchronizationStep(R.string.piecesJointes, MenuId.Interventions, new PiecesJointesRepository(context, interventionsPiecesJointesRepository, "InterventionPiecesJointes")));
        synchronizationSteps.add(new SynchronizationStep(R.string.piecesJointes, MenuId.BonsDeTravaux, new PiecesJointesRepository(context, bonsDeTravauxPiecesJointesRepository, "BonDeTravauxPiecesJointes")));
        synchronizationSteps.add(new SynchronizationStep(R.string.piecesJointes, new MenuId[]{MenuId.TachesBatiment, MenuId.TachesEspaceVert, MenuId.TachesVoirie}, new PiecesJointesRepository(context, tachesPiecesJointesRepository, "TachePiecesJointes")));
        synchronizationSteps.add(new SynchronizationStep(R.string.piecesJointes, MenuId.OrdresDeReparation, new PiecesJointesRepository(context, ordresDeReparationPiecesJointesRepository, "OrdreDeReparationPiecesJointes")));
        synchronizationSteps.add(new SynchronizationStep(R.string.piecesJointes, MenuId.Patrimoine, new PiecesJointesRepository(context, patrimoinesPiecesJointesRepository, "PatrimoinePiecesJointes")));
        // Two value repositories share the caracteristiques label and carry no menu id.
        synchronizationSteps.add(new SynchronizationStep(R.string.caracteristiques, new EquipementValeursCaracteristiquesRepository(context)));
        synchronizationSteps.add(new SynchronizationStep(R.string.caracteristiques, new ElementValeursCaracteristiquesRepository(context)));
        // The operations, supply-request, supply-request-line and their attachment steps are all
        // tied to MenuId.BonsDeSortie.
        synchronizationSteps.add(new SynchronizationStep(R.string.operations, MenuId.BonsDeSortie, operations));
        synchronizationSteps.add(new SynchronizationStep(R.string.demandesDeFourniture, MenuId.BonsDeSortie, demandeFournitureRepository));
        synchronizationSteps.add(new SynchronizationStep(R.string.demandesDeFourniture, MenuId.BonsDeSortie, demandeFournitureLigneRepository));
        synchronizationSteps.add(new SynchronizationStep(R.string.piecesJointes, MenuId.BonsDeSortie, new PiecesJointesRepository(context, demandeFournituresPiecesJointesRepository, "DemandeFourniturePiecesJointes")));
        // The two fluid-reading steps are tied to MenuId.Patrimoine and close the list.
        synchronizationSteps.add(new SynchronizationStep(R.string.relevesFluides, MenuId.Patrimoine, ffReleveRepository));
        synchronizationSteps.add(new SynchronizationStep(R.string.relevesFluides, MenuId.Patrimoine, ffVentilConsoRepository));

        return synchronizationSteps;
    }



    /**
     * Builds the e-Atal step list: a work-request step followed by its attachments step, both with
     * no menu id. Fresh repositories are created on each call. The method is public and static, so
     * it can be used without a DataNavDrawer instance.
     */
    public static List<SynchronizationStep> getEAtalSynchronizationSteps(Context context) {
        List<SynchronizationStep> synchronizationSteps = new ArrayList<>();

        DemandesDeTravauxRepository demandesDeTravauxRepository = new DemandesDeTravauxRepository(context);
        DemandesDeTravauxPiecesJointesEAtalRepository demandesDeTravauxPiecesJointesEAtalRepository = new DemandesDeTravauxPiecesJointesEAtalRepository(context);

        synchronizationSteps.add(new SynchronizationStep(R.string.demandesDeTravaux, demandesDeTravauxRepository));
        synchronizationSteps.add(new SynchronizationStep(R.string.piecesJointes, demandesDeTravauxPiecesJointesEAtalRepository));

        return synchronizationSteps;
    }
}
