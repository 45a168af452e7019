package weltafen.atal.presenters.synchronisation;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.ISynchronizationTaskListener;
import weltafen.atal.data.DatabaseOpenHelper;
import weltafen.atal.data.Json;
import weltafen.atal.data.models.MenuId;
import weltafen.atal.data.models.Parametres;
import weltafen.atal.data.repositories.ArticlesRepository;
import weltafen.atal.data.repositories.CaracteristiquesRepository;
import weltafen.atal.data.repositories.EquipementsRepository;
import weltafen.atal.data.repositories.EtatsPatrimoineRepository;
import weltafen.atal.data.repositories.GroupesCaracteristiqueRepository;
import weltafen.atal.data.repositories.MenusRepository;
import weltafen.atal.data.repositories.NaturesPatrimoineRepository;
import weltafen.atal.data.repositories.OperationsRepository;
import weltafen.atal.data.repositories.PatrimoinesRepository;
import weltafen.atal.data.repositories.SettingsRepository;
import weltafen.atal.data.repositories.TauxDeTVARepository;
import weltafen.atal.data.repositories.VehiculesRepository;
import weltafen.atal.presenters.Presenter;
import weltafen.atal.presenters.common.ApplicationType;
import weltafen.atal.presenters.common.SynchronizationResult;
import weltafen.atal.utils.DateFormat;
import weltafen.atal.utils.EncryptedSharedPrefUtils;
import weltafen.atal.utils.Identifier;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Background reception of the Atal data ("Réception des données"). After the licence check it
 * stores the agent, then receives the steps of the user's menus and marks the application
 * synchronised. A failed or cancelled reception puts the database back as it was.
 */
public class SynchronizationDownTask extends AsyncTask<Void, Integer, SynchronizationResult> {
    private final Context context;
    private final List<ISynchronizationTaskListener> taskListeners;
    /**
     * Last progress title published, replayed by attach() to a listener attached mid-run.
     */
    private Integer lastTitle;
    public Presenter presenter;

    public SynchronizationDownTask(Context context) {
        this.context = context;
        this.taskListeners = new ArrayList<>();
    }

    /**
     * Replaces the whole listener list, like SynchronizationUpTask.attach.
     */
    public void attach(ISynchronizationTaskListener...listeners) {
        this.taskListeners.clear();
        this.taskListeners.addAll(Arrays.asList(listeners));
        if (this.lastTitle != null) {
            this.publishProgression(this.lastTitle);
        }
    }

