/*
 * Runs the upload half of synchronisation on a background thread. It loads the local settings;
 * when encrypted preferences exist it first pushes eAtal changes (demandes de travaux and their
 * attachments), and then, if an Atal server URL is stored, it checks the licence, refreshes the
 * agent id and pushes local changes through an ordered list of repository steps. Listeners
 * attached on the UI thread receive pre-execute, progress and post-execute callbacks, where
 * progress is a string resource id naming the current step. The static step builders are public so
 * other code can reuse the same ordered step lists.
 */
package weltafen.atal.presenters.synchronisation;

import weltafen.atal.R;
import weltafen.atal.contracts.data.repositories.IRepositoryEntity;
import weltafen.atal.contracts.presenters.ISynchronizationTaskListener;
import weltafen.atal.data.Json;
import weltafen.atal.data.models.MenuId;
import weltafen.atal.data.models.Parametres;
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
import weltafen.atal.presenters.Presenter;
import weltafen.atal.presenters.common.ApplicationType;
import weltafen.atal.presenters.common.SynchronizationResult;
import weltafen.atal.utils.EncryptedSharedPrefUtils;
import weltafen.atal.utils.Identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Progress values are string resource ids used as step titles, and the result records which
 * application phase ran, whether it succeeded and the last recorded error.
 */
public class SynchronizationUpTask extends AsyncTask<Void, Integer, SynchronizationResult> {
    private final Context context;
    private final List<ISynchronizationTaskListener> taskListeners;
    /**
     * Holds the most recent recorded exception; a later failure overwrites an earlier one, so an
     * eAtal error can be replaced by an Atal one.
     */
    private Exception error;
    /**
     * Stays null until the first title is published; it is kept so that a listener attached
     * mid-run can be shown the current step.
     */
    private Integer lastTitle;
    /**
     * Passed to each repository that takes a presenter. The Atal phase casts it to
     * SynchronisationUpPresenter, so it must be set to that type before execution whenever an Atal
     * URL is stored.
     */
    public Presenter presenter;

    /**
     * Only stores the context, which is used to build repositories and read preferences; no
     * listeners are registered until attach is called.
     */
    public SynchronizationUpTask(Context context) {
        this.context = context;
        this.taskListeners = new ArrayList<>();
    }

    public Exception getErrorException() {
        return this.error;
    }

    private void setErrorMessage(Exception exception) {
        this.error = exception;
    }

    /**
     * Replaces any earlier listeners rather than adding to them. If a step title was already
     * published, it is published again so the new listeners immediately show the step in progress,
     * for example after a screen is recreated.
     */
    public void attach(ISynchronizationTaskListener...listeners) {
        this.taskListeners.clear();
        this.taskListeners.addAll(Arrays.asList(listeners));
        if(this.lastTitle != null) {
            this.publishProgression(this.lastTitle);
        }
    }

    /**
     * A listener that is not attached is ignored, because List.remove returns false without
     * throwing.
     */
    public void detach(ISynchronizationTaskListener...listeners) {
        for (ISynchronizationTaskListener listener : listeners) {
            this.taskListeners.remove(listener);
        }
    }

    /**
     * Runs on the UI thread before doInBackground and tells each attached listener that the task
     * is starting.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (this.taskListeners != null) {
            for (ISynchronizationTaskListener listener : this.taskListeners) {
                listener.onPreExecuteTask();
            }
        }
    }

    /**
     * Only the first value is forwarded, because publishProgression always publishes a single
     * title id.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (this.taskListeners != null) {
            for (ISynchronizationTaskListener listener : this.taskListeners) {
                listener.onProgressUpdate(values[0]);
            }
        }
    }

    /**
     * Once the task is cancelled nothing is published, so lastTitle keeps the last title shown
     * before cancellation.
     */
    private void publishProgression(final int title) {
        if (!this.isCancelled()) {
            this.lastTitle = title;
            this.publishProgress(title);
        }
    }

    /**
     * The public overload always includes the patrimoine steps, and passes through a possibly null
     * presenter.
     */
    public static List<SynchronizationStep> getSynchronizationSteps(final Context context, final Presenter presenter) {
        return getSynchronizationSteps(context, true, presenter);
    }

