/*
 * Stores tasks (Tache) of one work type in the local SQLite database and keeps them in step with
 * the server. createEntity fills a new task with defaults from the user configuration, and
 * loadRelatedEntities pulls in its linked records. save writes the task, then its attachments,
 * hours, equipment links, controls and supplies under the returned id. getCursor reads marker
 * words in the filter text and picks one of four SQL builders, which share one sort order and the
 * stored filter clauses. The synchronization overrides map nested JSON to local ids, and upload
 * sends pending rows and rewrites each one with the id and numero the server returns.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.R;
import weltafen.atal.contracts.data.repositories.IRepositoryObjectBase;
import weltafen.atal.contracts.data.repositories.IRepositorySearchNumero;
import weltafen.atal.data.HttpConcurrencyException;
import weltafen.atal.data.HttpException;
import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.filtres.database.DatabaseFiltre;
import weltafen.atal.data.filtres.models.FiltreComplet;
import weltafen.atal.data.filtres.models.FiltreDate;
import weltafen.atal.data.filtres.models.FiltreEquipement;
import weltafen.atal.data.filtres.models.FiltreEtatsTravaux;
import weltafen.atal.data.filtres.models.FiltreNatureActivite;
import weltafen.atal.data.filtres.models.FiltreNouvelleIntervention;
import weltafen.atal.data.filtres.models.FiltreObjet;
import weltafen.atal.data.filtres.models.FiltreTypeActivite;
import weltafen.atal.data.filtres.models.TypeFiltre;
import weltafen.atal.data.filtres.models.TypeFiltreComplet;
import weltafen.atal.data.models.ConfigurationUtilisateur;
import weltafen.atal.data.models.DiversFourniture;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.EtatDesTravaux;
import weltafen.atal.data.models.HeureAgent;
import weltafen.atal.data.models.HeureVehicule;
import weltafen.atal.data.models.InterventionControle;
import weltafen.atal.data.models.InterventionPatrimoine;
import weltafen.atal.data.models.MenuId;
import weltafen.atal.data.models.ParametreConfigUtilisateur;
import weltafen.atal.data.models.Parametres;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.data.models.PieceJointe;
import weltafen.atal.data.models.Tache;
import weltafen.atal.data.models.TypeTache;
import weltafen.atal.data.models.TypeTri;
import weltafen.atal.data.tables.DiversFournituresTable;
import weltafen.atal.data.tables.HeuresAgentTable;
import weltafen.atal.data.tables.HeuresVehiculeTable;
import weltafen.atal.data.tables.InterventionPatrimoineTable;
import weltafen.atal.data.tables.NaturesActiviteTable;
import weltafen.atal.data.tables.PatrimoinesTable;
import weltafen.atal.data.tables.TachesTable;
import weltafen.atal.data.tables.TypesActiviteTable;
import weltafen.atal.presenters.HTTPQueryType;
import weltafen.atal.utils.StringUtils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Every query builder adds typeTache.getValue() to its WHERE clause, so listing and searching need
 * an instance built with the two-argument constructor.
 */
public class TachesRepository extends Repository<Tache, TachesTable> implements IRepositorySearchNumero {
    /**
     * Work type of the tasks handled here. It stays null when the one-argument constructor is
     * used; createEntity then sets no configured defaults.
     */
    private TypeTache typeTache;

    /**
     * Chains to the one-argument constructor first, so the base repository is set up before the
     * type is stored.
     */
    public TachesRepository(Context context,TypeTache type) {
        this(context);
        typeTache = type;
    }

    public TachesRepository(Context context) {
        super(new TachesTable(), context);
    }

    @Override
    public String getEntitiesIdentifier() { return "Taches";}

    /**
     * Builds an unsaved task dated now, with empty child lists. When a type is set, it also copies
     * that type's default service, activity type and activity nature from the user settings.
     */
    @Override
    protected Tache createEntity() {
        Tache t =  new Tache();
        t.typeTache = typeTache;
        t.date = Calendar.getInstance();

        if(typeTache != null) {
            //get current user settings
            ParametreConfigUtilisateur idServiceParametre;
            ParametreConfigUtilisateur typeActiviteParametre;
            ParametreConfigUtilisateur natureActiviteParametre;


            // Picks the three user-setting keys that belong to this work type. Batiment is also
            // the fallback for any other value.
            switch (typeTache) {
                case EspaceVert:
                    idServiceParametre = ParametreConfigUtilisateur.TacheEspaceVert_ServiceExecutantId;
                    typeActiviteParametre = ParametreConfigUtilisateur.TacheEspaceVert_TypeActiviteId;
                    natureActiviteParametre = ParametreConfigUtilisateur.TacheEspaceVert_NatureActiviteId;
                    break;

                case Voirie:
                    idServiceParametre = ParametreConfigUtilisateur.TacheVoirie_ServiceExecutantId;
                    typeActiviteParametre = ParametreConfigUtilisateur.TacheVoirie_TypeActiviteId;
                    natureActiviteParametre = ParametreConfigUtilisateur.TacheVoirie_NatureActiviteId;
                    break;

                case Batiment:
                default:
                    idServiceParametre = ParametreConfigUtilisateur.TacheBatiment_ServiceExecutantId;
                    typeActiviteParametre = ParametreConfigUtilisateur.TacheBatiment_TypeActiviteId;
                    natureActiviteParametre = ParametreConfigUtilisateur.TacheBatiment_NatureActiviteId;
                    break;

            }
            // Loads the settings each time a task is created, so a setting changed elsewhere
            // applies to the next new task.
            Parametres parametres = new SettingsRepository(getContext()).load();
            Map<ParametreConfigUtilisateur, ConfigurationUtilisateur> configUtilisateur = parametres.configUtilisateur;

            // ServiceExecutantId - required
            long idServiceExecutant = configUtilisateur.get(idServiceParametre).valeurInt;
            // The service entry is read without a null check. The code relies on the configuration
            // holding it, and synchronizationCheckPrerequisites throws when it is absent for a
            // type whose menu is present.
            t.serviceExecutantId = idServiceExecutant;

            //--------------------------------

            //TypeActiviteId - optional
            ConfigurationUtilisateur typeActivite = configUtilisateur.get(typeActiviteParametre);
            // A missing activity-type setting leaves the id null. loadRelatedEntities then skips
            // loading the linked object.
            t.typeActiviteId = typeActivite == null ? null : Long.valueOf(typeActivite.valeurInt);

            //--------------------------------

            //NatureActiviteId - optional
            ConfigurationUtilisateur natureActivite = configUtilisateur.get(natureActiviteParametre);
            t.natureActiviteId = natureActivite == null ? null : Long.valueOf(natureActivite.valeurInt);
        }

        // The lists start empty rather than null because save and delete loop over them with no
        // null checks.
        t.piecesJointes = new ArrayList<>();
        t.heuresAgent = new ArrayList<>();
        t.heuresVehicule = new ArrayList<>();
        t.equipements = new ArrayList<>();
        t.controles = new ArrayList<>();
        t.diversFournitures = new ArrayList<>();

        return t;
    }

