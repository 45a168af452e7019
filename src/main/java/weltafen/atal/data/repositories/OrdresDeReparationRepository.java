/*
 * Repository for repair orders stored in the local SQLite database and exchanged with a web
 * service. Loading builds one of four formatted SQL queries that join each order to its vehicle,
 * activity nature, executing service, maître d'oeuvre and priority, and adds a search text, saved
 * filters and a sort order read from shared preferences. Saving writes the order through the base
 * repository and then writes its agent hours, vehicle hours, supplies, attachments, vehicle link
 * and controls under the order's id. Synchronization first wipes local orders and their dependent
 * rows, then lets the base class pull changes, with hooks that resolve nested JSON into local ids;
 * upload pushes added, modified or deleted orders and rewrites each row with the server's id and
 * number.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.R;
import weltafen.atal.contracts.data.repositories.IRepositoryObjectBase;
import weltafen.atal.contracts.data.repositories.IRepositorySearchNumero;
import weltafen.atal.data.DatabaseOpenHelper;
import weltafen.atal.data.HttpConcurrencyException;
import weltafen.atal.data.HttpException;
import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.filtres.database.DatabaseFiltre;
import weltafen.atal.data.filtres.models.FiltreComplet;
import weltafen.atal.data.filtres.models.FiltreCompteur;
import weltafen.atal.data.filtres.models.FiltreDate;
import weltafen.atal.data.filtres.models.FiltreEtatsTravaux;
import weltafen.atal.data.filtres.models.FiltreMaitreDOeuvre;
import weltafen.atal.data.filtres.models.FiltreNatureActivite;
import weltafen.atal.data.filtres.models.FiltreNouvelleIntervention;
import weltafen.atal.data.filtres.models.FiltreObjet;
import weltafen.atal.data.filtres.models.FiltrePriorites;
import weltafen.atal.data.filtres.models.FiltreServiceExecutant;
import weltafen.atal.data.filtres.models.FiltreVehicule;
import weltafen.atal.data.filtres.models.OperatorsFiltres;
import weltafen.atal.data.filtres.models.TypeFiltre;
import weltafen.atal.data.filtres.models.TypeFiltreComplet;
import weltafen.atal.data.models.DiversFourniture;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.EtatDesTravaux;
import weltafen.atal.data.models.HeureAgent;
import weltafen.atal.data.models.HeureVehicule;
import weltafen.atal.data.models.InterventionControle;
import weltafen.atal.data.models.InterventionPatrimoine;
import weltafen.atal.data.models.OrdreDeReparation;
import weltafen.atal.data.models.Parametres;
import weltafen.atal.data.models.PieceJointe;
import weltafen.atal.data.models.Priorite;
import weltafen.atal.data.models.Tiers;
import weltafen.atal.data.models.TypePatrimoine;
import weltafen.atal.data.models.TypeTri;
import weltafen.atal.data.tables.DiversFournituresTable;
import weltafen.atal.data.tables.HeuresAgentTable;
import weltafen.atal.data.tables.HeuresVehiculeTable;
import weltafen.atal.data.tables.InterventionControleTable;
import weltafen.atal.data.tables.InterventionPatrimoineTable;
import weltafen.atal.data.tables.NaturesActiviteTable;
import weltafen.atal.data.tables.OrdresDeReparationPieceJointeTable;
import weltafen.atal.data.tables.OrdresDeReparationTable;
import weltafen.atal.data.tables.PatrimoinesTable;
import weltafen.atal.data.tables.PrioritesTable;
import weltafen.atal.data.tables.TiersTable;
import weltafen.atal.presenters.HTTPQueryType;
import weltafen.atal.utils.StringUtils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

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

public class OrdresDeReparationRepository
        extends Repository<OrdreDeReparation, OrdresDeReparationTable>
        implements IRepositorySearchNumero {
    /**
     * Template for String.format with positional arguments (%N$s), filled by getSQLLoadQuery and
     * getSQLLoadFiltersQuery. An empty or null Numero is replaced by the string resource passed at
     * %29$s, ti is the executing service joined on ServiceExecutantId, ti2 the maître d'oeuvre
     * whose Nom and Prenom are joined with a space under the COLONNE_MAITRE_D_OEUVRE alias, and pr
     * the priority joined on PrioriteId. All joins are LEFT JOINs, so rows survive missing related
     * data until the caller's WHERE clause filters them.
     */
    private static final String SQL_FORMAT_LOAD =
            "SELECT DISTINCT o.%5$s, (CASE WHEN o.%14$s IS NULL OR o.%14$s = '' THEN '%29$s' ELSE o.%14$s END) AS %14$s, o.%20$s, o.%21$s, o.%15$s, o.%22$s, o.%19$s, o.%23$s, o.%24$s, o.%25$s, ti.%38$s, o.%26$s, o.%27$s, o.%17$s, o.%28$s, o.%30$s, o.%31$s, pa.%1$s, na.%34$s, (ti2.%38$s || ' ' || ti2.%39$s) AS %40$s, pr.%43$s, o.%44$s " +
                    " FROM %2$s o LEFT JOIN %3$s ipa ON ipa.%4$s = o.%5$s LEFT JOIN %6$s pa ON pa.%7$s = ipa.%8$s " +
                    "LEFT JOIN %32$s na ON na.%33$s = o.%21$s " +
                    "LEFT JOIN %36$s ti ON ti.%37$s = o.%24$s " +
                    "LEFT JOIN %36$s ti2 ON ti2.%37$s = o.%27$s " +
                    "LEFT JOIN %41$s pr ON pr.%42$s = o.%44$s ";

    /**
     * Same joins as SQL_FORMAT_LOAD, used when saved filters apply; the selected columns differ in
     * order (ti.Nom comes after na) and o.PrioriteId is not selected, so cursor code must read
     * columns by name rather than by position.
     */
    private static final String SQL_FORMAT_LOAD_FILTRES =
            "SELECT DISTINCT o.%5$s, (CASE WHEN o.%14$s IS NULL OR o.%14$s = '' THEN '%29$s' ELSE o.%14$s END) AS %14$s, o.%20$s, o.%21$s, o.%15$s, o.%22$s, o.%19$s, o.%23$s, o.%24$s, o.%25$s, o.%26$s, o.%27$s, o.%17$s, o.%28$s, o.%30$s, o.%31$s, pa.%1$s, na.%34$s, ti.%38$s, (ti2.%38$s || ' ' || ti2.%39$s) AS %40$s, pr.%43$s" +
                    " FROM %2$s o LEFT JOIN %3$s ipa ON ipa.%4$s = o.%5$s LEFT JOIN %6$s pa ON pa.%7$s = ipa.%8$s " +
                    "LEFT JOIN %32$s na ON na.%33$s = o.%21$s " +
                    "LEFT JOIN %36$s ti ON ti.%37$s = o.%24$s " +
                    "LEFT JOIN %36$s ti2 ON ti2.%37$s = o.%27$s " +
                    "LEFT JOIN %41$s pr ON pr.%42$s = o.%44$s ";

    /**
     * Template for orders planned for the configured agent, filled by getSQLLoadPlanifieQuery. The
     * inner UNION collects order ids where the agent (%23$s, from Parametres.AgentId) has logged
     * hours, plus orders where the agent is maître d'oeuvre (%24$s); the inner JOIN then keeps
     * only those orders. Its argument numbering differs from SQL_FORMAT_LOAD: the new-order label
     * is %34$s and the sort fragment %40$s.
     */
    private static final String SQL_FORMAT_LOAD_PLANIFIE =
            "SELECT DISTINCT o.%5$s, (CASE WHEN o.%14$s IS NULL OR o.%14$s = '' THEN '%34$s' ELSE o.%14$s END) AS %14$s,  o.%17$s, o.%33$s, o.%25$s, o.%26$s, o.%15$s, o.%27$s, o.%19$s, o.%28$s, o.%29$s, o.%30$s, o.%31$s, o.%24$s, o.%35$s, o.%36$s, pa.%1$s, na.%39$s, ti.%43$s, (ti2.%43$s || ' ' || ti2.%44$s) AS %45$s, pr.%48$s, o.%49$s FROM %2$s o " +
                    "JOIN (SELECT %21$s As orid FROM %20$s WHERE %22$s = %23$s AND %21$s is not null " +
                    "      UNION " +
                    "      SELECT %5$s As orid FROM %2$s WHERE %24$s = %23$s) ha ON ha.orid = o._id " +
                    "LEFT JOIN %3$s ipa ON ipa.%4$s = o.%5$s " +
                    "LEFT JOIN %6$s pa ON pa.%7$s = ipa.%8$s " +
                    "LEFT JOIN %37$s na ON na.%38$s = o.%26$s " +
                    "LEFT JOIN %41$s ti ON ti.%42$s = o.%29$s " +
                    "LEFT JOIN %41$s ti2 ON ti2.%42$s = o.%32$s " +
                    "LEFT JOIN %46$s pr ON pr.%47$s = o.%49$s ";

    /**
     * Planned-orders template used together with saved filters; identical to
     * SQL_FORMAT_LOAD_PLANIFIE except that o.PrioriteId (%49$s) is not selected, though it is
     * still used for the priority join.
     */
    private static final String SQL_FORMAT_LOAD_PLANIFIE_FILTRES =
            "SELECT DISTINCT o.%5$s, (CASE WHEN o.%14$s IS NULL OR o.%14$s = '' THEN '%34$s' ELSE o.%14$s END) AS %14$s,  o.%17$s, o.%33$s, o.%25$s, o.%26$s, o.%15$s, o.%27$s, o.%19$s, o.%28$s, o.%29$s, o.%30$s, o.%31$s, o.%24$s, o.%35$s, o.%36$s, pa.%1$s, na.%39$s, ti.%43$s, (ti2.%43$s || ' ' || ti2.%44$s) AS %45$s, pr.%48$s FROM %2$s o " +
                    "JOIN (SELECT %21$s As orid FROM %20$s WHERE %22$s = %23$s AND %21$s is not null " +
                    "      UNION " +
                    "      SELECT %5$s As orid FROM %2$s WHERE %24$s = %23$s) ha ON ha.orid = o._id " +
                    "LEFT JOIN %3$s ipa ON ipa.%4$s = o.%5$s " +
                    "LEFT JOIN %6$s pa ON pa.%7$s = ipa.%8$s " +
                    "LEFT JOIN %37$s na ON na.%38$s = o.%26$s " +
                    "LEFT JOIN %41$s ti ON ti.%42$s = o.%29$s " +
                    "LEFT JOIN %41$s ti2 ON ti2.%42$s = o.%32$s " +
                    "LEFT JOIN %46$s pr ON pr.%47$s = o.%49$s ";

    /**
     * Kept as fields because their column and table names are used by related-entity loading, the
     * synchronization wipe and the JSON hooks below.
     */
    private final HeuresAgentTable heuresAgentTable = new HeuresAgentTable();
    private final HeuresVehiculeTable heuresVehiculeTable = new HeuresVehiculeTable();
    /**
     * Used both as the SQL alias of the maître d'oeuvre's full name in every load query and as the
     * sort column when sorting by maître d'oeuvre; it is not final, so a change is picked up the
     * next time a query is built.
     */
    public static String COLONNE_MAITRE_D_OEUVRE = "COLONNE_MAITRE_D_OEUVRE";
    /**
     * Created lazily by getOrderByFromSharedPref on first use and reused afterwards.
     */
    private SharedPreferences sharedPref;

    public OrdresDeReparationRepository(Context context) {
        super(new OrdresDeReparationTable(), context);
    }

    /**
     * Delegates to InterventionsRepository so both repositories offer the same list of work
     * states.
     */
    public static EtatDesTravaux[] getEtatsDesTravaux() {
        return InterventionsRepository.getEtatsDesTravaux();
    }

    @Override
    public String getEntitiesIdentifier() {
        return "OrdreDeReparation";
    }

    /**
     * Builds a new order dated now, with its programmed start also now, work state PasCommence and
     * empty child lists, so save and the related loops never meet a null list on a fresh entity.
     */
    @Override
    protected OrdreDeReparation createEntity() {
        OrdreDeReparation entity = new OrdreDeReparation();
        entity.dateOR = Calendar.getInstance();
        entity.dateProgrammeeDebut = Calendar.getInstance();
        entity.etatTravaux = EtatDesTravaux.PasCommence;
        entity.heuresAgent = new ArrayList<>();
        entity.heuresVehicule = new ArrayList<>();
        entity.controles = new ArrayList<>();
        entity.piecesJointes = new ArrayList<>();
        entity.diversFournitures = new ArrayList<>();

        // When settings exist and hold a non-zero agent id, that agent becomes the default maître
        // d'oeuvre; otherwise maitreDOeuvreId keeps its default value.
        SettingsRepository sr = new SettingsRepository(getContext());
        Parametres parametres = sr.load();
        if (parametres != null && parametres.AgentId != 0)
            entity.maitreDOeuvreId = parametres.AgentId;
        return entity;
    }

    /**
     * Fills every child collection and linked object after the base class has loaded the order
     * row; each related repository is created per call, so this issues one query per relation for
     * each order.
     */
    @Override
    public void loadRelatedEntities(OrdreDeReparation entity) {
        super.loadRelatedEntities(entity);

        final Context context = getContext();
        entity.vehicule = new VehiculesRepository(context).loadFromOrdreDeReparation(entity.id);
        entity.heuresAgent = new HeuresAgentRepository(context).getHeuresAgentList(heuresAgentTable.OrdreDeReparationId, entity.id);
        entity.heuresVehicule = new HeuresVehiculeRepository(context).getHeuresVehiculeList(heuresVehiculeTable.OrdreDeReparationId, entity.id);
        entity.controles = new InterventionControleRepository(context).getOrdreDeReparationControles(entity.id);
        entity.serviceExecutant = new TiersRepository(context).load(entity.serviceExecutantId);
        // Priority is optional: it is only looked up when an id is set, otherwise entity.priorite
        // keeps its current value.
        if (entity.prioriteId != null)
            entity.priorite = new PrioritesRepository(context).load(entity.prioriteId);
        entity.piecesJointes = new OrdresDeReparationPiecesJointesRepository(context).getPiecesJointesList(entity.id);
        // Supplies are fetched by the OrdreDeReparationId column of the supplies table, matched
        // against this order's id.
        final DiversFournituresTable diversFournituresTable = new DiversFournituresTable();
        DiversFournituresRepository diversFournituresRepository = new DiversFournituresRepository(getContext());
        entity.diversFournitures = diversFournituresRepository.getDiversFournituresFromBon(diversFournituresTable.OrdreDeReparationId, entity.id);
    }

    /**
     * Saves the order and then every child that depends on its id; children are saved only after
     * super.save returns the id, because each one needs it as a foreign key. Returns null and
     * writes no children when the base save yields no id.
     */
    @Override
    public Long save(OrdreDeReparation entity)
            throws IllegalArgumentException, SecurityException,
            IllegalAccessException, InvocationTargetException,
            NoSuchMethodException, IOException {
        // An order still marked PasCommence moves to EnCours as soon as any agent hour is added or
        // modified; an Unchanged order is flagged Modified so the state change is persisted and
        // uploaded. For example, one new HeureAgent in state Added turns PasCommence into EnCours.
        if (entity.etatTravaux == EtatDesTravaux.PasCommence) {
            for (HeureAgent h : entity.heuresAgent)
                if (h.entityState == EntityState.Added || h.entityState == EntityState.Modified) {
                    entity.etatTravaux = EtatDesTravaux.EnCours;
                    if (entity.entityState == EntityState.Unchanged)
                        entity.entityState = EntityState.Modified;
                    break;
                }

            // Vehicle hours are checked only if agent hours did not already switch the state, with
            // the same rule and the same Unchanged to Modified step.
            if (entity.etatTravaux == EtatDesTravaux.PasCommence)
                for (HeureVehicule h : entity.heuresVehicule)
                    if (h.entityState == EntityState.Added || h.entityState == EntityState.Modified) {
                        entity.etatTravaux = EtatDesTravaux.EnCours;
                        if (entity.entityState == EntityState.Unchanged)
                            entity.entityState = EntityState.Modified;
                        break;
                    }
        }

        // When both programmed dates are set and the start is after the end, the two Calendar
        // objects are swapped, so a start later in the day than the end is stored as the end and
        // the earlier one as the start; nothing happens when either date is null.
        if (entity.dateProgrammeeDebut != null && entity.dateProgrammeeFin != null) {
            final Calendar startDate = entity.dateProgrammeeDebut;
            final Calendar endate = entity.dateProgrammeeFin;
            if (startDate.after(endate)) {
                entity.dateProgrammeeDebut = endate;
                entity.dateProgrammeeFin = startDate;
            }
        }

        // The base class writes the order row; its returned id is the one every child below is
        // attached to.
        Long orId = super.save(entity);
        if (orId == null)
            return null;

        final Context context = getContext();

        // Each agent hour, vehicle hour and supply is stamped with the order id before being
        // saved, so hours added before the order existed receive the id here.
        final HeuresAgentRepository regent = new HeuresAgentRepository(context);
        for (HeureAgent h : entity.heuresAgent) {
            h.ordreDeReparationId = orId;
            regent.save(h);
        }

        final HeuresVehiculeRepository rhv = new HeuresVehiculeRepository(context);
        for (HeureVehicule h : entity.heuresVehicule) {
            h.ordreDeReparationId = orId;
            rhv.save(h);
        }
        DiversFournituresRepository diversFournituresRepository = new DiversFournituresRepository(context);
        for (final DiversFourniture diversFourniture : entity.diversFournitures) {
            diversFourniture.OrdreDeReparationId = orId;
            diversFournituresRepository.save(diversFourniture);
        }

        // Attachments with an empty file name are not saved but marked Deleted, so the next loop
        // removes them; others are saved together with their link to this order.
        final OrdresDeReparationPiecesJointesRepository orpjRep = new OrdresDeReparationPiecesJointesRepository(context);
        final PiecesJointesRepository pjRep = new PiecesJointesRepository(context);
        for (PieceJointe pj : entity.piecesJointes) {
            if (TextUtils.isEmpty(pj.nomDuFichier))
                pj.entityState = EntityState.Deleted;
            else
                orpjRep.save(pj, orId);
        }

        // Update SQLLite et objet après suppression des pièces jointes
        final Iterator<PieceJointe> it = entity.piecesJointes.listIterator();
        // The attachment list must support removal through its iterator. Deleted attachments that
        // never got an id are only dropped from the list; those with an id lose both the link row
        // and the attachment row, link first.
        while (it.hasNext()) {
            PieceJointe pj = it.next();
            if (pj.entityState == EntityState.Deleted) {
                if (pj.id != null) {
                    orpjRep.delete("PieceJointeId = ?", new String[]{pj.id.toString()});
                    pjRep.delete("_id = ?", new String[]{pj.id.toString()});
                }
                it.remove();
            }
        }

        // Gestion de l'intervention patrimoine lors de la création d'un ordre de réparation
        final InterventionPatrimoineRepository ipRep = new InterventionPatrimoineRepository(context);
        // Existing vehicle links (intervention patrimoine rows) for this order are read before
        // deciding whether to create one.
        List<InterventionPatrimoine> dbIpList = ipRep.loadFromOrdreDeReparation(orId);
        // For a newly added order, the first existing link is reused or a new one created, and it
        // is only saved when a vehicle is chosen; with no vehicleId nothing is written.
        if (entity.entityState == EntityState.Added) {
            InterventionPatrimoine ip;
            if (dbIpList == null || dbIpList.isEmpty()) {
                ip = ipRep.createEntity();
            } else {
                ip = dbIpList.get(0);
            }

            if (entity.vehiculeId != null) {
                ip.patrimoineId = entity.vehiculeId;
                ip.ordreDeReparationId = orId;

                ipRep.save(ip);
            }
        }

        // Reloads the links and saves any whose state is not Unchanged, so pending changes on
        // links made elsewhere are written as part of this save.
        dbIpList = ipRep.loadFromOrdreDeReparation(orId);
        if (dbIpList != null) {
            for (InterventionPatrimoine dbIp : dbIpList) {
                if (dbIp.entityState != EntityState.Unchanged)
                    ipRep.save(dbIp);
            }
        }

        // New controls on an added order are created against the chosen vehicle; on an existing
        // order they are only recreated when the stored list differs from the entity's, using
        // haveSameControls. Both paths require a non-null, non-zero vehicleId.
        List<InterventionControle> controles = entity.controles;
        if (controles != null && !controles.isEmpty()) {
            if (entity.entityState == EntityState.Added) {
                if (entity.vehiculeId != null && entity.vehiculeId != 0) {
                    loadAndSaveInterventionsControles(entity.controles, entity.vehiculeId, orId);
                }
            } else {
                // The stored copy of the order, read after super.save, supplies the list of
                // controls to compare with.
                OrdreDeReparation dbOr = load(orId);
                if (dbOr != null
                        && !haveSameControls(dbOr.controles, entity.controles)
                        && entity.vehiculeId != null
                        && entity.vehiculeId != 0) {
                    loadAndSaveInterventionsControles(entity.controles, entity.vehiculeId, orId);
                }
            }
        }

        // Every control in entity.controles is saved afterwards whatever happened above, so
        // entity.controles must be non-null at this point.
        InterventionControleRepository interventionControleRepository = new InterventionControleRepository(context);
        for (InterventionControle ic : entity.controles) {
            interventionControleRepository.save(ic);
        }

        return orId;
    }


    /**
     * Compares two control lists position by position on controleId, so order matters: [A, B]
     * against [B, A] gives false, while two empty lists or two null lists give true.
     */
    private boolean haveSameControls(List<InterventionControle> oldControls, List<InterventionControle> newControls) {
        if (oldControls == null && newControls == null)
            return true;
        // Exactly one null list counts as different; after this line both lists are non-null.
        if ((oldControls == null && newControls != null) || (oldControls != null && newControls == null))
            return false;

        if (oldControls.isEmpty() && newControls.isEmpty())
            return true;
        // Lists of different sizes are different; equal sizes fall through to the
        // element-by-element check.
        if (oldControls.size() != newControls.size())
            return false;
        else {
            for (int i = 0, l = oldControls.size(); i < l; i++) {
                InterventionControle oic = oldControls.get(i);
                InterventionControle nic = newControls.get(i);
                if (oic.controleId != nic.controleId)
                    return false;
            }

        }
        return true;
    }

    /**
     * Creates the database rows for controls that have no id yet; controls that already have an id
     * are left alone.
     */
    private void loadAndSaveInterventionsControles(List<InterventionControle> icList, long vId, long orId)
            throws IllegalAccessException, IllegalArgumentException,
            InvocationTargetException, NoSuchMethodException, SecurityException, IOException {
        final InterventionControleRepository icRepository = new InterventionControleRepository(getContext());
        final InterventionPatrimoineRepository iptRepository = new InterventionPatrimoineRepository(getContext());
        final Calendar calendar = Calendar.getInstance();
        for (InterventionControle ic : icList) {
            // A control without an intervention patrimoine but with a control definition gets a
            // new link to vehicle vId and order orId, and the id returned by saving that link
            // becomes its interventionPatrimoineId.
            if (ic.id == null) {
                if (ic.interventionPatrimoineId == null && ic.controle != null) {
                    InterventionPatrimoine ip = iptRepository.createEntity();
                    ip.patrimoineId = vId;
                    ip.ordreDeReparationId = orId;
                    ic.interventionPatrimoineId = iptRepository.save(ip);
                }
                // All controls handled in one call share the same Calendar instance, taken once
                // before the loop, so they carry an identical date.
                ic.date = calendar;
                // A control is only saved once it has a link; one with neither link nor control
                // definition stays unsaved here.
                if (ic.interventionPatrimoineId != null) {
                    icRepository.save(ic);
                }
            }
        }
    }

    /**
     * Looks up an order by its number and returns the id of the first matching row, or null when
     * none matches.
     */
    @Override
    public Long getEntityByNumero(String numero) {
        final OrdresDeReparationTable table = getTable();
        final StringBuilder sql = new StringBuilder();
        // The number is bound to the @constraint parameter of a LIKE without wildcards, so it
        // matches the whole value; SQLite's LIKE is case-insensitive for ASCII letters, and the
        // argument is lowercased first.
        sql.append(String.format("SELECT * FROM %1$s b WHERE b.%2$s LIKE @constraint", table.getTableName(), "Numero"));

        final List<String> arguments = new ArrayList<>();
        arguments.add(numero.toLowerCase(Locale.getDefault()));

        try (Cursor cursor = getReadableDatabase().rawQuery(sql.toString(), arguments.toArray(new String[arguments.size()]))) {
            if (cursor.moveToFirst())
                return cursor.getLong(cursor.getColumnIndex(table.Id));
            return null;
        }
    }

    /**
     * Picks one of the load queries from the search text. The markers *Planifie* and *Filter*
     * inside the text select the planned-orders query and the saved-filter clauses; the rest of
     * the text is the search term.
     */
    @Override
    public Cursor getCursor(CharSequence constraint) {
        final OrdresDeReparationTable table = getTable();

        String sql = null;
        final List<String> arguments = new ArrayList<>();
        // Arguments are bound in order: the Deleted state value first, then, when a search term
        // remains, its LIKE pattern.
        arguments.add(String.valueOf(EntityState.Deleted.getValue()));

        if (TextUtils.isEmpty(constraint)) {
            sql = getSQLLoadQuery(false);
        } else {
            String cons = constraint.toString();

            // With both markers present, both are stripped anywhere in the text:
            // "12*Planifie**Filter*" leaves "12", which becomes the pattern "%12%" next to the
            // filtered planned-orders query.
            if (!TextUtils.isEmpty(cons) && cons.contains("*Planifie*") && cons.contains("*Filter*")) {
                String subConstraint = cons.replace("*Planifie*", "").replace("*Filter*", "");
                if (TextUtils.isEmpty(subConstraint)) {
                    sql = getSQLLoadFiltersQueryAndPlanified(null);
                } else {
                    sql = getSQLLoadFiltersQueryAndPlanified(subConstraint);
                    arguments.add(String.format("%%%s%%", subConstraint.toLowerCase(Locale.getDefault())));
                }
            } else if (!TextUtils.isEmpty(cons) && cons.contains("*Planifie*")) {
                // With only *Planifie*, the term is whatever precedes the last marker, so text
                // after the marker is ignored: "ab*Planifie*" gives "ab" and the pattern "%ab%".
                String subConstraint = cons.substring(0, cons.lastIndexOf("*Planifie*"));
                if (TextUtils.isEmpty(subConstraint)) {
                    sql = getSQLLoadPlanifieQuery(false);
                } else {
                    sql = getSQLLoadPlanifieQuery(false, subConstraint);
                    arguments.add(String.format("%%%s%%", subConstraint.toLowerCase(Locale.getDefault())));
                }
            } else if (!TextUtils.isEmpty(cons) && cons.contains("*Filter*")) {
                // Same extraction for *Filter* alone: text before the last marker is the term and
                // the saved filter clauses are added to the query.
                String subConstraint = cons.substring(0, cons.lastIndexOf("*Filter*"));
                if (TextUtils.isEmpty(subConstraint)) {
                    sql = getSQLLoadFiltersQuery(null);
                } else {
                    sql = getSQLLoadFiltersQuery(subConstraint);
                    arguments.add(String.format("%%%s%%", subConstraint.toLowerCase(Locale.getDefault())));
                }
            } else {
                // Plain search text: the whole text, lowercased and wrapped in %, is matched
                // against Numero, Objet and the vehicle's CompleteText.
                sql = getSQLLoadQuery(false, cons);
                arguments.add(String.format("%%%s%%", cons.toLowerCase(Locale.getDefault())));
            }
        }

        // Fallback when no SQL text was produced: a plain query of the orders table excluding rows
        // whose EtatEntite equals the Deleted value, ordered by getOrderBy().
        if (sql == null)
            return getReadableDatabase().query(table.getTableName(), null,
                    String.format("%s <> ?", "EtatEntite"),
                    arguments.toArray(new String[arguments.size()]), null, null,
                    getOrderBy());

        return getReadableDatabase().rawQuery(sql, arguments.toArray(new String[arguments.size()]));
    }

    /**
     * Turns the saved sort choice into an ORDER BY fragment that refers to the aliases o, pa, ti,
     * na and pr and to the COLONNE_MAITRE_D_OEUVRE alias, so it only fits the load queries of this
     * class.
     */
    private String getOrderByFromSharedPref() {
        if (sharedPref == null)
            sharedPref = getContext().getSharedPreferences("SHARED_PREF_FILTRES", Context.MODE_PRIVATE);

        // With nothing saved, the defaults are Date and ascending, giving " o.DateProgrammeeDebut
        // ASC ".
        String text = sharedPref.getString("DERNIER_TRI_ORDRES_REPARATION", TypeTri.Date.getName());
        boolean isAscendant = sharedPref.getBoolean("TRI_ORDRES_REPARATION_IS_ASCENDANT", true);

        // A saved name that TypeTri does not recognise, or a type with no case below, falls back
        // to programmed start date descending.
        TypeTri typeDeTri = TypeTri.getValueOf(text);
        if (typeDeTri != null) {
            String ascOuDesc = isAscendant ? " ASC " : " DESC ";

            switch (typeDeTri) {
                case Compteur:
                    return " o.Compteur " + ascOuDesc;
                case Date:
                    return " o.DateProgrammeeDebut " + ascOuDesc;
                case Vehicule:
                    return " pa.Text " + ascOuDesc;
                case Objet:
                    return " o.Objet " + ascOuDesc;
                case Atelier:
                    return " ti.Nom " + ascOuDesc;
                case NatureActivite:
                    return " na.LibelleComplet " + ascOuDesc;
                case EtatDesTravaux:
                    return " o.EtatTravaux " + ascOuDesc;
                case Priorite:
                    return " pr.Libelle " + ascOuDesc;
                case MaitreDOeuvre:
                    return " " + COLONNE_MAITRE_D_OEUVRE + " " + ascOuDesc;
                default:
                    break;
            }
        }

        return " o.DateProgrammeeDebut DESC ";
    }

    /**
     * Builds the default list query: SQL_FORMAT_LOAD, the base where clause for alias o, then the
     * search condition when search text is given. Locally added orders come first because
     * (EtatEntite = Added) is 1 for them and sorts DESC, then the user's sort, then Numero
     * descending.
     */
    @Override
    protected String getSQLLoadQuery(boolean itemSelectionné, String consraintes) {
        final OrdresDeReparationTable table = getTable();
        final PatrimoinesTable patrimoinesTable = new PatrimoinesTable();
        final InterventionPatrimoineTable interventionPatrimoineTable = new InterventionPatrimoineTable();
        final InterventionControleTable interventionControleTable = new InterventionControleTable();
        final NaturesActiviteTable naturesActiviteTable = new NaturesActiviteTable();
        final TiersTable tiersTable = new TiersTable();
        final PrioritesTable prioritesTable = new PrioritesTable();

        final StringBuilder sql = new StringBuilder();
        sql.append(SQL_FORMAT_LOAD);
        sql.append(where("o", itemSelectionné));
        // Filtering on pa.TypePatrimoine keeps only rows joined to a patrimoine of type Vehicule;
        // since a NULL never compares equal, orders with no linked vehicle are excluded despite
        // the LEFT JOIN.
        sql.append(" AND pa.%9$s = %10$s");

        if (!TextUtils.isEmpty(consraintes))
            sql.append(" AND (o.%14$s LIKE @constraint OR o.%15$s LIKE @constraint OR pa.%16$s LIKE @constraint)");

        // %35$s is the fragment from getOrderByFromSharedPref.
        sql.append(" ORDER BY (o.%17$s = %18$s) DESC, %35$s , o.%14$s DESC");


        // The argument order must match the %N$s numbers of SQL_FORMAT_LOAD and of the appended
        // clauses; inserting or removing one argument shifts every later placeholder.
        return String.format(sql.toString(), "Text", table.getTableName(), interventionPatrimoineTable.getTableName(),
                "OrdreDeReparationId", table.Id, patrimoinesTable.getTableName(), patrimoinesTable.Id,
                "PatrimoineId", "TypePatrimoine", TypePatrimoine.Vehicule.getValue(),
                interventionPatrimoineTable.Id, "InterventionPatrimoineId", interventionControleTable.getTableName(),
                "Numero", "Objet", "CompleteText", "EtatEntite", EntityState.Added.getValue(), "DateProgrammeeDebut",
                "TiersExecutantId", "NatureActiviteId", "Description", "DateProgrammeeFin", "ServiceExecutantId",
                "Compteur", "DateOR", "MaitreDOeuvreId", "TimeStamp", getContext().getString(R.string.nouvelOrdreDeReparation),
                "EtatTravaux", "VehiculeId", naturesActiviteTable.getTableName(), naturesActiviteTable.Id, "LibelleComplet",
                getOrderByFromSharedPref(), tiersTable.getTableName(), tiersTable.Id,
                "Nom", "Prenom", COLONNE_MAITRE_D_OEUVRE, prioritesTable.getTableName(), prioritesTable.Id, "Libelle", "PrioriteId");
    }

    protected String getSQLLoadPlanifieQuery(boolean itemSelectionné) {
        return getSQLLoadPlanifieQuery(itemSelectionné, null);
    }

    /**
     * Builds the planned-orders query for the agent in the settings, with the optional search
     * condition; SettingsRepository.load() must return settings here, since AgentId is read
     * directly.
     */
    protected String getSQLLoadPlanifieQuery(boolean itemSelectionné, String consraints) {
        final OrdresDeReparationTable table = getTable();
        final PatrimoinesTable patrimoinesTable = new PatrimoinesTable();
        final InterventionPatrimoineTable interventionPatrimoineTable = new InterventionPatrimoineTable();
        final InterventionControleTable interventionControleTable = new InterventionControleTable();
        final HeuresAgentTable heuresAgentTable = new HeuresAgentTable();
        final SettingsRepository sr = new SettingsRepository(getContext());
        final Parametres parametres = sr.load();
        final NaturesActiviteTable naturesActiviteTable = new NaturesActiviteTable();
        final TiersTable tiersTable = new TiersTable();
        final PrioritesTable prioritesTable = new PrioritesTable();

        // Argument numbering follows SQL_FORMAT_LOAD_PLANIFIE: the heures-agent table, its order
        // and agent columns and the agent id sit at %20$s to %23$s, which moves the sort fragment
        // to %40$s.
        final StringBuilder sql = new StringBuilder(SQL_FORMAT_LOAD_PLANIFIE);
        sql.append(where("o", itemSelectionné));
        sql.append(" AND pa.%9$s = %10$s");

        if (!TextUtils.isEmpty(consraints))
            sql.append(" AND (o.%14$s LIKE @constraint OR o.%15$s LIKE @constraint OR pa.%16$s LIKE @constraint)");
        sql.append(" ORDER BY (o.%17$s = %18$s) DESC, %40$s , o.%14$s DESC");

        return String.format(sql.toString(), "Text", table.getTableName(), interventionPatrimoineTable.getTableName(),
                "OrdreDeReparationId", table.Id, patrimoinesTable.getTableName(), patrimoinesTable.Id,
                "PatrimoineId", "TypePatrimoine", TypePatrimoine.Vehicule.getValue(),
                interventionPatrimoineTable.Id, "InterventionPatrimoineId", interventionControleTable.getTableName(),
                "Numero", "Objet", "CompleteText", "EtatEntite", EntityState.Added.getValue(), "DateProgrammeeDebut",
                heuresAgentTable.getTableName(), "OrdreDeReparationId", "AgentId", parametres.AgentId, "MaitreDOeuvreId",
                "TiersExecutantId", "NatureActiviteId", "Description", "DateProgrammeeFin", "ServiceExecutantId",
                "Compteur", "DateOR", "MaitreDOeuvreId", "TimeStamp",
                getContext().getString(R.string.nouvelOrdreDeReparation), "EtatTravaux", "VehiculeId",
                naturesActiviteTable.getTableName(), naturesActiviteTable.Id, "LibelleComplet",
                getOrderByFromSharedPref(), tiersTable.getTableName(), tiersTable.Id,
                "Nom", "Prenom", COLONNE_MAITRE_D_OEUVRE, prioritesTable.getTableName(), prioritesTable.Id, "Libelle", "PrioriteId");
    }

    /**
     * Planned-orders query with the saved filter clauses placed after the base where clause and
     * before the vehicle-type and search conditions; the arguments follow the planned numbering,
     * so the sort fragment is %40$s.
     */
    private String getSQLLoadFiltersQueryAndPlanified(CharSequence consraints) {
        final OrdresDeReparationTable table = getTable();
        final PatrimoinesTable patrimoinesTable = new PatrimoinesTable();
        final InterventionPatrimoineTable interventionPatrimoineTable = new InterventionPatrimoineTable();
        final InterventionControleTable interventionControleTable = new InterventionControleTable();
        final HeuresAgentTable heuresAgentTable = new HeuresAgentTable();
        final SettingsRepository sr = new SettingsRepository(getContext());
        final Parametres parametres = sr.load();
        final NaturesActiviteTable naturesActiviteTable = new NaturesActiviteTable();
        final TiersTable tiersTable = new TiersTable();
        final PrioritesTable prioritesTable = new PrioritesTable();

        final StringBuilder sql = new StringBuilder(SQL_FORMAT_LOAD_PLANIFIE_FILTRES);
        sql.append(where("o", false));
        // The filter clauses are appended before String.format runs, so any literal % in them must
        // already be doubled.
        sql.append(getClausesFromFilters());
        sql.append(" AND pa.%9$s = %10$s");

        if (!TextUtils.isEmpty(consraints))
            sql.append(" AND (o.%14$s LIKE @constraint OR o.%15$s LIKE @constraint OR pa.%16$s LIKE @constraint)");

        sql.append(" ORDER BY (o.%17$s = %18$s) DESC, %40$s , o.%14$s DESC");
        return String.format(sql.toString(), "Text", table.getTableName(), interventionPatrimoineTable.getTableName(),
                "OrdreDeReparationId", table.Id, patrimoinesTable.getTableName(), patrimoinesTable.Id,
                "PatrimoineId", "TypePatrimoine", TypePatrimoine.Vehicule.getValue(),
                interventionPatrimoineTable.Id, "InterventionPatrimoineId", interventionControleTable.getTableName(),
                "Numero", "Objet", "CompleteText", "EtatEntite", EntityState.Added.getValue(), "DateProgrammeeDebut",
                heuresAgentTable.getTableName(), "OrdreDeReparationId", "AgentId", parametres.AgentId, "MaitreDOeuvreId",
                "TiersExecutantId", "NatureActiviteId", "Description", "DateProgrammeeFin", "ServiceExecutantId",
                "Compteur", "DateOR", "MaitreDOeuvreId", "TimeStamp",
                getContext().getString(R.string.nouvelOrdreDeReparation), "EtatTravaux", "VehiculeId",
                naturesActiviteTable.getTableName(), naturesActiviteTable.Id, "LibelleComplet",
                getOrderByFromSharedPref(), tiersTable.getTableName(), tiersTable.Id,
                "Nom", "Prenom", COLONNE_MAITRE_D_OEUVRE, prioritesTable.getTableName(), prioritesTable.Id, "Libelle", "PrioriteId");
    }

    /**
     * Filtered version of the default list query; it uses the SQL_FORMAT_LOAD numbering, so the
     * sort fragment is %35$s.
     */
    private String getSQLLoadFiltersQuery(CharSequence consraintes) {
        final OrdresDeReparationTable table = getTable();
        final PatrimoinesTable patrimoinesTable = new PatrimoinesTable();
        final InterventionPatrimoineTable interventionPatrimoineTable = new InterventionPatrimoineTable();
        final InterventionControleTable interventionControleTable = new InterventionControleTable();
        final NaturesActiviteTable naturesActiviteTable = new NaturesActiviteTable();
        final TiersTable tiersTable = new TiersTable();
        final PrioritesTable prioritesTable = new PrioritesTable();

        final StringBuilder sql = new StringBuilder();
        sql.append(SQL_FORMAT_LOAD_FILTRES);
        sql.append(where("o", false));
        sql.append(getClausesFromFilters());
        sql.append(" AND pa.%9$s = %10$s");

        if (!TextUtils.isEmpty(consraintes))
            sql.append(" AND (o.%14$s LIKE @constraint OR o.%15$s LIKE @constraint OR pa.%16$s LIKE @constraint)");

        sql.append(" ORDER BY (o.%17$s = %18$s) DESC, %35$s , o.%14$s DESC");
        return String.format(sql.toString(), "Text", table.getTableName(), interventionPatrimoineTable.getTableName(),
                "OrdreDeReparationId", table.Id, patrimoinesTable.getTableName(), patrimoinesTable.Id,
                "PatrimoineId", "TypePatrimoine", TypePatrimoine.Vehicule.getValue(),
                interventionPatrimoineTable.Id, "InterventionPatrimoineId", interventionControleTable.getTableName(),
                "Numero", "Objet", "CompleteText", "EtatEntite", EntityState.Added.getValue(), "DateProgrammeeDebut",
                "TiersExecutantId", "NatureActiviteId", "Description", "DateProgrammeeFin", "ServiceExecutantId",
                "Compteur", "DateOR", "MaitreDOeuvreId", "TimeStamp", getContext().getString(R.string.nouvelOrdreDeReparation),
                "EtatTravaux", "VehiculeId", naturesActiviteTable.getTableName(), naturesActiviteTable.Id, "LibelleComplet",
                getOrderByFromSharedPref(), tiersTable.getTableName(), tiersTable.Id,
                "Nom", "Prenom", COLONNE_MAITRE_D_OEUVRE, prioritesTable.getTableName(), prioritesTable.Id, "Libelle", "PrioriteId");
    }

    /**
     * Turns the saved filter set for repair orders into a string of " AND ..." conditions over the
     * aliases o, pa and pr; returns an empty string when no filter set is stored.
     */
    private String getClausesFromFilters() {
        String clauses = "";

        DatabaseFiltre db = DatabaseFiltre.getInstance(getContext());

        // Filters are stored in a separate filters database, keyed by the repair-order type of
        // complete filter.
        FiltreComplet filtreComplet = db.filtreCompletDAO().getFiltreComplet(TypeFiltreComplet.OR.getId());

        if (filtreComplet == null)
            return clauses;

        // Each entry maps a filter type to the id of its stored row; a row that cannot be found,
        // or that holds no value, adds no condition.
        Map<TypeFiltre, Long> lignes = filtreComplet.getMapString();
        for (Map.Entry<TypeFiltre, Long> filtres : lignes.entrySet()
        ) {
            TypeFiltre type = filtres.getKey();
            Long id = filtres.getValue();
            // Built anew for each entry so the id list of one filter never leaks into another.
            String liste = "";
            List<Long> listItem;

            switch (type) {
                // Appends the counter comparison using the operator's display string and the
                // stored value, and only when both are set.
                case Compteur:
                    FiltreCompteur filtreCompteur = db.filtreCompteurDAO().getFiltre(id);
                    if (filtreCompteur == null)
                        continue;
                    Long valeur = filtreCompteur.compteurValue;
                    OperatorsFiltres.NumericOperators operateur = filtreCompteur.getOperator();
                    if (valeur != null && operateur != null)
                        clauses += String.format(" AND o.%1$s " + operateur.displayString() + " " + valeur, "Compteur");

                    continue;
                // Either bound is optional; dateBefore adds DateProgrammeeDebut < value and
                // dateAfter adds DateProgrammeeDebut > value, so with both the start date must lie
                // strictly between them.
                case Date_Programmation:
                    FiltreDate filtreDate = db.filtreDateDAO().getFiltre(id);
                    if (filtreDate == null)
                        continue;
                    String dateAvant = filtreDate.dateBefore;
                    String dateApres = filtreDate.dateAfter;
                    if (dateAvant == null && dateApres == null)
                        continue;
                    if (dateAvant != null)
                        clauses += String.format(" AND o.%1$s < \"" + dateAvant + "\"", "DateProgrammeeDebut");
                    if (dateApres != null)
                        clauses += String.format(" AND o.%1$s > \"" + dateApres + "\"", "DateProgrammeeDebut");
                    continue;
                // The selected states [1, 3] build "1,3," and are passed through
                // StringUtils.trimRight with ',' before becoming an IN list on EtatTravaux; an
                // empty selection adds nothing.
                case Etat_des_travaux:
                    FiltreEtatsTravaux filtreEtatsTravaux = db.filtreEtatsTravauxDAO().getFiltre(id);
                    if (filtreEtatsTravaux == null)
                        continue;
                    listItem = filtreEtatsTravaux.getListItem();
                    if (listItem.size() > 0) {
                        for (Long itemId : listItem.toArray(new Long[0])
                        ) {
                            liste += itemId + ",";
                        }
                        clauses += String.format(" AND o.%1$s IN (" + StringUtils.trimRight(liste, ',') + ") ", "EtatTravaux");
                    }
                    continue;
                // Executing service, maître d'oeuvre and activity nature filters each compare one
                // column of the order with a single stored id.
                case Service_Executant:
                    FiltreServiceExecutant filtreServiceExecutant = db.filtreServiceExecutantDAO().getFiltre(id);
                    if (filtreServiceExecutant == null)
                        continue;
                    Long idServ = filtreServiceExecutant.itemId;
                    if (idServ != null)
                        clauses += String.format(" AND o.%1$s = " + idServ, "ServiceExecutantId");
                    continue;
                case Maitre_D_Oeuvre:
                    FiltreMaitreDOeuvre filtreMaitreDOeuvre = db.filtreMaitreDOeuvreDAO().getFiltre(id);
                    if (filtreMaitreDOeuvre == null)
                        continue;
                    Long idMaitre = filtreMaitreDOeuvre.itemId;
                    if (idMaitre != null)
                        clauses += String.format(" AND o.%1$s = " + idMaitre, "MaitreDOeuvreId");
                    continue;
                case Nature_Activite:
                    FiltreNatureActivite filtreNatureActivite = db.filtreNatureActiviteDAO().getFiltre(id);
                    if (filtreNatureActivite == null)
                        continue;
                    Long idNature = filtreNatureActivite.itemId;
                    if (idNature != null)
                        clauses += String.format(" AND o.%1$s = " + idNature, "NatureActiviteId");

                    continue;
                case Objet:
                    FiltreObjet filtreObjet = db.filtreObjetDAO().getFiltre(id);
                    if (filtreObjet == null)
                        continue;
                    // The object filter is a substring match: value ab"c is escaped to ab""c and
                    // written as LIKE "%%ab""c%%", which String.format later turns into %ab""c%.
                    String objet = filtreObjet.value;
                    // Échappement des guillemets (SQL) et des % (la requête passe ensuite par String.format)
                    if (objet != null)
                        clauses += " AND o.Objet LIKE \"%%" + objet.replace("\"", "\"\"").replace("%", "%%") + "%%\"";
                    continue;
                // Priority ids are matched on the joined priority row (pr) rather than on the
                // order's own column, using the same list building as the work-state filter.
                case Priorites:
                    FiltrePriorites filtrePriorites = db.filtrePrioritesDAO().getFiltre(id);
                    if (filtrePriorites == null)
                        continue;
                    final PrioritesTable tablePr = new PrioritesTable();
                    listItem = filtrePriorites.getListItem();
                    if (listItem.size() > 0) {
                        for (Long itemId : listItem.toArray(new Long[0])
                        ) {
                            liste += itemId + ",";
                        }
                        clauses += String.format(" AND pr.%1$s IN (" + StringUtils.trimRight(liste, ',') + ") ", tablePr.Id);
                    }
                    continue;
                // The vehicle filter compares the joined patrimoine's id with the stored id.
                case Vehicule:
                    FiltreVehicule filtreVehicule = db.filtreVehiculeDAO().getFiltre(id);
                    if (filtreVehicule == null)
                        continue;
                    final PatrimoinesTable tablePa = new PatrimoinesTable();
                    Long idPattr = filtreVehicule.itemId;
                    if (idPattr != null)
                        clauses += String.format(" AND pa.%1$s = " + idPattr, tablePa.Id);
                    continue;
                // A non-zero stored id keeps only locally added orders (EtatEntite = Added); zero
                // or null keeps all others.
                case Nouveau_OR:
                    FiltreNouvelleIntervention filtreNouvelleIntervention = db.filtreNouvelleInterventionDAO().getFiltre(id);
                    if (filtreNouvelleIntervention == null)
                        continue;
                    Long idNouveauOr = filtreNouvelleIntervention.itemId;
                    final String operator = idNouveauOr != null && idNouveauOr != 0 ? "=" : "!=";
                    clauses += String.format(" AND o.%1$s " + operator + "%2$s", "EtatEntite", EntityState.Added.getValue());
                    continue;
                default:
                    continue;
            }
        }
        return clauses;
    }

    /**
     * Attachments are removed through PiecesJointesRepository before the order itself is deleted
     * by the base class.
     */
    @Override
    public void delete(OrdreDeReparation entity)
            throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        final Context context = getContext();

        final PiecesJointesRepository rep = new PiecesJointesRepository(context);
        for (PieceJointe pj : entity.piecesJointes)
            rep.delete(pj);

        super.delete(entity);
    }

    /**
     * Pulls server changes after clearing every local repair order, so each synchronization
     * rebuilds the local set from the server; returns at once when synchronization is not allowed.
     */
    @Override
    public void synchronizationGetChanges(Hashtable<String, TreeSet<Long>> synchronizedEntities)
            throws IOException, URISyntaxException, IllegalAccessException, IllegalArgumentException,
            InvocationTargetException, NoSuchMethodException, NoSuchFieldException, HttpException {
        if (!canSynchronize())
            return;

        // Supprimer les ordres de réparation locaux avant de récupérer les changements
        final SQLiteDatabase db = DatabaseOpenHelper.getInstance(getContext()).getWritableDatabase();
        // The deletions run in one transaction and in dependency order: controls whose link points
        // to an order, then links, hours, attachment links and finally the orders. Deleting orders
        // first would empty the IN subqueries and leave those rows behind.
        db.beginTransaction();

        final OrdresDeReparationTable orTable = new OrdresDeReparationTable();
        final InterventionPatrimoineTable ipTable = new InterventionPatrimoineTable();
        db.delete(new InterventionControleTable().getTableName(), String.format("%1$s IN (SELECT _id FROM %2$s WHERE %3$s IN (SELECT _id FROM %4$s))",
                "InterventionPatrimoineId", ipTable.getTableName(), "OrdreDeReparationId", orTable.getTableName()), null);
        db.delete(ipTable.getTableName(), String.format("%1$s IN (SELECT _id FROM %2$s)", "OrdreDeReparationId", orTable.getTableName()), null);
        db.delete(heuresAgentTable.getTableName(), String.format("%1$s IN (SELECT _id FROM %2$s)", "OrdreDeReparationId", orTable.getTableName()), null);
        db.delete(heuresVehiculeTable.getTableName(), String.format("%1$s IN (SELECT _id FROM %2$s)", "OrdreDeReparationId", orTable.getTableName()), null);
        // The attachment link table and the orders table are emptied entirely, whatever each row's
        // EtatEntite.
        db.delete(new OrdresDeReparationPieceJointeTable().getTableName(), null, null);
        db.delete(orTable.getTableName(), null, null);

        db.setTransactionSuccessful();
        db.endTransaction();

        // Only after the local rows are gone does the base class fetch and insert the server's
        // orders.
        super.synchronizationGetChanges(synchronizedEntities);
    }

    @Override
    public String getBaseUrl() {
        return "OrdresDeReparationMobile";
    }

    /**
     * After the base class fills the row values from the JSON order, replaces nested objects with
     * the local ids they map to.
     */
    @Override
    protected void synchronizationReplacing(Hashtable<String, TreeSet<Long>> synchronizedEntities, JsonObject jEntity, ContentValues entity)
            throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, NoSuchFieldException, IOException {
        super.synchronizationReplacing(synchronizedEntities, jEntity, entity);

        // The executing service is resolved through AteliersORRepository and its local id stored
        // in ServiceExecutantId.
        Long id = getRepository(AteliersORRepository.class).synchronizationReplaceRestricted(synchronizedEntities, getJsonObject(jEntity, "serviceExecutant"));
        entity.put("ServiceExecutantId", id);

        // The activity nature is optional in the payload and only resolved when present.
        JsonObject jNature = getJsonObject(jEntity, "natureActivite");
        if (jNature != null) {
            id = getRepository(NaturesActiviteRepository.class).synchronizationReplace(synchronizedEntities, jNature);
            entity.put("NatureActiviteId", id);
        }
    }

    /**
     * Runs once the order row exists locally with id, so children can be tied to it. The payload
     * must contain the HeuresAgent, HeuresVehicule and Vehicules arrays, because Gson's
     * getAsJsonArray returns null for a missing member.
     */
    @Override
    protected void synchronizationReplaced(Hashtable<String, TreeSet<Long>> synchronizedEntities, JsonObject jEntity, long id)
            throws NoSuchFieldException, IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, IOException {
        final IRepositoryObjectBase repaRepository = getRepository(HeuresAgentRepository.class);
        // Each hour object is given the local order id under the hours table's OrdreDeReparationId
        // column before being replaced, so the hour rows point at the local order rather than the
        // server's.
        for (JsonElement jElement : jEntity.getAsJsonArray("HeuresAgent")) {
            JsonObject jo = jElement.getAsJsonObject();
            jo.addProperty(heuresAgentTable.OrdreDeReparationId, id);
            repaRepository.synchronizationReplace(synchronizedEntities, jo);
        }

        final IRepositoryObjectBase repbRepository = getRepository(HeuresVehiculeRepository.class);
        for (JsonElement jElement : jEntity.getAsJsonArray("HeuresVehicule")) {
            JsonObject jo = jElement.getAsJsonObject();
            jo.addProperty(heuresVehiculeTable.OrdreDeReparationId, id);
            repbRepository.synchronizationReplace(synchronizedEntities, jo);
        }

        final IRepositoryObjectBase IpRepository = getRepository(InterventionPatrimoineRepository.class);
        // Vehicle links are passed on as received, without injecting the order id.
        for (JsonElement jElement : jEntity.getAsJsonArray("Vehicules")) {
            JsonObject jo = jElement.getAsJsonObject();
            IpRepository.synchronizationReplace(synchronizedEntities, jo);
        }

        final OrdresDeReparationPiecesJointesRepository orpjRepository =
                getRepository(OrdresDeReparationPiecesJointesRepository.class);
        // Attachments are replaced as a whole array and linked to the local order id.
        orpjRepository.synchronizationReplaceArray(synchronizedEntities, jEntity, "PiecesJointes", id);

        super.synchronizationReplaced(synchronizedEntities, jEntity, id);
    }

    /**
     * Pushes every order in the state matching op (POST for Added, PUT for Modified, DELETE for
     * Deleted) and marks each sent row Unchanged. Returns the field map, built from the first
     * entity when the caller passes null, so later calls can reuse it.
     */
    @Override
    protected Map<String, Field> upload(HTTPQueryType op, Map<String, Field> jFields)
            throws IllegalAccessException, IllegalArgumentException, InvocationTargetException,
            NoSuchMethodException, URISyntaxException, IOException, HttpException, ParseException,
            XmlPullParserException, NoSuchFieldException {
        EntityState state;
        // Any other operation throws IllegalArgumentException before the database is touched.
        switch (op) {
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

        // The cursor is closed in the outer finally whatever happens in the loop.
        final Cursor cursor = getEntitiesToUploadCursor(state);
        try {
            while (cursor.moveToNext()) {
                OrdreDeReparation entity = load(cursor);

                if (jFields == null) {
                    jFields = getColumns(entity, JsonPropertyName.class, includeBaseClassFields());
                }

                Object rep;
                String columnName;
                Field field;
                try {
                    // A concurrency conflict skips the order: its row keeps its state and is
                    // retried on the next upload.
                    rep = uploadEntity(op, jFields, entity, cursor);

                } catch (HttpConcurrencyException ex) {
                    continue;
                }

                OrdreDeReparation postEntity;
                // When the server answers with a JSON object, a fresh entity is filled from the
                // mapped fields so the server's id and number are used; any other answer keeps the
                // local entity.
                if (rep instanceof JsonObject) {
                    postEntity = createEntity();
                    for (Object element : jFields.keySet()) {
                        columnName = (String) element;
                        field = jFields.get(columnName);
                        setValue(postEntity, field, (JsonObject) rep, columnName);
                    }
                } else {
                    postEntity = entity;
                }

                // The row is rewritten with the server id in the Id column, state Unchanged and
                // the server's Numero; onEntityUploaded may add further values.
                final ContentValues values = new ContentValues();
                final OrdresDeReparationTable table = getTable();
                values.put(table.Id, postEntity.id);
                values.put("EtatEntite", EntityState.Unchanged.getValue());
                values.put("Numero", postEntity.numero);

                onEntityUploaded(rep, postEntity, values);

                // The row update and onEntityPosted commit together or not at all.
                final SQLiteDatabase db = getWritableDatabase();
                db.beginTransaction();
                try {
                    // The row is found by the local id, so a local order 12 that the server
                    // returns as 3456 ends up stored under id 3456.
                    db.update(getTable().getTableName(), values, String.format("%s = ?", table.Id), new String[]{entity.id.toString()});

                    onEntityPosted(entity, postEntity);

                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        } finally {
            cursor.close();
        }
        return jFields;
    }

    @Override
    public boolean isDifferentialSynchronization() {
        return false;
    }
}