    public void detach(ISynchronizationTaskListener...listeners) {
        for (ISynchronizationTaskListener listener : listeners) {
            this.taskListeners.remove(listener);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        for (ISynchronizationTaskListener listener : this.taskListeners) {
            listener.onPreExecuteTask();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        for (ISynchronizationTaskListener listener : this.taskListeners) {
            listener.onProgressUpdate(values[0]);
        }
    }

    private void publishProgression(final int title) {
        if (!this.isCancelled()) {
            this.lastTitle = title;
            this.publishProgress(title);
        }
    }

    @Override
    protected SynchronizationResult doInBackground(Void... params) {
        try {
            publishProgression(R.string.verificationDeLaLicence);
            // Only the status counts: a refusal throws and nothing is received.
            Json.executeHttpQuery(this.context, String.format("Licence/CheckLicense/?Identifier=%s", Identifier.getUniqueIdentifier(this.context)));

            synchronize();
            return new SynchronizationResult(ApplicationType.Atal, true, null);
        } catch (Exception ex) {
            return new SynchronizationResult(ApplicationType.Atal, false, ex);
        }
    }

    /**
     * The reception proper, once the licence is checked. The database is saved first and put back
     * if anything fails or the task is cancelled before the end.
     */
    void synchronize() throws Exception {
        String login = EncryptedSharedPrefUtils.getEncryptedSharedPreferences(this.context).getString("ENCRYPTED_USER_ATAL", null);
        String agentId = Json.getRawString(this.context, null, String.format("Utilisateurs/GetAgentId/?login=%s", login));
        // Taken before anything is received, so the next reception asks for what changed since then
        JsonObject currentDate = Json.getJsonObject(this.context, null, "ParametresServeur/CurrentDate");
        Calendar serverDate = DateFormat.fromString(currentDate.get("Date").getAsString());

        DatabaseOpenHelper databaseOpenHelper = DatabaseOpenHelper.getInstance(this.context);
        boolean saved = databaseOpenHelper.databaseBackup();
        boolean received = false;
        try {
            SettingsRepository settingsRepository = new SettingsRepository(this.context);
            Parametres settings = settingsRepository.load();
            if (settings == null) {
                settings = settingsRepository.createEntity();
            }
            // "null" means no agent, as in the upload
            settings.AgentId = agentId.equals("null") ? 0L : Integer.parseInt(agentId);
            settings.nomUtilisateurAtal = login;
            settings.synchronise = false;
            settingsRepository.save(settings);

            Hashtable<String, TreeSet<Long>> identifiers = new Hashtable<>();
            List<SynchronizationStep> receivedSteps = new ArrayList<>();
            List<SynchronizationStep> differentialSteps = new ArrayList<>();
            MenusRepository menusRepository = new MenusRepository(this.context);
            List<SynchronizationStep> steps = SynchronizationUpTask.getSynchronizationSteps(this.context, this.presenter);
            // Tables that only the reception brings, each before the rows that point at it: the
            // groupes before the caractéristiques, the natures and états before the patrimoines,
            // the taux de TVA before the articles.
            steps.add(indexOf(steps, CaracteristiquesRepository.class), new SynchronizationStep(R.string.caracteristiques, new GroupesCaracteristiqueRepository(this.context)));
            steps.addAll(indexOf(steps, PatrimoinesRepository.class), Arrays.asList(
                    new SynchronizationStep(R.string.patrimoine, MenuId.Patrimoine, new NaturesPatrimoineRepository(this.context)),
                    new SynchronizationStep(R.string.patrimoine, new MenuId[]{MenuId.Patrimoine, MenuId.BonsDeSortie}, new EtatsPatrimoineRepository(this.context))));
            // Every patrimoine, not only those that the travaux carry, for the list by position
            steps.add(new SynchronizationStep(R.string.patrimoine, MenuId.Patrimoine, new EquipementsRepository(this.context)));
            MenuId[] menusArticles = {MenuId.BonsDeTravaux, MenuId.OrdresDeReparation, MenuId.TachesBatiment, MenuId.TachesEspaceVert, MenuId.TachesVoirie, MenuId.BonsDeSortie, MenuId.DemandeFournitureStock};
            steps.add(new SynchronizationStep(R.string.articles, menusArticles, new TauxDeTVARepository(this.context)));
            steps.add(new SynchronizationStep(R.string.articles, menusArticles, new ArticlesRepository(this.context)));
            // The utilitaires are only received, last, so that every vehicle whose assignment
            // (Affecte) they set is already written.
            steps.add(new SynchronizationStep(R.string.vehicule, MenuId.OrdresDeReparation, new VehiculesRepository(this.context)));
            for (SynchronizationStep step : steps) {
                if (this.isCancelled()) {
                    return;
                }
                // The menus are received by an early step, so the later ones follow the user's menus.
                // Stock operations are only sent, nothing is received for them.
                if ((step.menus != null && !menusRepository.ContainsOr(step.menus)) || step.repository instanceof OperationsRepository) {
                    continue;
                }
                publishProgression(step.title);
                step.repository.synchronizationCheckPrerequisites();

                // Identifiers come back only from a differential reception, once a date was saved. A
                // full reception adds and updates; menus and ordres de réparation empty their own table.
                Hashtable<String, TreeSet<Long>> stepIdentifiers = new Hashtable<>();
                step.repository.synchronizationGetChanges(stepIdentifiers);
                if (!stepIdentifiers.isEmpty()) {
                    for (Map.Entry<String, TreeSet<Long>> entry : stepIdentifiers.entrySet()) {
                        TreeSet<Long> ids = identifiers.get(entry.getKey());
                        if (ids == null) {
                            identifiers.put(entry.getKey(), entry.getValue());
                        } else {
                            ids.addAll(entry.getValue());
                        }
                    }
                    differentialSteps.add(step);
                }
                receivedSteps.add(step);
            }

            // Rows the server no longer has are deleted once every step is received, so that steps
            // sharing a table (tiers) add up their identifiers first.
            for (SynchronizationStep step : differentialSteps) {
                step.repository.synchronizationDelete(identifiers);
            }
            for (SynchronizationStep step : receivedSteps) {
                step.repository.synchronizationSaveDate(serverDate);
            }

            settings = settingsRepository.load();
            settings.synchronise = true;
            settingsRepository.save(settings);
            received = true;
        } finally {
            if (!received && saved) {
                databaseOpenHelper.tryRestoreDataBase();
                new SettingsRepository(this.context).reset();
            }
        }
    }

    /**
     * Position of the first step whose repository is of that class.
     */
    private static int indexOf(List<SynchronizationStep> steps, Class<?> repositoryClass) {
        int index = 0;
        while (!repositoryClass.isInstance(steps.get(index).repository)) {
            index++;
        }
        return index;
    }

    @Override
    protected void onPostExecute(SynchronizationResult result) {
        super.onPostExecute(result);
        for (ISynchronizationTaskListener taskListener : this.taskListeners) {
            taskListener.onPostExecuteTask(result);
        }
    }
}