    /**
     * Replaces the equipment list with the one stored for this task id. loadRelatedEntities calls
     * it, and it can also be called alone to refresh only the equipment.
     */
    public void loadEquipements(Tache entity)
    {
        Tache t = entity;
        EquipementsRepository repository = new EquipementsRepository(getContext());
        t.equipements = repository.getTacheEquipementsList(t.id);
    }

    /**
     * Runs after the base load has set the task's own columns. It turns each foreign-key id into
     * its object and fills every child list by querying on this task's id.
     */
    @Override
    public void loadRelatedEntities(Tache entity) {
        super.loadRelatedEntities(entity);

        Tache t = entity;
        Context context = getContext();
        // ServiceExecutantId - required
        TiersRepository tiersRepository = new TiersRepository(context);
        // The service is loaded with no null check, unlike the two optional ids below.
        t.serviceExecutant = tiersRepository.load(t.serviceExecutantId);
        //--------------------------------

        //TypeActiviteId - optional
        if (t.typeActiviteId != null) {
            TypesActiviteRepository typesActiviteRepository = new TypesActiviteRepository(context);
            t.typeActivite = typesActiviteRepository.load(t.typeActiviteId);
        }
        //--------------------------------

        //NatureActiviteId - optional
        if (t.natureActiviteId != null) {
            NaturesActiviteRepository naturesActiviteRepository = new NaturesActiviteRepository(context);
            t.natureActivite = naturesActiviteRepository.load(t.natureActiviteId);
        }
        //--------------------------------
        TachesPiecesJointesRepository tachesPiecesJointesRepository = new TachesPiecesJointesRepository(context);
        // Each list below is rebuilt from the database and replaces whatever the entity held in
        // memory, so unsaved child changes are lost on reload.
        t.piecesJointes = tachesPiecesJointesRepository.getPiecesJointesList(t.id);

        HeuresAgentRepository heuresAgentRepository = new HeuresAgentRepository(context);
        HeuresAgentTable heuresAgentTable = new HeuresAgentTable();
        String tacheIdColumn = heuresAgentTable.TacheId;
        // The hours repositories take the foreign-key column name as a parameter, so the TacheId
        // column is read from each table object.
        t.heuresAgent = heuresAgentRepository.getHeuresAgentList(tacheIdColumn, t.id);

        HeuresVehiculeRepository heuresVehiculeRepository = new HeuresVehiculeRepository(context);
        HeuresVehiculeTable heuresVehiculeTable = new HeuresVehiculeTable();
        tacheIdColumn = heuresVehiculeTable.TacheId;
        t.heuresVehicule = heuresVehiculeRepository.getHeuresVehiculeList(tacheIdColumn, t.id);


        // Equipment comes through the same helper that callers use to reload it alone.
        loadEquipements(t);

        InterventionControleRepository interventionControleRepository = new InterventionControleRepository(context);
        t.controles = interventionControleRepository.getTacheControles(t.id);

        DiversFournituresRepository diversFournituresRepository = new DiversFournituresRepository(context);
        DiversFournituresTable diversFournituresTable = new DiversFournituresTable();
        tacheIdColumn = diversFournituresTable.TacheId;

        t.diversFournitures = diversFournituresRepository.getDiversFournituresFromBon(tacheIdColumn, t.id);

    }

    /**
     * Copies the hour and minute of dateRealisation onto tacheDate and returns that same object,
     * changed in place. The day, seconds and milliseconds of tacheDate stay. Example: a task on
     * day D at 00:00:00 and a realisation at 08:30 give day D at 08:30:00. Callers pass a clone so
     * the task's own date is not changed.
     */
    private java.util.Calendar getDateRealisation(Calendar tacheDate, Calendar dateRealisation) {
        tacheDate.set(Calendar.HOUR_OF_DAY, dateRealisation.get(Calendar.HOUR_OF_DAY));
        tacheDate.set(Calendar.MINUTE, dateRealisation.get(Calendar.MINUTE));
        return tacheDate;
    }