    /**
     * Builds the two eAtal steps in order: demandes de travaux first, then their attachments. Both
     * repositories get the presenter when one is given.
     */
    public static List<SynchronizationStep> getEAtalSynchronizationSteps(final Context context, final Presenter presenter) {
        List<SynchronizationStep> steps = new ArrayList<>();
        DemandesDeTravauxRepository demandeDeTravauxRepository = new DemandesDeTravauxRepository(context);
        DemandesDeTravauxPiecesJointesEAtalRepository demandeDeTravauxPiecesJointesEAtalRepository = new DemandesDeTravauxPiecesJointesEAtalRepository(context);

        // With a null presenter the repositories are still used, just without a presenter
        // attached.
        if (presenter != null) {
            demandeDeTravauxRepository.setPresenter(presenter);
            demandeDeTravauxPiecesJointesEAtalRepository.setPresenter(presenter);
        }

        steps.add(new SynchronizationStep(R.string.demandesDeTravaux, demandeDeTravauxRepository));
        steps.add(new SynchronizationStep(R.string.piecesJointes, demandeDeTravauxPiecesJointesEAtalRepository));

        return steps;
    }

    /**
     * Builds the full Atal step list in upload order. Reference data (configuration,
     * authorisations, menus, activity types, agents, ateliers and so on) comes first, then
     * characteristics, then patrimoine when requested, then the main work entities, and finally
     * the records and attachments attached to those entities. Each step pairs a title resource id
     * with a repository and, for most steps, one or more MenuId values.
     */
    private static List<SynchronizationStep> getSynchronizationSteps(final Context context, boolean addPatrimoine, final Presenter presenter) {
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
        BonsDeTravauxPiecesJointesRepository bonsDeTravauxPiecesJointesRN = new BonsDeTravauxPiecesJointesRepository(context);
        TachesPiecesJointesRepository tachesPiecesJointesRN = new TachesPiecesJointesRepository(context);
        OrdresDeReparationPiecesJointesRepository ordresDeReparationPiecesJointesRN = new OrdresDeReparationPiecesJointesRepository(context);
        PatrimoinesPiecesJointesRepository patrimoinesPiecesJointesRN = new PatrimoinesPiecesJointesRepository(context);
        InterventionControlePointsAVerifierRepository interventionControlePointsAVerifierRN = new InterventionControlePointsAVerifierRepository(context);
        OperationsRepository operationsRepository = new OperationsRepository(context, Operation.class);
        DemandeFournitureRepository demandeFournitureRN = new DemandeFournitureRepository(context);
        DemandeFournitureLigneRepository demandeFournitureLigneRN = new DemandeFournitureLigneRepository(context);
        DemandeFournituresPiecesJointesRepository demandeFournituresPiecesJointesRN = new DemandeFournituresPiecesJointesRepository(context);
        FFVentilConsoRepository ffVentilConsoRepository = new FFVentilConsoRepository(context);
        FFReleveRepository ffReleveRepository = new FFReleveRepository(context);
        DiversFournituresRepository diversFournituresRepository = new DiversFournituresRepository(context);

        // Only the repositories held in locals receive the presenter. Those created inline inside
        // the step list below, such as ActionsRepository, MenusRepository and
        // TypesActiviteRepository, never get one.
        if (presenter != null) {
            configurationApplicationRepository.setPresenter(presenter);
            configurationUtilisateurRepository.setPresenter(presenter);
            agentsRepository.setPresenter(presenter);
            ateliersRepository.setPresenter(presenter);
            servicesDemandeursRepository.setPresenter(presenter);
            elementsDeclaratifsRepository.setPresenter(presenter);
            patrimoinesRepository.setPresenter(presenter);
            patrimoineElementDeclaratifRepository.setPresenter(presenter);
            caracteristiqueListesRepository.setPresenter(presenter);
            caracteristiquesRepository.setPresenter(presenter);
            interventionsRepository.setPresenter(presenter);
            bonsDeTravauxRepository.setPresenter(presenter);
            tachesRepository.setPresenter(presenter);
            ordresDeReparationRepository.setPresenter(presenter);
            interventionPatrimoineRepository.setPresenter(presenter);
            heuresAgentRepository.setPresenter(presenter);
            heuresVehiculeRepository.setPresenter(presenter);
            interventionControleRepository.setPresenter(presenter);
            interventionControlePointsAVerifierRN.setPresenter(presenter);
            interventionsPiecesJointesRepository.setPresenter(presenter);
            bonsDeTravauxPiecesJointesRN.setPresenter(presenter);
            tachesPiecesJointesRN.setPresenter(presenter);
            ordresDeReparationPiecesJointesRN.setPresenter(presenter);
            patrimoinesPiecesJointesRN.setPresenter(presenter);
            equipementsAvecCaracteristiquesRepository.setPresenter(presenter);
            operationsRepository.setPresenter(presenter);
            demandeFournitureRN.setPresenter(presenter);
            demandeFournitureLigneRN.setPresenter(presenter);
            demandeFournituresPiecesJointesRN.setPresenter(presenter);
            ffVentilConsoRepository.setPresenter(presenter);
            ffReleveRepository.setPresenter(presenter);
            diversFournituresRepository.setPresenter(presenter);
        }
        // The order of additions is the order of upload in doInBackground, so moving a step
        // changes when its data is sent relative to the others.
        List<SynchronizationStep> steps = new ArrayList<>();

        // The application and user configuration steps share one title, so a listener sees the
        // same progress text twice in a row.
        steps.add(new SynchronizationStep(R.string.configuration, configurationApplicationRepository));
        steps.add(new SynchronizationStep(R.string.configuration, configurationUtilisateurRepository));
        // From here steps are built without a MenuId; steps that carry one take either a single id
        // or an array of ids.
        steps.add(new SynchronizationStep(R.string.autorisations, new ActionsRepository(context)));
        steps.add(new SynchronizationStep(R.string.menus, new MenusRepository(context)));
        steps.add(new SynchronizationStep(R.string.typesDActivite, MenuId.BonsDeTravaux, new TypesActiviteRepository(context)));
        steps.add(new SynchronizationStep(R.string.naturesDActivite, new MenuId[]{MenuId.BonsDeTravaux, MenuId.Interventions, MenuId.TachesBatiment, MenuId.TachesEspaceVert, MenuId.TachesVoirie, MenuId.OrdresDeReparation}, new NaturesActiviteRepository(context)));
        steps.add(new SynchronizationStep(R.string.objetsDesInterventions, MenuId.Interventions, new ObjetsDesInterventionsRepository(context)));
        steps.add(new SynchronizationStep(R.string.heuresSupplementaires, new MenuId[]{MenuId.BonsDeTravaux, MenuId.Interventions, MenuId.OrdresDeReparation, MenuId.TachesBatiment, MenuId.TachesEspaceVert, MenuId.TachesVoirie}, new HeuresSupplementairesRepository(context)));
        steps.add(new SynchronizationStep(R.string.etatsDesControles, new MenuId[]{MenuId.Interventions, MenuId.OrdresDeReparation, MenuId.TachesBatiment, MenuId.TachesEspaceVert, MenuId.TachesVoirie}, new EtatsControlesRepository(context)));
        steps.add(new SynchronizationStep(R.string.agentsExecutants, new MenuId[]{MenuId.BonsDeTravaux, MenuId.OrdresDeReparation, MenuId.TachesBatiment, MenuId.TachesEspaceVert, MenuId.TachesVoirie}, agentsRepository));
        steps.add(new SynchronizationStep(R.string.ateliers, new MenuId[]{MenuId.BonsDeTravaux, MenuId.OrdresDeReparation, MenuId.TachesBatiment, MenuId.TachesEspaceVert, MenuId.TachesVoirie}, ateliersRepository));
        steps.add(new SynchronizationStep(R.string.servicesDemandeurs, new MenuId[]{MenuId.Interventions}, servicesDemandeursRepository));
        steps.add(new SynchronizationStep(R.string.elementsDeDeclaratifs, MenuId.Patrimoine, elementsDeclaratifsRepository));
        // The caractéristiques come before the patrimoines, whose received values point at them.
        steps.add(new SynchronizationStep(R.string.categoriesDeCaracteristique, new CategoriesCaracteristiqueRepository(context)));
        steps.add(new SynchronizationStep(R.string.caracteristiquesDeTypeListe, caracteristiqueListesRepository));
        steps.add(new SynchronizationStep(R.string.caracteristiques, caracteristiquesRepository));
        steps.add(new SynchronizationStep(R.string.valeursParDefautDesCaracteristiques, new CaracteristiquesValeurDefautRepository(context)));
        // addPatrimoine is false only if a caller of this private method passes false; the public
        // overload always passes true, which keeps these two steps.
        if (addPatrimoine) {
            steps.add(new SynchronizationStep(R.string.patrimoine, MenuId.Patrimoine, patrimoinesRepository));
            steps.add(new SynchronizationStep(R.string.elementsDeDeclaratifs, MenuId.Patrimoine, patrimoineElementDeclaratifRepository));
        }
        // Interventions, bons de travaux, taches and ordres de reparation are uploaded before the
        // hours, controls and attachments steps that follow them.
        steps.add(new SynchronizationStep(R.string.interventions, MenuId.Interventions, interventionsRepository));
        steps.add(new SynchronizationStep(R.string.bonsDeTravaux, MenuId.BonsDeTravaux, bonsDeTravauxRepository));
        steps.add(new SynchronizationStep(R.string.taches, new MenuId[]{MenuId.TachesBatiment, MenuId.TachesEspaceVert, MenuId.TachesVoirie}, tachesRepository));
        steps.add(new SynchronizationStep(R.string.ordresDeReparation, MenuId.OrdresDeReparation, ordresDeReparationRepository));
        // The intervention-patrimoine link step reuses the interventions title, so that title
        // appears twice during a run.
        steps.add(new SynchronizationStep(R.string.interventions, MenuId.Interventions, interventionPatrimoineRepository));
        // The hours, vehicle, divers fournitures, controls and points-à-vérifier steps share the
        // same menu group, except that the controls steps list Interventions and omit
        // BonsDeTravaux.
        steps.add(new SynchronizationStep(R.string.mainDOeuvre, new MenuId[]{MenuId.BonsDeTravaux, MenuId.OrdresDeReparation, MenuId.TachesBatiment, MenuId.TachesEspaceVert, MenuId.TachesVoirie}, heuresAgentRepository));
        steps.add(new SynchronizationStep(R.string.heuresVehicule, new MenuId[]{MenuId.BonsDeTravaux, MenuId.OrdresDeReparation, MenuId.TachesBatiment, MenuId.TachesEspaceVert, MenuId.TachesVoirie}, heuresVehiculeRepository));
        steps.add(new SynchronizationStep(R.string.diversFourniture, new MenuId[]{MenuId.BonsDeTravaux, MenuId.OrdresDeReparation, MenuId.TachesBatiment, MenuId.TachesEspaceVert, MenuId.TachesVoirie}, diversFournituresRepository));
        steps.add(new SynchronizationStep(R.string.controles, new MenuId[]{MenuId.Interventions, MenuId.OrdresDeReparation, MenuId.TachesBatiment, MenuId.TachesEspaceVert, MenuId.TachesVoirie}, interventionControleRepository));
        steps.add(new SynchronizationStep(R.string.pointsAVerifier, new MenuId[]{MenuId.Interventions, MenuId.OrdresDeReparation, MenuId.TachesBatiment, MenuId.TachesEspaceVert, MenuId.TachesVoirie}, interventionControlePointsAVerifierRN));
        // Each attachment step wraps a per-entity attachment repository in a
        // PiecesJointesRepository together with a name string, so the six attachment steps all
        // show the same piecesJointes title.
        steps.add(new SynchronizationStep(R.string.piecesJointes, MenuId.Interventions, new PiecesJointesRepository(context, interventionsPiecesJointesRepository, "InterventionPiecesJointes")));
        steps.add(new SynchronizationStep(R.string.piecesJointes, MenuId.BonsDeTravaux, new PiecesJointesRepository(context, bonsDeTravauxPiecesJointesRN, "BonDeTravauxPiecesJointes")));
        steps.add(new SynchronizationStep(R.string.piecesJointes, new MenuId[]{MenuId.TachesBatiment, MenuId.TachesEspaceVert, MenuId.TachesVoirie}, new PiecesJointesRepository(context, tachesPiecesJointesRN, "TachePiecesJointes")));
        steps.add(new SynchronizationStep(R.string.piecesJointes, MenuId.OrdresDeReparation, new PiecesJointesRepository(context, ordresDeReparationPiecesJointesRN, "OrdreDeReparationPiecesJointes")));
        steps.add(new SynchronizationStep(R.string.piecesJointes, MenuId.Patrimoine, new PiecesJointesRepository(context, patrimoinesPiecesJointesRN, "PatrimoinePiecesJointes")));
        // Two characteristic-value steps, one for equipment and one for elements, reuse the
        // caracteristiques title and carry no MenuId.
        steps.add(new SynchronizationStep(R.string.caracteristiques, new EquipementValeursCaracteristiquesRepository(context)));
        steps.add(new SynchronizationStep(R.string.caracteristiques, new ElementValeursCaracteristiquesRepository(context)));
        // The operations, demandes de fourniture, their lines and their attachments are all tagged
        // with BonsDeSortie, with the demandes uploaded before their lines.
        steps.add(new SynchronizationStep(R.string.operations, MenuId.BonsDeSortie, operationsRepository));
        steps.add(new SynchronizationStep(R.string.demandesDeFourniture, MenuId.BonsDeSortie, demandeFournitureRN));
        steps.add(new SynchronizationStep(R.string.demandesDeFourniture, MenuId.BonsDeSortie, demandeFournitureLigneRN));
        steps.add(new SynchronizationStep(R.string.piecesJointes, MenuId.BonsDeSortie, new PiecesJointesRepository(context, demandeFournituresPiecesJointesRN, "DemandeFourniturePiecesJointes")));
        // Both fluid-reading steps share one title and are the last steps uploaded.
        steps.add(new SynchronizationStep(R.string.relevesFluides, MenuId.Patrimoine, ffReleveRepository));
        steps.add(new SynchronizationStep(R.string.relevesFluides, MenuId.Patrimoine, ffVentilConsoRepository));
        return steps;
    }