    /**
     * Saves the task row, then each kind of child record under the id returned by the base save.
     * The order matters: every child needs tacheId, so nothing is written if the base save returns
     * null.
     */
    @Override
    public Long save(Tache entity) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, IOException {

        // A task that has not started moves to EnCours as soon as any agent or vehicle hour is
        // added or changed. Agent hours are checked first; vehicle hours only if the state has not
        // changed yet.
        if (entity.etatTravaux == EtatDesTravaux.PasCommence) {
            //si on remplit les heures
            for (HeureAgent heureAgent : entity.heuresAgent) {
                if (heureAgent.entityState == EntityState.Added
                        || heureAgent.entityState == EntityState.Modified) {
                    //on doit passer a en Cours
                    entity.etatTravaux = EtatDesTravaux.EnCours;
                    // An Unchanged task is flagged Modified so that the base save writes the new
                    // state. Added and Modified tasks keep their state.
                    if (entity.entityState == EntityState.Unchanged)
                        entity.entityState = EntityState.Modified;
                    break;
                }
            }
            // This is skipped when an agent hour already moved the task to EnCours.
            if (entity.etatTravaux == EtatDesTravaux.PasCommence) {
                for (HeureVehicule heureVehicule : entity.heuresVehicule) {
                    if (heureVehicule.entityState == EntityState.Added
                            || heureVehicule.entityState == EntityState.Modified) {
                        //on doit passer a en Cours
                        entity.etatTravaux = EtatDesTravaux.EnCours;
                        if (entity.entityState == EntityState.Unchanged)
                            entity.entityState = EntityState.Modified;
                        break;
                    }
                }
            }
        }
        // A null id means the base save stored nothing, so no child is written.
        Long tacheId = super.save(entity);
        if (tacheId == null)
            return null;

        Context context = getContext();
        TachesPiecesJointesRepository tachesPiecesJointesRepository = new TachesPiecesJointesRepository(context);
        PiecesJointesRepository piecesJointesRepository = new PiecesJointesRepository(context);
        // An attachment with no file name is saved nowhere and is marked Deleted, so the next loop
        // removes it.
        for (PieceJointe pieceJointe : entity.piecesJointes) {
            if(!TextUtils.isEmpty(pieceJointe.nomDuFichier)) {
                tachesPiecesJointesRepository.save(pieceJointe, tacheId);
            } else{
                pieceJointe.entityState = EntityState.Deleted;
            }
        }

        // An iterator is used so that Deleted attachments can be removed from the list while
        // looping. Rows that were never stored (null id) are only dropped from memory; stored ones
        // are deleted from the link table first and then from the attachments table.
        for (Iterator<PieceJointe> it = entity.piecesJointes.listIterator(); it.hasNext();) {
            PieceJointe pj = it.next();

            if (pj.entityState == EntityState.Deleted) {
                if (pj.id != null) {
                    tachesPiecesJointesRepository.delete("PieceJointeId = ?", new String[] { pj.id.toString() });
                    piecesJointesRepository.delete("_id = ?", new String[] { pj.id.toString() });
                }
                it.remove();
            }
        }


        // Each hour is re-dated onto the task's day, keeping only its own time of day, before it
        // is saved.
        Calendar date = entity.date;

        HeuresAgentRepository heuresAgentRepository = new HeuresAgentRepository(context);
        for (HeureAgent heuresAgent : entity.heuresAgent) {
            heuresAgent.tacheId = tacheId;
            // The clone keeps getDateRealisation from changing entity.date, which every later hour
            // still needs.
            final Calendar dt = getDateRealisation((Calendar) date.clone(), heuresAgent.dateRealisation);
            heuresAgent.dateRealisation = dt;
            heuresAgentRepository.save(heuresAgent);
        }

        HeuresVehiculeRepository heuresVéhiculeRepository = new HeuresVehiculeRepository(context);
        for (HeureVehicule heureVéhicule : entity.heuresVehicule) {
            heureVéhicule.tacheId = tacheId;
            final Calendar dt = getDateRealisation((Calendar) date.clone(), heureVéhicule.dateRealisation);
            heureVéhicule.dateRealisation = dt;

            heuresVéhiculeRepository.save(heureVéhicule);
        }

        InterventionPatrimoineRepository interventionPatrimoineRepository;
        InterventionPatrimoine ip;
        // Only a new task gets an equipment link here. The state is read after super.save, so this
        // relies on it still reading Added. An existing link row for the task is reused; otherwise
        // a new one is created.
        if (entity.entityState == EntityState.Added) {
            interventionPatrimoineRepository = new InterventionPatrimoineRepository(context);
            java.util.List<InterventionPatrimoine> lstIP = interventionPatrimoineRepository.loadFromTache(tacheId);
            if(lstIP == null || lstIP.isEmpty()) {
                ip = interventionPatrimoineRepository.createEntity();
            } else {
                ip = lstIP.get(0);
            }
            // only the first equipment is linked
            for (Patrimoine pat:entity.equipements) {
                // Only the first equipment is linked: the loop breaks after one save, and an empty
                // list saves nothing.
                ip.patrimoineId = pat.id;
                ip.tacheId = tacheId;
                interventionPatrimoineRepository.save(ip);
                break;
            }
        }

        // Reloads every equipment link of the task and saves those whose state is not Unchanged,
        // so link edits made elsewhere are written too.
        interventionPatrimoineRepository = new InterventionPatrimoineRepository(context);
        List<InterventionPatrimoine> lstIP = interventionPatrimoineRepository.loadFromTache(tacheId);
        if(lstIP != null) {
            for (InterventionPatrimoine interventionPatrimoine : lstIP) {
                if(interventionPatrimoine.entityState != EntityState.Unchanged)
                    interventionPatrimoineRepository.save(interventionPatrimoine);
            }
        }

        // Controls are linked and saved on a new task, or when their controleId order differs from
        // the stored copy. A task not found by load is left alone here.
        if(entity.controles != null && !entity.controles.isEmpty()) {
            if(entity.entityState == EntityState.Added) {
                loadAndSaveInterventionsControles( entity.controles, tacheId);
            } else {
                // load reads the stored task with its controls. At this point the in-memory
                // controls have not been written yet, so this compares them with the stored ones.
                Tache tOldP = load(tacheId);

                // A missing stored task counts as different, but the next line still needs it to
                // be non-null before linking.
                boolean haveSameControls = tOldP == null ? false :haveSameControls(tOldP.controles, entity.controles);
                if(tOldP != null && !haveSameControls) {
                    loadAndSaveInterventionsControles(entity.controles, tacheId);
                }
            }
        }

        // Every control is then saved once more, whether or not the linking step above ran.
        InterventionControleRepository interventionControleRepository = new InterventionControleRepository(context);
        for (InterventionControle interventionControle : entity.controles) {
            interventionControleRepository.save(interventionControle);
        }

        // Supply lines are moved onto the saved task id before each save. For a new task this is
        // the first time that id is known.
        DiversFournituresRepository diversFournituresRepository = new DiversFournituresRepository(context);
        for (DiversFourniture diversFourniture : entity.diversFournitures) {
            diversFourniture.tacheId = tacheId;
            diversFournituresRepository.save(diversFourniture);
        }

        return tacheId;
    }

    /**
     * Handles only controls with no id yet. One lacking an equipment link gets a new link row to
     * its control's patrimoine, and the id that save returns becomes its interventionPatrimoineId.
     */
    private void loadAndSaveInterventionsControles(List<InterventionControle> entityControls, long tacheId)
            throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, IOException {
        InterventionControleRepository interventionControleRepository = new InterventionControleRepository(getContext());
        InterventionPatrimoineRepository interventionPatrimoineRepository = new InterventionPatrimoineRepository(getContext());

        // Taken once, so every control saved in this call gets the same timestamp.
        Calendar date = Calendar.getInstance();
        for (InterventionControle interventionControle : entityControls) {
            // Controls that already have an id are skipped; this method never updates them.
            if(interventionControle.id == null) {
                if(interventionControle.interventionPatrimoineId == null) {
                    if(interventionControle.controle != null) {
                        InterventionPatrimoine participant = interventionPatrimoineRepository.createEntity();
                        participant.patrimoineId = interventionControle.controle.patrimoineId;
                        participant.tacheId = tacheId;
                        // A control with neither a link nor a controle object keeps a null link
                        // id.
                        interventionControle.interventionPatrimoineId = interventionPatrimoineRepository.save(participant);
                    }
                }
                interventionControle.date = date;
                if(interventionControle.interventionPatrimoineId != null)
                    interventionControleRepository.save(interventionControle);
                interventionControleRepository.save(interventionControle);
            }
        }
    }

    /**
     * Compares two control lists by controleId, position by position. Two nulls or two empty lists
     * match; one null does not. Order matters: [A, B] against [B, A] returns false at index 0.
     */
    private boolean haveSameControls(List<InterventionControle> controles, List<InterventionControle> controles1) {
        if(controles == null && controles1 == null) {
            return true;
        } else if((controles == null && controles1 != null) || (controles != null && controles1 == null)) {
            return false;
        }
        if(controles.isEmpty() && controles1.isEmpty())
            return true;
        // The size check comes first, so the indexed loop below cannot read past the shorter list.
        if(controles.size() != controles1.size()) {
            return false;
        }


        final int size = controles.size();
        for (int i = 0; i<size; i++) {
            InterventionControle interventionControle = controles.get(i);
            InterventionControle interventionControle1 = controles1.get(i);
            if(interventionControle.controleId != interventionControle1.controleId) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the local id of the first task whose Numero matches, or null if none does. The
     * cursor is closed in every case.
     */
    @Override
    public Long getEntityByNumero(String numero){
        TachesTable table = getTable();
        // No % wildcards are added, so LIKE compares the whole value. SQLite's LIKE ignores case
        // for ASCII letters, which makes the lowercasing below harmless.
        String query = String.format("SELECT * FROM %1$s b WHERE b.%2$s LIKE @constraint", table.getTableName(), table.Numero);
        List<String> vParams = new ArrayList<>();
        vParams.add(numero.toLowerCase(Locale.getDefault()));
        String arParams[] = new String[vParams.size()];
        arParams = vParams.toArray(arParams);
        // The single argument fills the named @constraint parameter, because SQLite numbers named
        // parameters in the order they appear.
        Cursor c = getReadableDatabase().rawQuery(query, arParams);
        try {
            if(c.moveToFirst()) {
                return c.getLong(c.getColumnIndexOrThrow(table.Id));
            }
            return null;
        } finally {
            c.close();
        }
    }

    /**
     * Chooses a query from marker words in the filter text: *Planifie* keeps only tasks with hours
     * logged by the current agent, and *Filter* applies the saved filters. Any text left after the
     * markers are taken out becomes a search over numero, objet and equipment.
     */
    @Override
    public Cursor getCursor(CharSequence textForFilter) {
        TachesTable table = getTable();
        String query = null;
        List<String> vParams = new ArrayList<>();
        // The first argument is always the Deleted state code. The fallback query below binds it
        // to its EtatEntite <> ? test.
        vParams.add(String.valueOf(EntityState.Deleted.getValue()));


        // No text at all lists every task through the base load query.
        if (TextUtils.isEmpty(textForFilter)) {
            // select all
            query = getSQLLoadQuery(false);
        } else {
            String textForFilterString =textForFilter.toString();
            // With both markers, both are removed wherever they are. Example:
            // abc*Planifie**Filter* leaves abc, which is bound as %abc%.
            if (!TextUtils.isEmpty(textForFilterString) && textForFilterString.contains("*Planifie*") && textForFilterString.contains("*Filter*")) {

                // Removing only the markers keeps text written on either side of them.
                String textToQuery = textForFilterString.replace("*Planifie*", "").replace("*Filter*", "");
                if (TextUtils.isEmpty(textToQuery)) {
                    query = getSQLLoadFiltersQueryAndPlanified(null);
                } else {
                    query = getSQLLoadFiltersQueryAndPlanified(textToQuery);
                    // SQLite gives every @constraint occurrence the same index, so this one
                    // pattern fills all three LIKE tests in the built query.
                    vParams.add(String.format("%%%s%%", textToQuery.toLowerCase(Locale.getDefault())));
                }
            } else if (!TextUtils.isEmpty(textForFilterString) && textForFilterString.contains("*Planifie*")) {

                // Here only the text before the last marker is kept. Example: pompe*Planifie*
                // searches %pompe%, and anything after the marker is dropped.
                String textToQuery = textForFilterString.substring(0, textForFilterString.lastIndexOf("*Planifie*"));
                if (TextUtils.isEmpty(textToQuery)) {
                    query = getSQLLoadPlanifieQuery(false);
                } else {
                    query = getSQLLoadPlanifieQuery(false, textToQuery);
                    vParams.add(String.format("%%%s%%", textToQuery.toLowerCase(Locale.getDefault())));
                }
            } else if (!TextUtils.isEmpty(textForFilterString) && textForFilterString.contains("*Filter*")) {

                // Same rule for the saved-filter marker: en cours*Filter* searches %en cours%.
                String textToQuery = textForFilterString.substring(0, textForFilterString.lastIndexOf("*Filter*"));
                if (TextUtils.isEmpty(textToQuery)) {
                    query = getSQLLoadFiltersQuery(null);
                } else {
                    query = getSQLLoadFiltersQuery(textToQuery);
                    vParams.add(String.format("%%%s%%", textToQuery.toLowerCase(Locale.getDefault())));
                }
            } else {
                // Text without a marker is searched as a whole.
                query = getSQLLoadQuery(false, textForFilterString);
                vParams.add(String.format("%%%s%%", textForFilterString.toLowerCase(Locale.getDefault())));
            }
        }
        // Fallback when no builder gave a query: a plain table read that excludes Deleted rows,
        // sorted by getOrderBy.
        if (query == null) {
            return getReadableDatabase().query(table.getTableName(), null,
                    String.format("%s <> ?", table.EtatEntite),
                    vParams.toArray(new String[vParams.size()]), null, null, getOrderBy());
        }

        return getReadableDatabase().rawQuery(query, vParams.toArray(new String[vParams.size()]));
    }

    @Override
    protected String getSQLLoadQuery(boolean oneEntity, String constraint)
    {
        TachesTable table = getTable();
        String tableName = table.getTableName();

        PatrimoinesTable patrimoinesTable = new PatrimoinesTable();
        InterventionPatrimoineTable interventionPatrimoineTable = new InterventionPatrimoineTable();

        NaturesActiviteTable naturesActiviteTable= new NaturesActiviteTable();
        TypesActiviteTable typesActiviteTable = new TypesActiviteTable();
        // The %n$s indexes point into the argument list of the format call below. A column added
        // here needs its argument added there with the matching index, or the query will name the
        // wrong column.
        String query = "SELECT ta.%1$s, (CASE WHEN ta.%2$s IS NULL OR ta.%2$s = '' THEN '%15$s' ELSE ta.%2$s END) AS %2$s, ta.%3$s, ta.%4$s, ta.%5$s, ta.%6$s, ta.%7$s, ta.%8$s, ta.%9$s, ta.%10$s, ta.%29$s, pa.%21$s, na.%24$s, ty.%27$s as TypeActivite" +
                " FROM %13$s ta" +
                " LEFT JOIN %18$s ipa ON ipa.%20$s = ta.%1$s" +
                " LEFT JOIN %17$s pa ON pa.%16$s = ipa.%19$s" +
                " LEFT JOIN %22$s na ON na.%23$s = ta.%7$s" +
                " LEFT JOIN %25$s ty ON ty.%26$s = ta.%8$s " +
                where("ta", oneEntity) +
                " AND ta.%11$s = " + typeTache.getValue() +
                ( TextUtils.isEmpty(constraint) ? "" : " AND (%2$s LIKE @constraint OR %3$s LIKE @constraint OR pa.%21$s LIKE @constraint) ") +
                " ORDER BY (ta.%9$s = %12$s) DESC," +
                " %28$s , ta.%2$s%14$s";

        // Argument 14 attaches COLLATE UNICODE DESC straight after the Numero column in the last
        // sort key. Argument 28 is the sort chosen by the user.
        return String.format(query, table.Id, table.Numero, table.Objet, table.Observations, table.ServiceExecutantId, table.Date, table.NatureActiviteId,
                table.TypeActiviteId, table.EtatEntite, table.TimeStamp, table.TypeTache,EntityState.Added.getValue(),
                tableName, " COLLATE UNICODE DESC", getContext().getString(R.string.nouvelleTache),
                patrimoinesTable.Id, patrimoinesTable.getTableName(),
                interventionPatrimoineTable.getTableName(), "PatrimoineId",
                "TacheId", "CompleteText",
                naturesActiviteTable.getTableName(), naturesActiviteTable.Id, "LibelleComplet",
                typesActiviteTable.getTableName(), typesActiviteTable.Id, "LibelleComplet", getOrderByFromSharedPref(), table.EtatTravaux);
    }
    /**
     * Same listing as getSQLLoadQuery, but the inner join keeps only tasks that have an hour row
     * for the agent stored in the settings. The subquery gives one row per hour, so DISTINCT folds
     * tasks with several hours back into one row each.
     */
    protected String getSQLLoadPlanifieQuery(boolean oneEntity, String constraint) {
        TachesTable table = getTable();
        String tableName = table.getTableName();

        PatrimoinesTable patrimoinesTable = new PatrimoinesTable();
        InterventionPatrimoineTable interventionPatrimoineTable = new InterventionPatrimoineTable();
        HeuresAgentTable heuresAgentTable = new HeuresAgentTable();
        SettingsRepository settingsRepository = new SettingsRepository(getContext());
        Parametres parametres = settingsRepository.load();

        NaturesActiviteTable naturesActiviteTable = new NaturesActiviteTable();
        TypesActiviteTable typesActiviteTable = new TypesActiviteTable();
        // The join compares against ta._id by name, not through the table's Id constant.
        String query = "SELECT DISTINCT ta.%1$s as %1$s , (CASE WHEN ta.%2$s IS NULL OR ta.%2$s = '' THEN '%15$s' ELSE ta.%2$s END) AS %2$s, ta.%3$s as %3$s, ta.%4$s as %4$s, ta.%5$s, ta.%6$s as %6$s, ta.%7$s as %7$s, ta.%8$s as %8$s, ta.%9$s as %9$s, ta.%10$s as %10$s, pa.%21$s, na.%29$s, ty.%32$s as TypeActivite, ta.%34$s" +
                " FROM %13$s ta JOIN (SELECT %23$s As taid FROM %22$s WHERE %22$s.%24$s = %25$s AND %22$s.%23$s IS NOT NULL) ha ON ha.taid = ta._id" +
                " LEFT JOIN %18$s ipa ON ipa.%20$s = ta.%1$s" +
                " LEFT JOIN %17$s pa ON pa.%16$s = ipa.%19$s" +
                " LEFT JOIN %27$s na ON na.%28$s = ta.%7$s" +
                " LEFT JOIN %30$s ty ON ty.%31$s = ta.%8$s " +
                where("ta", oneEntity) +
                " AND ta.%11$s = " + typeTache.getValue() +
                ( TextUtils.isEmpty(constraint) ? "" : " AND (%2$s LIKE @constraint OR %3$s LIKE @constraint OR pa.%21$s LIKE @constraint) ") +
                " ORDER BY (ta.%9$s = %12$s) DESC," +
                " %33$s , ta.%2$s%14$s";

        return String.format(query, table.Id, table.Numero, table.Objet, table.Observations, table.ServiceExecutantId, table.Date, table.NatureActiviteId,
                table.TypeActiviteId, table.EtatEntite, table.TimeStamp, table.TypeTache, EntityState.Added.getValue(),
                tableName, " COLLATE UNICODE DESC", getContext().getString(R.string.nouvelleTache),
                patrimoinesTable.Id, patrimoinesTable.getTableName(),
                interventionPatrimoineTable.getTableName(), "PatrimoineId",
                "TacheId", "CompleteText",
                heuresAgentTable.getTableName(), "TacheId", "AgentId", parametres.AgentId, "DateRealisation",
                naturesActiviteTable.getTableName(), naturesActiviteTable.Id, "LibelleComplet",
                typesActiviteTable.getTableName(), typesActiviteTable.Id, "LibelleComplet", getOrderByFromSharedPref(), table.EtatTravaux);

    }
    /**
     * Builds the planned-task query with no text search.
     */
    protected String getSQLLoadPlanifieQuery(boolean oneEntity)
    {
        return getSQLLoadPlanifieQuery(oneEntity, null);
    }


    /**
     * Turns the last sort saved for tasks into an ORDER BY fragment with ASC or DESC. With nothing
     * saved, it sorts by date ascending. A name that TypeTri does not recognise, or a type with no
     * case below, gives date descending.
     */
    private String getOrderByFromSharedPref() {
        if (sharedPref == null)
            sharedPref = getContext().getSharedPreferences("SHARED_PREF_FILTRES", Context.MODE_PRIVATE);
        // The preferences object is fetched on first use and kept in sharedPref for later calls.
        String lastSort = sharedPref.getString("DERNIER_TRI_TACHES", TypeTri.Date.getName());
        boolean traiIsAsc = sharedPref.getBoolean("TRI_TACHES_IS_ASCENDANT", true);
        // Each case uses the aliases pa, na and ta, or the TypeActivite output alias, so the
        // fragment fits only the four query builders in this class.
        TypeTri typeTri = TypeTri.getValueOf(lastSort);
        if (typeTri != null) {
            String asc = traiIsAsc ? " ASC " : " DESC ";
            switch (typeTri) {
                case Equipement:
                    return " pa.CompleteText " + asc;
                case Date:
                    return " ta.Date " + asc;
                case TypeActivite:
                    return "  TypeActivite  " + asc;
                case NatureActivite:
                    return " na.LibelleComplet " + asc;
                case Objet:
                    return " ta.Objet " + asc;
                case EtatDesTravaux:
                    return "ta.EtatTravaux " + asc;
            }
        }
        // Used when getValueOf returns null or the type has no case in the switch.
        return " ta.Date DESC "; //Default sort
    }

    /**
     * Combines the planned-by-agent join with the clauses from the saved filters, and optionally
     * the text search. It always lists many rows, since it calls where with false.
     */
    private String getSQLLoadFiltersQueryAndPlanified(CharSequence textForFilter) {
        TachesTable table = getTable();
        String tableName = table.getTableName();

        PatrimoinesTable patrimoinesTable = new PatrimoinesTable();
        InterventionPatrimoineTable interventionPatrimoineTable = new InterventionPatrimoineTable();
        HeuresAgentTable heuresAgentTable = new HeuresAgentTable();
        SettingsRepository settingsRepository = new SettingsRepository(getContext());
        Parametres parametres = settingsRepository.load();

        NaturesActiviteTable naturesActiviteTable = new NaturesActiviteTable();
        TypesActiviteTable typesActiviteTable = new TypesActiviteTable();
        // The filter clauses are placed into the string before String.format runs over it. Any %
        // in them must therefore be written as %%, and bare numbers pass through unchanged.
        String query = "SELECT DISTINCT ta.%1$s as %1$s , (CASE WHEN ta.%2$s IS NULL OR ta.%2$s = '' THEN '%15$s' ELSE ta.%2$s END) AS %2$s, ta.%3$s as %3$s, ta.%4$s as %4$s, ta.%5$s, ta.%6$s as %6$s, ta.%7$s as %7$s, ta.%8$s as %8$s, ta.%9$s as %9$s, ta.%10$s as %10$s, pa.%21$s, na.%29$s, ty.%32$s as TypeActivite, ta.%34$s" +
                " FROM %13$s ta JOIN (SELECT %23$s As taid FROM %22$s WHERE %22$s.%24$s = %25$s AND %22$s.%23$s IS NOT NULL) ha ON ha.taid = ta._id" +
                " LEFT JOIN %18$s ipa ON ipa.%20$s = ta.%1$s" +
                " LEFT JOIN %17$s pa ON pa.%16$s = ipa.%19$s" +
                " LEFT JOIN %27$s na ON na.%28$s = ta.%7$s" +
                " LEFT JOIN %30$s ty ON ty.%31$s = ta.%8$s " +
                where("ta", false) +
                " AND ta.%11$s = " + typeTache.getValue() +
                getClausesFromFilters() +
                (TextUtils.isEmpty(textForFilter) ? "" : " AND (%2$s LIKE @constraint OR %3$s LIKE @constraint OR pa.%21$s LIKE @constraint) ") +
                " ORDER BY " +
                "(ta.%9$s = %12$s) DESC," +
                " %33$s ,"
                + " ta.%2$s%14$s";

        return String.format(query, table.Id, table.Numero, table.Objet, table.Observations, table.ServiceExecutantId, table.Date, table.NatureActiviteId,
                table.TypeActiviteId, table.EtatEntite, table.TimeStamp, table.TypeTache, EntityState.Added.getValue(),
                tableName, " COLLATE UNICODE DESC", getContext().getString(R.string.nouvelleTache),
                patrimoinesTable.Id, patrimoinesTable.getTableName(),
                interventionPatrimoineTable.getTableName(), "PatrimoineId",
                "TacheId", "CompleteText",
                heuresAgentTable.getTableName(), "TacheId", "AgentId", parametres.AgentId, "DateRealisation",
                naturesActiviteTable.getTableName(), naturesActiviteTable.Id, "LibelleComplet",
                typesActiviteTable.getTableName(), typesActiviteTable.Id, "LibelleComplet", getOrderByFromSharedPref(), table.EtatTravaux);
    }

    /**
     * Listing query like getSQLLoadQuery, for many rows, with the saved-filter clauses added. It
     * has no agent join.
     */
    private String getSQLLoadFiltersQuery(CharSequence textForFilter) {
        TachesTable table = getTable();
        String tableName = table.getTableName();

        PatrimoinesTable patrimoinesTable = new PatrimoinesTable();
        InterventionPatrimoineTable interventionPatrimoineTable = new InterventionPatrimoineTable();

        NaturesActiviteTable naturesActiviteTable= new NaturesActiviteTable();
        TypesActiviteTable typesActiviteTable = new TypesActiviteTable();
        // The clauses from getClausesFromFilters can test ipa.PatrimoineId, so the equipment-link
        // join must keep the ipa alias.
        String query = "SELECT ta.%1$s, (CASE WHEN ta.%2$s IS NULL OR ta.%2$s = '' THEN '%15$s' ELSE ta.%2$s END) AS %2$s, ta.%3$s, ta.%4$s, ta.%5$s, ta.%6$s, ta.%7$s, ta.%8$s, ta.%9$s, ta.%10$s,  pa.%21$s, na.%24$s, ty.%27$s as TypeActivite, ta.%29$s" +
                " FROM %13$s ta" +
                " LEFT JOIN %18$s ipa ON ipa.%20$s = ta.%1$s" +
                " LEFT JOIN %17$s pa ON pa.%16$s = ipa.%19$s" +
                " LEFT JOIN %22$s na ON na.%23$s = ta.%7$s" +
                " LEFT JOIN %25$s ty ON ty.%26$s = ta.%8$s " +
                where("ta", false) +
                " AND ta.%11$s = " + typeTache.getValue() +
                getClausesFromFilters() +
                (TextUtils.isEmpty(textForFilter) ? "" : " AND (%2$s LIKE @constraint OR %3$s LIKE @constraint OR pa.%21$s LIKE @constraint) ") +
                " ORDER BY (ta.%9$s = %12$s) DESC," +
                " %28$s , ta.%2$s%14$s";

        return String.format(query, table.Id, table.Numero, table.Objet, table.Observations, table.ServiceExecutantId, table.Date, table.NatureActiviteId,
                table.TypeActiviteId, table.EtatEntite, table.TimeStamp, table.TypeTache,EntityState.Added.getValue(),
                tableName, " COLLATE UNICODE DESC",  getContext().getString(R.string.nouvelleTache),
                patrimoinesTable.Id, patrimoinesTable.getTableName(),
                interventionPatrimoineTable.getTableName(), "PatrimoineId",
                "TacheId", "CompleteText",
                naturesActiviteTable.getTableName(), naturesActiviteTable.Id, "LibelleComplet",
                typesActiviteTable.getTableName(), typesActiviteTable.Id, "LibelleComplet", getOrderByFromSharedPref(), table.EtatTravaux);
    }

    /**
     * Cached preferences for the sort settings; it is set lazily by getOrderByFromSharedPref.
     */
    private SharedPreferences sharedPref;
    /**
     * Reads the saved task filter set and returns one AND clause per active criterion, or an empty
     * string when no set is stored. A criterion whose own record is missing or empty adds nothing.
     */
    private String getClausesFromFilters() {

        // Each entry in the map holds the id of a record in that filter type's own table, so every
        // case loads its record through its own DAO.
        DatabaseFiltre dbFiltre = DatabaseFiltre.getInstance(getContext());
        FiltreComplet filtreComplet = dbFiltre.filtreCompletDAO().getFiltreComplet(TypeFiltreComplet.Taches.getId());
        if (filtreComplet == null)
            return "";

        Map<TypeFiltre, Long> filtreMap = filtreComplet.getMapString();


        StringBuilder queryClause = new StringBuilder();


        TachesTable table = getTable();
        for (Map.Entry<TypeFiltre, Long> entry : filtreMap.entrySet()) {
            String baseFiltreQueryForId;
            // No case ends in return; each case only appends, so the criteria combine with AND in
            // the order the map gives.
            switch (entry.getKey()) {
                case Nouvelle_Tache:

                    FiltreNouvelleIntervention filtreNouvelleIntervention = dbFiltre.filtreNouvelleInterventionDAO().getFiltre(entry.getValue());
                    if (filtreNouvelleIntervention == null)
                        break;

                    Long nouvelle_intervention = filtreNouvelleIntervention.itemId;
                    // A null or 0 item keeps only tasks not in the Added state; any other value
                    // keeps only Added ones. Example: itemId 1 gives AND ta.EtatEntite = followed
                    // by the Added code.
                    baseFiltreQueryForId = " AND ta.%1$s " + ((nouvelle_intervention == null || nouvelle_intervention == 0) ? "!=" : "=") + "%2$s";
                    queryClause.append(String.format(baseFiltreQueryForId, table.EtatEntite, EntityState.Added.getValue()));
                    break;
                case Objet:
                    FiltreObjet filtreObjet = dbFiltre.filtreObjetDAO().getFiltre(entry.getValue());

                    if (filtreObjet == null)
                        break;
                    String value = filtreObjet.value;
                    if (value != null)
                        // the clause is later passed through String.format, so '%' is doubled
                        queryClause.append(" AND ta.Objet LIKE \"%%").append(value.replace("\"", "\"\"").replace("%", "%%")).append("%%\"");

                    break;
                case Date:
                    FiltreDate filtreDate = dbFiltre.filtreDateDAO().getFiltre(entry.getValue());
                    if(filtreDate == null)
                        break;

                    // Either bound may be missing. When both are set, the two strict comparisons
                    // keep dates strictly between them. The values are compared with the column as
                    // written, with no conversion.
                    String dateBefore = filtreDate.dateBefore;
                    String dateAfter = filtreDate.dateAfter;
                    if (dateBefore == null && dateAfter == null)
                        break;

                    // The date value is added to the format string itself before this
                    // String.format runs, not passed as an argument.
                    if(dateBefore != null)
                        queryClause.append(String.format(" AND ta.%1$s < \""+ dateBefore +"\"", table.Date));

                    if(dateAfter != null)
                        queryClause.append(String.format(" AND ta.%1$s > \""+ dateAfter +"\"", table.Date));
                    break;
                case Nature_Activite:
                    FiltreNatureActivite filtreNatureActivite = dbFiltre.filtreNatureActiviteDAO().getFiltre(entry.getValue());
                    if(filtreNatureActivite == null)
                        break;
                    Long natureActiviteId = filtreNatureActivite.itemId;
                    if (natureActiviteId != null) {
                        baseFiltreQueryForId = " AND ta.%1$s = " + natureActiviteId;
                        queryClause.append(String.format(baseFiltreQueryForId, table.NatureActiviteId));
                    }
                    break;
                case Type_Activite:

                    FiltreTypeActivite filtreTypeActivite = dbFiltre.filtreTypeActiviteDAO().getFiltre(entry.getValue());
                    if(filtreTypeActivite == null)
                        break;
                    Long typeActiviteId = filtreTypeActivite.itemId;
                    if (typeActiviteId != null) {
                        baseFiltreQueryForId = " AND ta.%1$s = " + typeActiviteId;
                        queryClause.append(String.format(baseFiltreQueryForId, table.TypeActiviteId));
                    }
                    break;
                case Equipement:

                    FiltreEquipement filtreEquipement = dbFiltre.filtreEquipementDAO().getFiltre(entry.getValue());
                    if(filtreEquipement == null)
                        break;

                    // The ids are written as a comma list and the trailing comma is trimmed.
                    // Example: 3 and 7 give 3,7, then IN (3,7). An empty list adds no clause.
                    List<Long> listItem = filtreEquipement.getListItem();
                    if (listItem.size() > 0) {
                        StringBuilder orQueryClause = new StringBuilder();
                        for (Long aLong : listItem) {
                            orQueryClause.append(aLong).append(",");
                        }
                        // This tests the equipment link alias, so it matches a task when any of
                        // its linked equipment is in the list.
                        baseFiltreQueryForId = " AND ipa.PatrimoineId IN (" + StringUtils.trimRight(orQueryClause.toString(), ',') + ") ";
                        queryClause.append(baseFiltreQueryForId);
                    }
                    break;
                case Etat_des_travaux:
                    FiltreEtatsTravaux filtreEtatsTravaux = dbFiltre.filtreEtatsTravauxDAO().getFiltre(entry.getValue());
                    if(filtreEtatsTravaux == null)
                        break;
                    listItem = filtreEtatsTravaux.getListItem();
                    if (listItem.size() > 0) {
                        StringBuilder orQueryClause = new StringBuilder();
                        for(Long aLong : listItem) {
                            orQueryClause.append(aLong).append(",");
                        }
                        // Same list building, tested against the task's work-state column.
                        baseFiltreQueryForId = " AND ta.%1$s IN (" + StringUtils.trimRight(orQueryClause.toString(), ',') + ") ";
                        queryClause.append(String.format(baseFiltreQueryForId , table.EtatTravaux));
                    }
                    break;
            }

        }

        return queryClause.toString();
    }

    @Override
    public String getBaseUrl() {
        return "TachesMobile";
    }

    /**
     * Picks the server endpoint from the task's own type, not from the repository's field. Any
     * other type uses the base URL.
     */
    @Override
    protected String getUrl(HTTPQueryType op, Tache entity) {
        switch (entity.typeTache) {
            case EspaceVert:
                return "TachesEspaceVertMobile";
            case Voirie:
                return "TachesVoirieMobile";
            case Batiment:
                return "TachesBatimentMobile";
            default:
                return super.getUrl(op, entity);
        }
    }
    /**
     * Task repositories return false here.
     */
    @Override
    public boolean isDifferentialSynchronization() {
        return false;
    }





    /**
     * Deletes each of the task's attachments through the attachment repository, then the task
     * through the base delete. An entity loaded without its attachments has an empty or null list
     * here.
     */
    @Override
    public void delete(Tache entity) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        Context context = getContext();
        PiecesJointesRepository piecesJointesRepository = new PiecesJointesRepository(context);
        for (PieceJointe pieceJointe : entity.piecesJointes) {
            piecesJointesRepository.delete(pieceJointe);
        }
        super.delete(entity);
    }

    /**
     * Loads the settings with their related entities, then checks the default service for each of
     * the three work types.
     */
    @Override
    public void synchronizationCheckPrerequisites() throws RuntimeException {

        //checks the presence of mandatory parameters in the user configuration
        SettingsRepository settingsRepository = new SettingsRepository(getContext());
        Parametres parametres = settingsRepository.load();
        settingsRepository.loadRelatedEntities(parametres);

        Map<ParametreConfigUtilisateur, ConfigurationUtilisateur> configUtilisateur = parametres.configUtilisateur;

        checkServiceExecutant(configUtilisateur, ParametreConfigUtilisateur.TacheBatiment_ServiceExecutantId, MenuId.TachesBatiment);
        checkServiceExecutant(configUtilisateur, ParametreConfigUtilisateur.TacheEspaceVert_ServiceExecutantId, MenuId.TachesEspaceVert);
        checkServiceExecutant(configUtilisateur, ParametreConfigUtilisateur.TacheVoirie_ServiceExecutantId, MenuId.TachesVoirie);
    }

    /**
     * Throws only when the service setting or its value is missing and the user's menus include
     * the matching task menu. A user without that menu is never blocked by a missing setting.
     */
    private void checkServiceExecutant(Map<ParametreConfigUtilisateur, ConfigurationUtilisateur> configUtilisateur, ParametreConfigUtilisateur idServiceParametre, MenuId menuId) throws RuntimeException
    {
        Context context = getContext();

        ConfigurationUtilisateur serviceExecutant = configUtilisateur.get(idServiceParametre);
        // A present entry whose valeurInt is null counts as missing too.
        if (serviceExecutant == null || serviceExecutant.valeurInt == null) {
            MenusRepository menusRepository = new MenusRepository(context);
            if (menusRepository.Contains(menuId))
                throw new RuntimeException(context.getString(R.string.atelierExecutantParDefautTachesNonDefiniDansLaConfigurationUtilisateur));
        }
    }
    /**
     * After the base maps the plain fields, nested objects from the server are swapped for local
     * ids. The activity nature is mapped only when present; the service is always passed to the
     * restricted replace.
     */
    @Override
    protected void synchronizationReplacing(Hashtable<String,TreeSet<Long>> identifiers, JsonObject jsonObject, ContentValues values) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, NoSuchFieldException, IOException {
        super.synchronizationReplacing(identifiers,jsonObject, values);

        // The local id returned by the nature repository is written into the NatureActiviteId
        // column of the row being built.
        JsonObject jNatureActivite = getJsonObject(jsonObject, "natureActivite");
        if(jNatureActivite != null) {
            NaturesActiviteRepository naturesActiviteRepository = getRepository(NaturesActiviteRepository.class);
            values.put(getTable().NatureActiviteId, naturesActiviteRepository.synchronizationReplace(identifiers, jNatureActivite));
        }
        // The result is stored in ServiceExecutantId even when the JSON carries no
        // serviceExecutant.
        AteliersRepository ateliersRepository = getRepository(AteliersRepository.class);
        values.put(getTable().ServiceExecutantId, ateliersRepository.synchronizationReplaceRestricted(identifiers, getJsonObject(jsonObject, "serviceExecutant")));
    }

    /**
     * Runs once the task row has its local id. Child arrays from the server are then written under
     * that id, and the base step runs last.
     */
    @Override
    protected void synchronizationReplaced(Hashtable<String,TreeSet<Long>> identifiers, JsonObject jsonObject, long id) throws NoSuchFieldException, IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, IOException {
        IRepositoryObjectBase rep = getRepository(HeuresAgentRepository.class);
        JsonArray nodes = jsonObject.getAsJsonArray("HeuresAgent");
        HeuresAgentTable t =  new HeuresAgentTable();
        for(JsonElement node : nodes) {
            JsonObject jItem = node.getAsJsonObject();

            // Each hour object gets the local task id as a TacheId property before it is replaced,
            // so the child row points at this task.
            jItem.addProperty("TacheId", id);
            rep.synchronizationReplace(identifiers, jItem);
        }

        rep = getRepository(HeuresVehiculeRepository.class);

        nodes = jsonObject.getAsJsonArray("HeuresVehicule");
        HeuresVehiculeTable tv = new HeuresVehiculeTable();
        for(JsonElement node : nodes) {
            JsonObject jItem = node.getAsJsonObject();

            jItem.addProperty("TacheId", id);
            rep.synchronizationReplace(identifiers, jItem);
        }

        // Attachments and equipment go through array helpers. The task id is passed for
        // attachments but not for equipment.
        TachesPiecesJointesRepository tachesPiecesJointesRepository = getRepository(TachesPiecesJointesRepository.class);
        tachesPiecesJointesRepository.synchronizationReplaceArray(identifiers, jsonObject, "PiecesJointes", id);

        InterventionPatrimoineRepository interventionPatrimoineRepository = getRepository(InterventionPatrimoineRepository.class);
        interventionPatrimoineRepository.synchronizationReplaceArray(identifiers, jsonObject, "Equipements");

        // The base runs after the children, so it sees them already stored.
        super.synchronizationReplaced(identifiers, jsonObject, id);
    }


    /**
     * Uploads every local task in the state that matches the HTTP verb. It then rewrites each row
     * with the server's id and numero and marks it Unchanged. The column map is built from the
     * first entity when null and is returned, so a caller can pass it to the next call.
     */
    @Override
    protected Map<String,Field> upload(HTTPQueryType transaction, Map<String, Field> columns) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, URISyntaxException, IOException, HttpException, ParseException, XmlPullParserException, NoSuchFieldException {
        EntityState state;

        // POST sends Added rows, PUT sends Modified rows, and DELETE sends Deleted rows. Any other
        // verb throws.
        switch (transaction) {
            case POST:
                state = EntityState.Added;
                break;

            case PUT:
                state = EntityState.Modified;
                break;

            case DELETE:
                state = EntityState.Deleted;
                break;

            default:
                throw new IllegalArgumentException();
        }

        // The cursor is closed in the finally block even if an upload throws.
        Cursor cr = getEntitiesToUploadCursor(state);
        try {
            while (cr.moveToNext()) {
                Tache entityBase = load(cr);

                // The column map is made once and reused for every later row in the loop.
                if (columns == null)
                    columns = getColumns(entityBase, JsonPropertyName.class, includeBaseClassFields());

                Object jResult;
                try {
                    // A concurrency error skips only this task. Its row is not updated, so it
                    // keeps its pending state.
                    jResult = uploadEntity(transaction, columns, entityBase, cr);
                } catch (HttpConcurrencyException ex) {
                    continue;
                }

                Tache jsonTache;
                // A JSON reply is read into a fresh entity through the same column map. Any other
                // reply keeps the local entity's values.
                if (jResult instanceof JsonObject) {
                    jsonTache = createEntity();

                    for (String name : columns.keySet()) {
                        Field f = columns.get(name);

                        setValue(jsonTache, f, (JsonObject)jResult, name);
                    }
                } else
                    jsonTache = entityBase;

                ContentValues values = new ContentValues();
                TachesTable table = getTable();
                // The new Id comes from the server entity, while the WHERE below uses the old
                // local id, so this update can change the row's primary key.
                values.put(table.Id, jsonTache.id);
                values.put(table.EtatEntite, EntityState.Unchanged.getValue());
                values.put(table.Numero, jsonTache.numero);

                // Lets the base add more columns to the update before it runs.
                onEntityUploaded(jResult, jsonTache, values);

                SQLiteDatabase db = getWritableDatabase();
                // The row update and onEntityPosted share one transaction, so their changes commit
                // together or not at all.
                db.beginTransaction();
                try {
                    db.update(getTable().getTableName(), values, String.format("%s = ?", table.Id), new String[] { entityBase.id.toString() });

                    onEntityPosted(entityBase, jsonTache);

                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        } finally {
            cr.close();
        }
        return columns;
    }

}