    /**
     * Returns null when cancelled between steps, in which case AsyncTask calls onCancelled instead
     * of onPostExecute. In every other case it returns a result whose flag tells whether the eAtal
     * phase, and any Atal phase that was reached, completed without an escaping exception.
     */
    @Override
    protected SynchronizationResult doInBackground(Void... params) {
        // Starts false, so any exception that reaches the outer catches leaves the result marked
        // as not synchronised.
        boolean hasSynchronized = false;
        // Updated as the phases run, so the reported type is the phase that was active when
        // control left the method.
        ApplicationType applicationType = ApplicationType.Atal;

        try {
            SettingsRepository settingsRepository = new SettingsRepository(this.context);
            Parametres settings = settingsRepository.load();
            settingsRepository.loadRelatedEntities(settings);
            // When no encrypted preferences are returned, no upload is attempted at all and the
            // run is reported as a successful Atal synchronisation.
            SharedPreferences sharedPref = EncryptedSharedPrefUtils.getEncryptedSharedPreferences(this.context);

            if (sharedPref != null) {
                // Set before the eAtal work so that a failure escaping before the switch back to
                // Atal below is reported as an eAtal failure.
                applicationType = ApplicationType.EAtal;

                String encryptedEAtalUrl = (sharedPref.getString("ENCRYPTED_URL_EATAL", null));
                // Starts true, so a missing or empty eAtal URL counts as a successful eAtal phase.
                boolean hasSynchronizedEAtal = true;

                if (!TextUtils.isEmpty(encryptedEAtalUrl)) {
                    List<SynchronizationStep> synchronizationSteps = getEAtalSynchronizationSteps(this.context, this.presenter);
                    // Only this one title is published for the whole eAtal phase; the individual
                    // eAtal steps publish no titles of their own.
                    publishProgression(R.string.connexionAEAtal);

                    // The inner catch keeps an eAtal failure from stopping the Atal phase; the
                    // error is recorded and only the success flag is lowered.
                    try {
                        for (SynchronizationStep step : synchronizationSteps) {
                            // Cancellation is checked only between steps, so a step that has
                            // already started runs to its end before the task stops.
                            if (this.isCancelled()) {
                                return null;
                            }

                            // Steps whose repository does not implement IRepositoryEntity are
                            // skipped without an upload.
                            if (step.repository instanceof IRepositoryEntity) {
                                ((IRepositoryEntity) step.repository).synchronizationUploadChanges();
                            }
                        }
                    } catch (Exception ex) {
                        // The exception is stored as the task error, but it is replaced if the
                        // Atal phase later fails while the task is not cancelled.
                        ex.printStackTrace();
                        hasSynchronizedEAtal = false;
                        setErrorMessage(ex);
                    }
                }

                // Reset before the Atal work, so any Atal failure, or a successful run, is
                // reported as Atal.
                applicationType = ApplicationType.Atal;
                boolean hasPassedEAtalSync = (hasSynchronizedEAtal);
                String encryptedAtalUrl = (sharedPref.getString("ENCRYPTED_URL_ATAL", null));
                String encryptedAtalLogin = (sharedPref.getString("ENCRYPTED_USER_ATAL", null));

                // With no Atal URL stored, the licence check and all Atal steps are skipped and
                // the result depends only on the eAtal phase.
                if (!TextUtils.isEmpty(encryptedAtalUrl)) {
                    publishProgression(R.string.verificationDeLaLicence);
                    // The response to the licence check is not read here; only an exception thrown
                    // by the call stops the phase, through the outer catch.
                    Json.executeHttpQuery(this.context, String.format("Licence/CheckLicense/?Identifier=%s", Identifier.getUniqueIdentifier(this.context)));

                    // The login read from the encrypted preferences is placed in the query string
                    // as it is stored.
                    String jsonString = Json.getRawString(this.context, null, String.format("Utilisateurs/GetAgentId/?login=%s", encryptedAtalLogin));

                    // The server returns either the id as plain text or the text "null". For
                    // example "57" gives AgentId 57, while "null" gives 0. A value that is not a
                    // number makes parseInt throw, which ends the phase through the outer catch.
                    if (!jsonString.equals("null")) {
                        settings.AgentId = Integer.parseInt(jsonString);
                    } else {
                        settings.AgentId = (0L);
                    }

                    // The agent id is saved before any step runs, so it is kept even if a later
                    // step fails.
                    settingsRepository.save(settings);

                    // The returned object is not used; this request only has to complete without
                    // throwing before the steps start.
                    Json.getJsonObject(this.context, null, "ParametresServeur/CurrentDate");
                    // Each run builds a new step list with new repositories, and the patrimoine
                    // steps are always included.
                    List<SynchronizationStep> synchronizationSteps = getSynchronizationSteps(this.context, this.presenter);
                    publishProgression(R.string.envoiDesModifications);

                    ((SynchronisationUpPresenter) presenter).SetIndeterminateProgress();

                    // Unlike the eAtal loop, there is no inner catch here: the first failing step
                    // ends the phase and leaves the remaining steps unsent.
                    for (SynchronizationStep step : synchronizationSteps) {
                        if (this.isCancelled()) {
                            return null;
                        }

                        // Each uploading step publishes its own title, so listeners follow the
                        // list order and repeated titles show again.
                        if (step.repository instanceof IRepositoryEntity) {
                            publishProgression(step.title);

                            ((SynchronisationUpPresenter) presenter).SetIndeterminateProgress();

                            ((IRepositoryEntity) step.repository).synchronizationUploadChanges();
                        }
                    }
                }

                // Reaching this line means that any Atal phase that ran finished without an
                // exception, so the overall result comes down to the eAtal outcome. For example, a
                // failed eAtal phase followed by a full Atal upload still gives false.
                hasSynchronized = (hasPassedEAtalSync);
            } else {
                // No encrypted preferences means no upload was attempted, and that case is treated
                // as a success.
                hasSynchronized = true;
            }
        } catch (XmlPullParserException e) {
            if (!this.isCancelled()) {
                Exception ex = new Exception("Veuillez vérifier la configuration d'eAtal");
                setErrorMessage(ex);
            } else {
                setErrorMessage(e);
            }
        } catch (Exception ex) {
            if (!this.isCancelled()) {
                setErrorMessage(ex);
            }
        }

        // Built from the state at exit: the phase type, the success flag and the last recorded
        // error, which may be null.
        return new SynchronizationResult(applicationType, hasSynchronized, getErrorException());
    }

    private boolean checkMenu(final MenuId[] menuArray) {
        if (menuArray == null) {
            return true;
        }
        MenusRepository menusRepository = new MenusRepository(this.context);
        return menusRepository.ContainsOr(menuArray);
    }

    /**
     * Runs on the UI thread only for runs that were not cancelled, and hands the same result
     * object to every attached listener.
     */
    @Override
    protected void onPostExecute(SynchronizationResult result) {
        super.onPostExecute(result);
        if (this.taskListeners != null) {
            for (ISynchronizationTaskListener taskListener : this.taskListeners) {
                taskListener.onPostExecuteTask(result);
            }
        }
    }
}
