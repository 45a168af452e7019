/*
 * Stores, queries and synchronizes work orders (BonDeTravaux) in the local SQLite database, on top
 * of the generic Repository base. Saving writes the work order through the base class and then
 * saves its attachments, agent hours, vehicle hours and supplies under the id it returned. Loading
 * fills those same collections back in through sibling repositories. List cursors come from
 * hand-built SQL that joins activity type, executing service, priority, intervention equipment and
 * managing service; the sort order is read from shared preferences and extra clauses come from the
 * saved filter database. Upload pushes rows in a given entity state to the server and marks each
 * sent row Unchanged under the id the server returns.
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
import weltafen.atal.data.filtres.models.FiltreNouvelleIntervention;
import weltafen.atal.data.filtres.models.FiltreObjet;
import weltafen.atal.data.filtres.models.FiltrePriorites;
import weltafen.atal.data.filtres.models.FiltreServiceExecutant;
import weltafen.atal.data.filtres.models.FiltreServiceGestionnaire;
import weltafen.atal.data.filtres.models.FiltreTypeActivite;
import weltafen.atal.data.filtres.models.TypeFiltre;
import weltafen.atal.data.filtres.models.TypeFiltreComplet;
import weltafen.atal.data.models.BonDeTravaux;
import weltafen.atal.data.models.ConfigurationUtilisateur;
import weltafen.atal.data.models.DiversFourniture;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.EtatDesTravaux;
import weltafen.atal.data.models.HeureAgent;
import weltafen.atal.data.models.HeureVehicule;
import weltafen.atal.data.models.Intervention;
import weltafen.atal.data.models.ParametreConfigUtilisateur;
import weltafen.atal.data.models.Parametres;
import weltafen.atal.data.models.PieceJointe;
import weltafen.atal.data.models.Priorite;
import weltafen.atal.data.models.Tiers;
import weltafen.atal.data.models.TypeActivite;
import weltafen.atal.data.models.TypeTri;
import weltafen.atal.data.tables.BonsDeTravauxTable;
import weltafen.atal.data.tables.DiversFournituresTable;
import weltafen.atal.data.tables.HeuresAgentTable;
import weltafen.atal.data.tables.HeuresVehiculeTable;
import weltafen.atal.data.tables.InterventionPatrimoineTable;
import weltafen.atal.data.tables.InterventionsTable;
import weltafen.atal.data.tables.PatrimoinesTable;
import weltafen.atal.data.tables.PrioritesTable;
import weltafen.atal.data.tables.TiersTable;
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
import java.util.Objects;
import java.util.TreeSet;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Work-order repository bound to BonsDeTravauxTable; it also implements the lookup by number used
 * by the search contract.
 */
public class BonsDeTravauxRepository extends Repository<BonDeTravaux, BonsDeTravauxTable> implements IRepositorySearchNumero {
    /**
     * Returns a new array on each call, in the order the work moves through: not started, in
     * progress, finished. save relies on the first two when it promotes a work order.
     */
    public static EtatDesTravaux[] getEtatsDesTravaux() {

        return new EtatDesTravaux[]{
                EtatDesTravaux.PasCommence,
                EtatDesTravaux.EnCours,
                EtatDesTravaux.Termine
        };

    }

    @Override
    public String getEntitiesIdentifier() {
        return "BonDeTravaux";
    }

    /**
     * The base class gets a fresh table descriptor. The context is also kept in a field of its
     * own, because getClausesFromFilters reads it directly.
     */
    public BonsDeTravauxRepository(Context context) {
        super(new BonsDeTravauxTable(), context);
        this.context = context;
    }


    /**
     * Context used to open the filter database; the other methods go through getContext().
     */
    private final Context context;

    /**
     * Builds a blank work order with user defaults, so that a new form starts pre-filled and its
     * collections are never null.
     */
    @Override
    protected BonDeTravaux createEntity() {
        BonDeTravaux bt = new BonDeTravaux();

        // Each default is optional. When the user configuration has no entry for the key, the
        // matching id stays null instead of being set to 0.
        final ConfigurationUtilisateur serviceExecutantId = new SettingsRepository(this.getContext()).load().configUtilisateur.get(ParametreConfigUtilisateur.BonDeTravaux_ServiceExecutantId);

        // valeurInt is widened to a long id. For example, a stored value of 42 gives
        // serviceExecutantId 42L.
        bt.serviceExecutantId = serviceExecutantId == null ? null : (long) serviceExecutantId.valeurInt;

        final ConfigurationUtilisateur typeActiviteId = new SettingsRepository(this.getContext()).load().configUtilisateur.get(ParametreConfigUtilisateur.BonDeTravaux_TypeActiviteId);

        bt.typeActiviteId = typeActiviteId == null ? null : (long) typeActiviteId.valeurInt;

        // Empty lists let save and the UI iterate the child collections without null checks before
        // loadRelatedEntities has run.
        bt.piecesJointes = new ArrayList<PieceJointe>();

        bt.heuresAgent = new ArrayList<HeureAgent>();

        bt.heuresVehicule = new ArrayList<HeureVehicule>();

        bt.diversFournitures = new ArrayList<DiversFourniture>();

        final Parametres parametres = new SettingsRepository(this.getContext()).load();

        // An AgentId of 0 means no agent is configured, so the maître d'œuvre is left unset in
        // that case.
        if (parametres != null && parametres.AgentId != 0) {
            bt.maitreDOeuvreId = parametres.AgentId;
        }

        // Driven by the view preference read in isQteTravaux1. When it is on, each new work order
        // starts with a quantity of 1.
        if(isQteTravaux1()){
            bt.qteUniteTravaux = 1f;
        }
        return bt;

    }

    /**
     * Fills every navigation property and child list of an already loaded work order, using one
     * repository per related table. Each child list is queried by the work order's id.
     */
    @Override
    public void loadRelatedEntities(BonDeTravaux entity) {
        super.loadRelatedEntities(entity);
        final Context context = getContext();
        InterventionsRepository repository = new InterventionsRepository(context);
        // The intervention is loaded first because loadEquipements needs the loaded object, not
        // just its id.
        entity.intervention = repository.load(entity.interventionId, false);/////charge l'intervention

        repository.loadEquipements(entity.intervention);
        TiersRepository tiersRepository = new TiersRepository(context);
        entity.serviceExecutant = tiersRepository.load(entity.serviceExecutantId);

        // The activity type and the priority are optional foreign keys. They are looked up only
        // when set, so the related objects stay null otherwise.
        if (entity.typeActiviteId != null) {

            TypesActiviteRepository typesActiviteRepository = new TypesActiviteRepository(context);

            entity.typeActivite = typesActiviteRepository.load(
                    entity.typeActiviteId);

        }


        BonsDeTravauxPiecesJointesRepository bonsDeTravauxPiecesJointesRepository = new BonsDeTravauxPiecesJointesRepository(context);

        entity.piecesJointes = bonsDeTravauxPiecesJointesRepository.getPiecesJointesList(entity.id);

        HeuresAgentRepository heuresAgentRepository = new HeuresAgentRepository(context);
        HeuresAgentTable heuresAgentTable = new HeuresAgentTable();
        // The table instance only provides the foreign-key column name that the hours repository
        // filters on.
        entity.heuresAgent = heuresAgentRepository.getHeuresAgentList(heuresAgentTable.BonDeTravauxId, entity.id);

        HeuresVehiculeRepository heuresVehiculeRepository = new HeuresVehiculeRepository(context);
        HeuresVehiculeTable heuresVehiculeTable = new HeuresVehiculeTable();
        entity.heuresVehicule = heuresVehiculeRepository.getHeuresVehiculeList(heuresVehiculeTable.BonDeTravauxId, entity.id);

        if (entity.prioriteId != null) {

            PrioritesRepository prioritesRepository = new PrioritesRepository(context);

            entity.priorite = prioritesRepository.load(
                    entity.prioriteId);

        }

        DiversFournituresRepository diversFournituresRepository = new DiversFournituresRepository(context);
        DiversFournituresTable diversFournituresTable = new DiversFournituresTable();
        entity.diversFournitures = diversFournituresRepository.getDiversFournituresFromBon(diversFournituresTable.BonDeTravauxId, entity.id);

    }

    /**
     * Applies the business rules (automatic status change, date order) before the base save, then
     * saves the children under the returned id. Returns null, and saves no child, when the base
     * save returns null.
     */
    @Override
    public Long save(BonDeTravaux entity) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, IOException {
        // Recording hours on a work order that has not started moves it to in progress. Only new
        // or changed hour rows trigger this; unchanged hours loaded from the database do not.
        if (entity.etatTravaux == EtatDesTravaux.PasCommence) {
            boolean etatChange = false;
            for (HeureAgent ha : entity.heuresAgent) {
                if (ha.entityState == EntityState.Added || ha.entityState == EntityState.Modified) {
                    entity.etatTravaux = EtatDesTravaux.EnCours;
                    // An Unchanged entity is flagged Modified so that the status change is
                    // actually written and later uploaded. Added and Deleted states are left as
                    // they are.
                    if (entity.entityState == EntityState.Unchanged) {
                        entity.entityState = EntityState.Modified;
                    }
                    etatChange = true;
                    break;
                }
            }

            // Vehicle hours are checked only when no agent hour has already triggered the change,
            // since one trigger is enough.
            if (!etatChange) {

                for (HeureVehicule hv : entity.heuresVehicule) {
                    if (hv.entityState == EntityState.Added || hv.entityState == EntityState.Modified) {
                        entity.etatTravaux = EtatDesTravaux.EnCours;
                        if (entity.entityState == EntityState.Unchanged) {
                            entity.entityState = EntityState.Modified;
                        }
                        break;
                    }
                }


            }
        }


        // A scheduled start later than the scheduled end is fixed by swapping the two values, so
        // the stored range is always ordered. When either date is null, nothing changes.
        if(entity.dateProgrammeeDebut != null && entity.dateProgrammeeFin != null && entity.dateProgrammeeDebut.after(entity.dateProgrammeeFin)){

            Calendar oldDateProgrammeDebut = entity.dateProgrammeeDebut;
            entity.dateProgrammeeDebut = entity.dateProgrammeeFin;
            entity.dateProgrammeeFin = oldDateProgrammeDebut;
        }

        // The id must exist before the children are saved, because every child row stores it as
        // its foreign key. This matters most for a new work order, whose id is assigned here.
        final Long id = super.save(entity);
        if (id == null) return null;
        final Context context = getContext();
        ///////////////Pieces jointe
        BonsDeTravauxPiecesJointesRepository bonsDeTravauxPiecesJointesRepository = new BonsDeTravauxPiecesJointesRepository(context);
        PiecesJointesRepository piecesJointesRepository = new PiecesJointesRepository(context);
        // An attachment without a file name cannot be kept, so it is marked Deleted and handled by
        // the next loop instead of being saved.
        for (PieceJointe pj : entity.piecesJointes) {

            if (!TextUtils.isEmpty(pj.nomDuFichier)) {

                bonsDeTravauxPiecesJointesRepository.save(pj, id);
            } else {
                pj.entityState = EntityState.Deleted;
            }

        }

        // A second pass with an explicit iterator removes Deleted attachments from the list while
        // walking it, which a for-each loop could not do without a
        // ConcurrentModificationException.
        for (Iterator<PieceJointe> iterator = entity.piecesJointes.listIterator(); iterator.hasNext(); ) {
            final PieceJointe pieceJointe = iterator.next();

            if (pieceJointe.entityState == EntityState.Deleted) {
                // Only attachments that were already stored have database rows to remove: first
                // the link row, then the attachment itself. Attachments that were never stored are
                // just dropped from the list.
                if (pieceJointe.id != null) {
                    bonsDeTravauxPiecesJointesRepository.delete("PieceJointeId = ?", new String[]{pieceJointe.id.toString()});
                    piecesJointesRepository.delete("_id = ?", new String[]{pieceJointe.id.toString()});
                }
                iterator.remove();

            }

        }


        // Each hour and supply row gets the parent id before it is saved, so that rows created
        // together with a new work order point to it.
        HeuresAgentRepository heuresAgentRepository = new HeuresAgentRepository(context);
        for (HeureAgent heureAgent : entity.heuresAgent
        ) {

            heureAgent.bonDeTravauxId = id;
            heuresAgentRepository.save(heureAgent);
        }

        HeuresVehiculeRepository heuresVehiculeRepository = new HeuresVehiculeRepository(context);
        for (HeureVehicule heureVehicule : entity.heuresVehicule
        ) {

            heureVehicule.bonDeTravauxId = id;
            heuresVehiculeRepository.save(heureVehicule);
        }

        DiversFournituresRepository diversFournituresRepository = new DiversFournituresRepository(context);
        for (DiversFourniture diversFourniture : entity.diversFournitures
        ) {

            diversFourniture.bonDeTravauxId = id;
            diversFournituresRepository.save(diversFourniture);
        }

        return id;
    }

    @Override
    public Long getEntityByNumero(String numero) {
        final BonsDeTravauxTable table = getTable();
        final String format = "SELECT * FROM %1$s b WHERE b.%2$s LIKE @constraint";
        final String query = String.format(format, table.getTableName(), table.Numero); //$NON-NLS-1$
        final List<String> selectionArgs = new ArrayList<>();
        // The number is lowercased with the default locale, the same way the list filters
        // lowercase their search text.
        selectionArgs.add(numero.toLowerCase(Locale.getDefault()));

        // Try-with-resources closes the cursor even when getColumnIndexOrThrow throws.
        try (final Cursor result = getReadableDatabase().rawQuery(query, selectionArgs.toArray(new String[0]))) {

            return result.moveToFirst() ? result.getLong(result.getColumnIndexOrThrow(table.Id)) : null;
        }

    }

    @Override
    public Cursor getCursor() {
        return getCursor(null);
    }

    /**
     * Picks a query builder from markers embedded in the search text. "*Planifie*" keeps only work
     * orders linked to the current agent, "*Filter*" applies the saved filters, and any other text
     * is searched as is.
     */
    @Override
    public Cursor getCursor(CharSequence constraint) {
        final BonsDeTravauxTable table = getTable();
        final List<String> selectionArgs = new ArrayList<>();
        // The Deleted state value is always bound first. Each builder adds at most one search
        // argument, which binds every occurrence of @constraint.
        selectionArgs.add(String.valueOf(EntityState.Deleted.getValue()));
        final String query;
        if (TextUtils.isEmpty(constraint))
            query = getSQLLoadQuery(false);
        else {
            final String constraint2 = constraint.toString();
            // With both markers present, both are stripped and the rest is the search text. For
            // example, "pompe*Filter**Planifie*" gives the search text "pompe" and the filtered,
            // planned query.
            if (!TextUtils.isEmpty(constraint2) && constraint2.contains("*Planifie*") && constraint2.contains("*Filter*")) {
                String constraintFilterAndPlanifie = constraint2.replace("*Planifie*", "").replace("*Filter*", "");

                if (TextUtils.isEmpty(constraintFilterAndPlanifie))
                    query = getSQLLoadFiltersQueryAndPlanified(null);
                else {
                    query = getSQLLoadFiltersQueryAndPlanified(constraintFilterAndPlanifie);
                    // SQLite binds all occurrences of the named parameter @constraint to this
                    // single argument. For example, "Pompe" becomes "%pompe%", which matches
                    // anywhere in the number, activity type, description or equipment text.
                    selectionArgs.add(String.format("%%%s%%", constraintFilterAndPlanifie.toLowerCase(Locale.getDefault())));
                }
            } else if (!TextUtils.isEmpty(constraint2) && constraint2.contains("*Planifie*")) {
                // The search text is whatever comes before the last marker. For example,
                // "abc*Planifie*" gives "abc", and "*Planifie*" alone gives an empty text, which
                // selects the query without a search clause.
                String constraintPlanifie = constraint2.substring(0, constraint2.lastIndexOf("*Planifie*"));
                if (TextUtils.isEmpty(constraintPlanifie))
                    query = getSQLLoadPlanifieQuery();
                else {
                    query = getSQLLoadPlanifieQuery(constraintPlanifie);
                    selectionArgs.add(String.format("%%%s%%", constraintPlanifie.toLowerCase(Locale.getDefault())));
                }

            } else if (!TextUtils.isEmpty(constraint2) && constraint2.contains("*Filter*")) {
                String constraintFilter = constraint2.substring(0, constraint2.lastIndexOf("*Filter*"));
                if (TextUtils.isEmpty(constraintFilter))
                    query = getSQLLoadFiltersQuery(null);
                else {
                    query = getSQLLoadFiltersQuery(constraintFilter);
                    selectionArgs.add(String.format("%%%s%%", constraintFilter.toLowerCase(Locale.getDefault())));
                }

            } else {
                query = getSQLLoadQuery(false, constraint2);
                selectionArgs.add(String.format("%%%s%%", constraint2.toLowerCase(Locale.getDefault())));
            }
        }

        // When the chosen builder returns null, a plain table query that excludes Deleted rows is
        // used instead, with the base class ordering.
        if (query == null) {
            return getReadableDatabase().query(table.getTableName(), null, String.format("%s <> ?", table.EtatEntite), selectionArgs.toArray(new String[selectionArgs.size()]), null, null, getOrderBy());
        } else
            return getReadableDatabase().rawQuery(query, selectionArgs.toArray(new String[selectionArgs.size()]));
    }

    /**
     * Without equipment, the joined, searchable list query is used. With equipment, the unjoined
     * column query is returned and the constraint is not applied.
     */
    @Override
    protected String getSQLLoadQuery(boolean loadEquipements, String constraint) {

        if (!loadEquipements) return getSQLLoadQuery(constraint);

        return getSQLLoadQuery(true, false);

    }

    /**
     * Plain projection of the work-order columns with no joins. When intervention is true, a
     * second placeholder restricts the rows to one intervention; getBonsDeTravauxList binds that
     * placeholder after the Deleted state.
     */
    private String getSQLLoadQuery(boolean loadEquipement, boolean intervention) {

        final BonsDeTravauxTable table = new BonsDeTravauxTable();

        final String table2Name = table.getTableName();

        // (EtatEntite = Added) evaluates to 1 for rows created locally and not yet uploaded, so
        // sorting it DESC puts them first, followed by the newest start date, then the number.
        // Empty numbers are shown as the localized "new work order" label under the same column
        // name.
        final String format = "SELECT %1$s, (CASE WHEN %2$s IS NULL OR %2$s = '' THEN '%16$s' ELSE %2$s END) AS %2$s, %3$s, %4$s, %5$s, %6$s, %7$s, %8$s, %9$s, %10$s, %11$s, %12$s, %17$s, %18$s FROM %14$s " +
                where(table2Name, loadEquipement) +
                (intervention ? " AND %5$s = ?" : "") +
                " ORDER BY (%11$s = %13$s) DESC, %3$s DESC, %2$s%15$s";

        // The arguments are positional. Index 13 is the Added state value, 15 the collation
        // suffix, 16 the label, 17 and 18 the quantity and priority columns.
        return String.format(format, table.Id, "Numero", "DateProgrammeeDebut", "DateProgrammeeFin", "InterventionId", "TypeActiviteId", "ServiceExecutantId", "DescriptionDesTravaux", "Observations", "EtatTravaux", "EtatEntite", "TimeStamp", EntityState.Added.getValue(), table2Name, " COLLATE UNICODE DESC", getContext().getString(R.string.nouveauBonDeTravaux), "QteUniteTravaux", "PrioriteId");
    }

    /**
     * Builds the secondary ORDER BY fragment from the last sort chosen by the user and caches the
     * preferences handle in sharedPref. The fragment names the aliases bt, pa, ti and pr and the
     * output columns TypeActivite and ServiceGestionnaire, so it is valid only inside the four
     * joined queries below.
     */
    private String getOrderByFromSharedPref() {
        if (sharedPref == null)
            sharedPref = getContext().getSharedPreferences("SHARED_PREF_FILTRES", Context.MODE_PRIVATE);
        // With nothing stored, the default is date order ascending. The DESC fallback at the end
        // applies only when the stored name matches no known sort.
        String typeTri = sharedPref.getString("DERNIER_TRI_BONS_TRAVAUX", TypeTri.Date.getName());
        boolean isAscendant = sharedPref.getBoolean("TRI_BONS_TRAVAUX_IS_ASCENDANT", true);

        // getValueOf returns null for a name it does not know. That case skips the switch and uses
        // the fallback.
        TypeTri typTri = TypeTri.getValueOf(typeTri);

        if (typTri != null) {
            String orderStr = isAscendant ? " ASC " : " DESC ";
            switch (typTri){
                case Equipement:
                    return " pa.CompleteText " + orderStr;
                case Date:
                    return " bt.DateProgrammeeDebut " + orderStr;
                case Atelier:
                    return " ti.Nom " + orderStr;
                case Priorite:
                    return " pr.Libelle " + orderStr;
                case TypeActivite:
                    return " TypeActivite " + orderStr;
                case EtatDesTravaux:
                    return " bt.EtatTravaux " + orderStr;
                case Description:
                    return " bt.DescriptionDesTravaux " + orderStr;
                case ServiceGestionnaire:
                    return " ServiceGestionnaire " + orderStr;
            }
        }

        // Also reached for any TypeTri constant that the switch does not handle.
        return " bt.DateProgrammeeDebut DESC ";
    }

    /**
     * Main list query. LEFT JOINs keep work orders that have no activity type, service, priority
     * or equipment. bt is the work order, ta the activity type, ti the executing service, pr the
     * priority, ipa and pa the intervention's equipment, int the intervention, and ti2 the
     * intervention's managing party, shown as ServiceGestionnaire.
     */
    private String getSQLLoadQuery(String constraint) {
        final BonsDeTravauxTable table = new BonsDeTravauxTable();
        final String tableName = table.getTableName();


        TypesActiviteTable typesActiviteTable = new TypesActiviteTable();
        PatrimoinesTable patrimoinesTable = new PatrimoinesTable();
        InterventionPatrimoineTable interventionPatrimoineTable = new InterventionPatrimoineTable();
        TiersTable tiersTable = new TiersTable();
        PrioritesTable prioritesTable = new PrioritesTable();
        InterventionsTable interventionsTable = new InterventionsTable();

        // An intervention with several equipment rows yields one row per equipment. GROUP BY
        // bt._id folds them into one row per work order, and SQLite then takes CompleteText from
        // one row of the group.
        final String format = "SELECT bt.%1$s, (CASE WHEN bt.%2$s IS NULL OR bt.%2$s = '' THEN '%14$s' ELSE bt.%2$s END) AS %2$s, bt.%3$s, bt.%4$s, bt.%5$s, bt.%22$s, bt.%23$s, bt.%27$s, ti.%26$s, pr.%31$s, ta.%6$s AS TypeActivite, pa.%21$s, ti2.%26$s AS ServiceGestionnaire " +
                " FROM %10$s bt " +
                " LEFT JOIN %11$s ta ON ta.%7$s = bt.%8$s " +
                " LEFT JOIN %24$s ti ON ti.%25$s = bt.%27$s " +
                " LEFT JOIN %29$s pr ON pr.%30$s = bt.%28$s " +
                " LEFT JOIN %17$s ipa ON ipa.%19$s = bt.%20$s" +
                " LEFT JOIN %16$s pa ON ipa.%18$s = pa.%15$s" +
                " LEFT JOIN %33$s int ON int.%34$s = bt.%20$s" +
                " LEFT JOIN %24$s ti2 ON ti2.%25$s = int.%35$s" +
                " " + where("bt", false) +
                (TextUtils.isEmpty(constraint) ? "" : " AND (lower(bt.%2$s) LIKE @constraint OR lower(ta.%6$s) LIKE @constraint OR lower(bt.%22$s) LIKE @constraint OR  lower(pa.%21$s) LIKE @constraint) ") +
                " GROUP BY bt.%1$s " +
                " ORDER BY (bt.%9$s = %12$s) DESC, %32$s , %2$s%13$s";


        // The argument order must match the indexes in the format: 21 is CompleteText, 22 the
        // description, 24 and 25 the tiers table and id, 28 to 31 the priority join, 32 the
        // preference order fragment, and 33 to 35 the intervention join.
        return String.format(format, table.Id, "Numero", "DateProgrammeeDebut", "DateProgrammeeFin", "EtatEntite", "LibelleComplet", typesActiviteTable.Id, "TypeActiviteId", "EtatEntite", tableName, typesActiviteTable.getTableName(), EntityState.Added.getValue(), " COLLATE UNICODE DESC", getContext().getString(R.string.nouveauBonDeTravaux), patrimoinesTable.Id, patrimoinesTable.getTableName(), interventionPatrimoineTable.getTableName(),
                "PatrimoineId", "InterventionId", "InterventionId"

                , "CompleteText", "DescriptionDesTravaux", "EtatTravaux", tiersTable.getTableName(), tiersTable.Id
                , "Nom", "ServiceExecutantId", "PrioriteId", prioritesTable.getTableName(), prioritesTable.Id
                , "Libelle"
                , getOrderByFromSharedPref(), interventionsTable.getTableName(), interventionsTable.Id, "TiersGestionnaireId"


        );
    }

    /**
     * Planned list without search text; the single-argument builder receives null.
     */
    protected String getSQLLoadPlanifieQuery() {
        return getSQLLoadPlanifieQuery(null);
    }

    /**
     * Same joins as the main list, restricted by an inner JOIN to the work orders that involve the
     * current agent.
     */
    private String getSQLLoadPlanifieQuery(String constraint) {
        final BonsDeTravauxTable table = new BonsDeTravauxTable();
        final String tableName = table.getTableName();


        TypesActiviteTable typesActiviteTable = new TypesActiviteTable();
        PatrimoinesTable patrimoinesTable = new PatrimoinesTable();
        InterventionPatrimoineTable interventionPatrimoineTable = new InterventionPatrimoineTable();
        HeuresAgentTable heuresAgentTable = new HeuresAgentTable();
        // The agent id is written straight into the SQL text instead of being bound, so the
        // selection argument count stays the same as in the other builders.
        Parametres parametres = new SettingsRepository(getContext()).load();
        TiersTable tiersTable = new TiersTable();
        PrioritesTable prioritesTable = new PrioritesTable();
        InterventionsTable interventionsTable = new InterventionsTable();

        // The UNION collects the ids of work orders where the agent has logged hours and of those
        // where the agent is maître d'œuvre; joining on it keeps only these. For example, with
        // AgentId 12, a work order appears if an hours row has AgentId 12 or if its
        // MaitreDOeuvreId is 12.
        final String format = "SELECT DISTINCT bt.%1$s as %1$s, (CASE WHEN bt.%2$s IS NULL OR bt.%2$s = '' THEN '%14$s' ELSE bt.%2$s END) AS %2$s, bt.%3$s as %3$s, bt.%4$s as %4$s, bt.%5$s as %5$s, bt.%27$s, bt.%28$s, ti.%31$s, bt.%33$s, pa.%21$s, pr.%36$s, ta.%6$s AS TypeActivite, ti2.%31$s AS ServiceGestionnaire" +
                " FROM %10$s bt " +
                " JOIN (SELECT %23$s As btid FROM %22$s WHERE %24$s = %25$s AND %23$s is not null " +
                "      UNION " +
                "      SELECT %1$s As btid FROM %10$s WHERE %26$s = %25$s) s ON s.btid = bt._id " +
                " LEFT JOIN %11$s ta ON ta.%7$s = bt.%8$s " +
                " LEFT JOIN %29$s ti ON ti.%30$s = bt.%32$s " +
                " LEFT JOIN %17$s ipa ON ipa.%19$s = bt.%20$s" +
                " LEFT JOIN %16$s pa ON ipa.%18$s = pa.%15$s" +
                " LEFT JOIN %34$s pr ON pr.%35$s = bt.%33$s" +
                " LEFT JOIN %38$s int ON int.%39$s = bt.%20$s" +
                " LEFT JOIN %29$s ti2 ON ti2.%30$s = int.%40$s" +
                " " + where("bt", false) +
                (TextUtils.isEmpty(constraint) ? "" : " AND (lower(bt.%2$s) LIKE @constraint OR lower(ta.%6$s) LIKE @constraint OR lower(bt.%27$s) LIKE @constraint OR  lower(pa.%21$s) LIKE @constraint) ") +
                " GROUP BY bt.%1$s " +
                " ORDER BY (bt.%9$s = %12$s) DESC, %37$s , %2$s%13$s";


        return String.format(format, table.Id, "Numero", "DateProgrammeeDebut", "DateProgrammeeFin", "EtatEntite", "LibelleComplet", typesActiviteTable.Id, "TypeActiviteId", "EtatEntite", tableName, typesActiviteTable.getTableName(), EntityState.Added.getValue(), " COLLATE UNICODE DESC", getContext().getString(R.string.nouveauBonDeTravaux), patrimoinesTable.Id, patrimoinesTable.getTableName(), interventionPatrimoineTable.getTableName(),
                "PatrimoineId", "InterventionId", "InterventionId"
                , "CompleteText", heuresAgentTable.getTableName(), "BonDeTravauxId", "AgentId", parametres.AgentId, "MaitreDOeuvreId"
                , "DescriptionDesTravaux", "EtatTravaux", tiersTable.getTableName(), tiersTable.Id
                , "Nom", "ServiceExecutantId", "PrioriteId", prioritesTable.getTableName(), prioritesTable.Id
                , "Libelle"
                , getOrderByFromSharedPref(), interventionsTable.getTableName(), interventionsTable.Id, "TiersGestionnaireId"


        );
    }

    /**
     * Combines the current-agent restriction of the planned query with the saved filter clauses.
     * The indexes from 22 on are ordered differently from getSQLLoadPlanifieQuery, so the two
     * argument lists cannot be swapped.
     */
    private String getSQLLoadFiltersQueryAndPlanified(CharSequence constraint) {
        final BonsDeTravauxTable table = new BonsDeTravauxTable();
        final String tableName = table.getTableName();


        TypesActiviteTable typesActiviteTable = new TypesActiviteTable();
        PatrimoinesTable patrimoinesTable = new PatrimoinesTable();
        InterventionPatrimoineTable interventionPatrimoineTable = new InterventionPatrimoineTable();
        TiersTable tiersTable = new TiersTable();
        HeuresAgentTable heuresAgentTable = new HeuresAgentTable();
        Parametres parametres = new SettingsRepository(getContext()).load();
        PrioritesTable prioritesTable = new PrioritesTable();
        InterventionsTable interventionsTable = new InterventionsTable();

        // The filter clauses are added to the text before String.format runs, so any % they
        // contain is read as a format specifier. This is why the description filter doubles its %.
        final String format = "SELECT bt.%1$s, (CASE WHEN bt.%2$s IS NULL OR bt.%2$s = '' THEN '%14$s' ELSE bt.%2$s END) AS %2$s, bt.%3$s, bt.%4$s , bt.%5$s , bt.%22$s, bt.%23$s, ti.%26$s, pr.%36$s, pa.%21$s, ta.%6$s AS TypeActivite, ti2.%26$s AS ServiceGestionnaire " +
                "FROM %10$s bt " +
                "JOIN (SELECT %29$s As btid FROM %28$s WHERE %30$s = %31$s AND %29$s is not null " +
                "UNION " +
                "SELECT %1$s As btid FROM %10$s WHERE %32$s = %31$s) s ON s.btid = bt._id " +
                "LEFT JOIN " + "%11$s" + " ta ON ta.%7$s = bt.%8$s " +
                " LEFT JOIN %24$s ti ON ti.%25$s = bt.%27$s " +
                " LEFT JOIN %17$s ipa ON ipa.%19$s = bt.%20$s" +
                " LEFT JOIN %16$s pa ON ipa.%18$s = pa.%15$s" +
                " LEFT JOIN %34$s pr ON pr.%35$s = bt.%33$s" +
                " LEFT JOIN %38$s int ON int.%39$s = bt.%20$s" +
                " LEFT JOIN %24$s ti2 ON ti2.%25$s = int.%40$s" +
                " " + where("bt", false) +
                getClausesFromFilters() +
                (TextUtils.isEmpty(constraint) ? "" : " AND (lower(bt.%2$s) LIKE @constraint OR lower(ta.%6$s) LIKE @constraint OR lower(bt.%22$s) LIKE @constraint OR  lower(pa.%21$s) LIKE @constraint) ") +
                " GROUP BY bt.%1$s " +
                " ORDER BY (bt.%9$s = %12$s) DESC, %37$s , %2$s%13$s";


        return String.format(format, table.Id, "Numero", "DateProgrammeeDebut", "DateProgrammeeFin", "EtatEntite", "LibelleComplet", typesActiviteTable.Id, "TypeActiviteId", "EtatEntite", tableName, typesActiviteTable.getTableName(), EntityState.Added.getValue(), " COLLATE UNICODE DESC", getContext().getString(R.string.nouveauBonDeTravaux), patrimoinesTable.Id, patrimoinesTable.getTableName(), interventionPatrimoineTable.getTableName(),
                "PatrimoineId", "InterventionId", "InterventionId"
                , "CompleteText", "DescriptionDesTravaux", "EtatTravaux", tiersTable.getTableName(), tiersTable.Id
                ,"Nom", "ServiceExecutantId", heuresAgentTable.getTableName(), "BonDeTravauxId", "AgentId", parametres.AgentId,  "MaitreDOeuvreId"
                ,"PrioriteId", prioritesTable.getTableName(), prioritesTable.Id, "Libelle"
                , getOrderByFromSharedPref()
                , interventionsTable.getTableName(), interventionsTable.Id, "TiersGestionnaireId"

        );
    }

    /**
     * Main list query plus the saved filter clauses. The filter clauses can refer to pr, ipa and
     * int, so every one of these joins must stay in the query.
     */
    private String getSQLLoadFiltersQuery(CharSequence constraint) {
        final BonsDeTravauxTable table = new BonsDeTravauxTable();
        final String tableName = table.getTableName();


        TypesActiviteTable typesActiviteTable = new TypesActiviteTable();
        PatrimoinesTable patrimoinesTable = new PatrimoinesTable();
        InterventionPatrimoineTable interventionPatrimoineTable = new InterventionPatrimoineTable();
        TiersTable tiersTable = new TiersTable();
        PrioritesTable prioritesTable = new PrioritesTable();
        InterventionsTable interventionsTable = new InterventionsTable();

        // The same rule on % characters in the filter clauses applies here, since they are added
        // before formatting.
        final String format = "SELECT bt.%1$s, (CASE WHEN bt.%2$s IS NULL OR bt.%2$s = '' THEN '%14$s' ELSE bt.%2$s END) AS %2$s, bt.%3$s, bt.%4$s, bt.%5$s, " +
                "bt.%22$s, bt.%23$s, ti.%26$s, pr.%31$s, pa.%21$s, ta.%6$s AS TypeActivite, ti2.%26$s AS ServiceGestionnaire" +
                " FROM %10$s bt " +
                "LEFT JOIN %11$s ta ON ta.%7$s = bt.%8$s " +
                " LEFT JOIN %24$s ti ON ti.%25$s = bt.%27$s " +
                " LEFT JOIN %17$s ipa ON ipa.%19$s = bt.%20$s" +
                " LEFT JOIN %16$s pa ON ipa.%18$s = pa.%15$s" +
                " LEFT JOIN %29$s pr ON pr.%30$s = bt.%28$s" +
                " LEFT JOIN %33$s int ON int.%34$s = bt.%20$s" +
                " LEFT JOIN %24$s ti2 ON ti2.%25$s = int.%35$s" +
                " " + where("bt", false) +
                getClausesFromFilters() +
                (TextUtils.isEmpty(constraint) ? "" : " AND (lower(bt.%2$s) LIKE @constraint OR lower(ta.%6$s) LIKE @constraint OR lower(bt.%22$s) LIKE @constraint OR  lower(pa.%21$s) LIKE @constraint) ") +
                " GROUP BY bt.%1$s " +
                " ORDER BY (bt.%9$s = %12$s) DESC, %32$s , %2$s%13$s";


        return String.format(format, table.Id, "Numero", "DateProgrammeeDebut", "DateProgrammeeFin", "EtatEntite", "LibelleComplet", typesActiviteTable.Id, "TypeActiviteId", "EtatEntite", tableName, typesActiviteTable.getTableName(), EntityState.Added.getValue(), " COLLATE UNICODE DESC", getContext().getString(R.string.nouveauBonDeTravaux), patrimoinesTable.Id, patrimoinesTable.getTableName(), interventionPatrimoineTable.getTableName(),
                "PatrimoineId", "InterventionId", "InterventionId"
                , "CompleteText", "DescriptionDesTravaux", "EtatTravaux", tiersTable.getTableName(), tiersTable.Id, "Nom", "ServiceExecutantId", "PrioriteId", prioritesTable.getTableName(), prioritesTable.Id, "Libelle"
                , getOrderByFromSharedPref(), interventionsTable.getTableName(), interventionsTable.Id, "TiersGestionnaireId"

        );
    }


    /**
     * Loaded on first use by getOrderByFromSharedPref and reused afterwards.
     */
    private SharedPreferences sharedPref;

    /**
     * Turns the saved work-order filter set into SQL text. Each clause starts with " AND" so that
     * it extends the WHERE clause it follows. An empty string is returned when no filter set is
     * stored or no filter contributes a clause.
     */
    private String getClausesFromFilters() {

        final DatabaseFiltre databaseFiltre = DatabaseFiltre.getInstance(context);

        // The filter set is identified by its type: the work-order type selects the set saved for
        // this list.
        final FiltreComplet filtreComplet = databaseFiltre.filtreCompletDAO().getFiltreComplet(TypeFiltreComplet.BT.getId());

        if (filtreComplet == null) {
            return "";
        }
        String query = "";

        // Each entry maps a filter kind to the id of its detail row, which the matching DAO loads.
        // A missing detail row hits break, which leaves the switch just as continue does, so that
        // kind is skipped.
        Map<TypeFiltre, Long> map = filtreComplet.getMapString();
        for (Map.Entry<TypeFiltre, Long> entry : map.entrySet()) {


            switch (entry.getKey()) {

                case Priorites:

                    FiltrePriorites filtrePriorites = databaseFiltre.filtrePrioritesDAO().getFiltre(entry.getValue());
                    if (filtrePriorites == null) break;
                    final PrioritesTable prioritesTable = new PrioritesTable();
                    List<Long> listIdPriorites = filtrePriorites.getListItem();
                    if (listIdPriorites.size() > 0) {


                        // The ids are joined with a trailing comma that trimRight removes. For
                        // example, priorities 3 and 7 give " AND pr._id IN (3,7) ", using the
                        // actual name of the priority id column.
                        String replace = "";
                        for (Long l :
                                listIdPriorites) {
                            replace += l + ",";
                        }

                        String strPriorites = " AND pr.%1$s IN (" + StringUtils.trimRight(replace, ',') + ") ";
                        // An empty id list adds no clause, so an IN () that would match nothing is
                        // never produced.
                        query += String.format(strPriorites, prioritesTable.Id);
                    }
                    continue;
                case Equipement:
                    FiltreEquipement filtreEquipement = databaseFiltre.filtreEquipementDAO().getFiltre(entry.getValue());
                    if (filtreEquipement == null) break;

                    List<Long> listIdEquipements = filtreEquipement.getListItem();
                    if (listIdEquipements.size() > 0) {


                        String replace = "";
                        for (Long l :
                                listIdEquipements) {
                            replace += l + ",";
                        }

                        // Filters on the equipment linked through the intervention, so it depends
                        // on the ipa join being present.
                        String strEquipement = " AND ipa.PatrimoineId IN (" + StringUtils.trimRight(replace, ',') + ") ";
                        query += strEquipement;
                    }
                    continue;
                case Etat_des_travaux:
                    FiltreEtatsTravaux filtreEtatsTravaux = databaseFiltre.filtreEtatsTravauxDAO().getFiltre(entry.getValue());
                    if (filtreEtatsTravaux == null) break;


                    final BonsDeTravauxTable bonsDeTravauxTable = new BonsDeTravauxTable();
                    List<Long> listEtatsTravaux = filtreEtatsTravaux.getListItem();
                    if (listEtatsTravaux.size() > 0) {


                        String replace = "";
                        for (Long l :
                                listEtatsTravaux) {
                            replace += l + ",";
                        }

                        // The stored state values are written as numbers and compared with the
                        // EtatTravaux column.
                        String strEtatsTravaux = " AND bt.%1$s IN (" + StringUtils.trimRight(replace, ',') + ") ";
                        query += String.format(strEtatsTravaux, bonsDeTravauxTable.EtatTravaux);
                    }
                    continue;
                case Type_Activite:
                    FiltreTypeActivite filtreTypeActivite = databaseFiltre.filtreTypeActiviteDAO().getFiltre(entry.getValue());
                    if (filtreTypeActivite == null) break;

                    final BonsDeTravauxTable bonsDeTravauxTable1 = new BonsDeTravauxTable();
                    // Single-valued filters add an equality on one id and are skipped when no id
                    // is selected.
                    if (filtreTypeActivite.itemId != null) {
                        String strTypeActivite = " AND bt.%1$s = " + filtreTypeActivite.itemId;
                        query += String.format(strTypeActivite, bonsDeTravauxTable1.TypeActiviteId);
                    }

                    continue;
                case Service_Executant:
                    FiltreServiceExecutant filtreServiceExecutant = databaseFiltre.filtreServiceExecutantDAO().getFiltre(entry.getValue());
                    if (filtreServiceExecutant == null) break;

                    final BonsDeTravauxTable bonsDeTravauxTable2 = new BonsDeTravauxTable();
                    if (filtreServiceExecutant.itemId != null) {
                        String strServiceExecutant = " AND bt.%1$s = " + filtreServiceExecutant.itemId;
                        query += String.format(strServiceExecutant, bonsDeTravauxTable2.ServiceExecutantId);
                    }

                    continue;
                case Service_Gestionnaire:
                    FiltreServiceGestionnaire filtreServiceGestionnaire = databaseFiltre.filtreServiceGestionnaireDAO().getFiltre(entry.getValue());
                    if (filtreServiceGestionnaire == null) break;

                    final InterventionsTable interventionsTable = new InterventionsTable();
                    if (filtreServiceGestionnaire.itemId != null) {
                        // Uses the int alias, so this clause only works in queries that join the
                        // interventions table.
                        String strServiceGestionnaire = " AND int.%1$s = " + filtreServiceGestionnaire.itemId;
                        query += String.format(strServiceGestionnaire, "TiersGestionnaireId");
                    }

                    continue;
                case Date_Programmation:
                    FiltreDate filtreDate = databaseFiltre.filtreDateDAO().getFiltre(entry.getValue());
                    if (filtreDate == null) break;

                    final BonsDeTravauxTable bonsDeTravauxTable3 = new BonsDeTravauxTable();
                    String dateBefore = filtreDate.dateBefore;
                    String dateAfter = filtreDate.dateAfter;

                    // Either bound can be set alone. Both are compared with DateProgrammeeDebut
                    // using strict inequalities, so a start equal to a bound is excluded.
                    if (dateBefore != null || dateAfter != null) {

                        if (dateBefore != null) {
                            String strBeforeDate = " AND bt.%1$s < \"" + dateBefore + "\"";
                            query += String.format(strBeforeDate, bonsDeTravauxTable3.DateProgrammeeDebut);
                        }
                        if (dateAfter != null) {
                            String strAfterDate = " AND bt.%1$s > \"" + dateAfter + "\"";
                            query += String.format(strAfterDate, bonsDeTravauxTable3.DateProgrammeeDebut);
                        }


                    }

                    continue;
                case Description:
                    FiltreObjet filtreObjet = databaseFiltre.filtreObjetDAO().getFiltre(entry.getValue());
                    if (filtreObjet == null) break;

                    final BonsDeTravauxTable bonsDeTravauxTable4 = new BonsDeTravauxTable();
                    String description = filtreObjet.value;

                    if (description != null) {
                        // The clause is later passed through String.format and embedded in a double-quoted SQL literal
                        String escapedDescription = description.replace("%", "%%").replace("\"", "\"\"");
                        String strDescription = " AND bt.DescriptionDesTravaux LIKE \"%%" + escapedDescription + "%%\"";
                        query += strDescription;
                    }
                    continue;
                case Nouveau_BT:
                    FiltreNouvelleIntervention filtreNouvelleIntervention = databaseFiltre.filtreNouvelleInterventionDAO().getFiltre(entry.getValue());
                    if (filtreNouvelleIntervention == null) break;

                    final BonsDeTravauxTable bonsDeTravauxTable5 = new BonsDeTravauxTable();
                    Long isNewBt = filtreNouvelleIntervention.itemId;

                    // A non-zero item id keeps only work orders created locally and not yet
                    // uploaded (state Added). A null or zero id keeps all the others.
                    String strNouveauBt = " AND bt.%1$s " + (isNewBt != null && isNewBt != 0 ? "=" : "!=") + "%2$s";
                    query += String.format(strNouveauBt, "EtatEntite", EntityState.Added.getValue());
                    continue;
            }

        }

        return query;
    }

    @Override
    public String getBaseUrl() {
        return "BonsDeTravauxMobile";
    }

    /**
     * Each attachment is deleted through its own repository before the work order itself, so that
     * no attachment row is left behind.
     */
    @Override
    public void delete(BonDeTravaux entity) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        final Context context = getContext();
        PiecesJointesRepository piecesJointesRepository = new PiecesJointesRepository(context);
        for (PieceJointe pieceJointe : entity.piecesJointes) {

            piecesJointesRepository.delete(pieceJointe);
        }
        super.delete(entity);
    }

    /**
     * Runs after the base class has mapped the plain JSON fields. It resolves the nested
     * intervention and executing service objects into local ids and writes those ids into the work
     * order's foreign-key columns.
     */
    @Override
    protected void synchronizationReplacing(Hashtable<String, TreeSet<Long>> valuesIds, JsonObject jsonObject, ContentValues contentValues) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, NoSuchFieldException, IOException {
        super.synchronizationReplacing(valuesIds, jsonObject, contentValues);

        final BonsDeTravauxTable table = getTable();
        final String localName1 = table.InterventionId;
        final InterventionsRepository interventionsRepository = getRepository(InterventionsRepository.class);
        // The intervention is replaced first and returns its local id. The shared valuesIds table
        // is passed down so that nested replacements use the same record.
        final Long item = interventionsRepository.synchronizationReplace(valuesIds, getJsonObject(jsonObject, "intervention"));
        contentValues.put(localName1, item);

        final BonsDeTravauxTable table2 = getTable();
        final String localName2 = table2.ServiceExecutantId;
        final AteliersRepository ateliersRepository = getRepository(AteliersRepository.class);
        // The executing service goes through the ateliers repository's restricted replace, not the
        // tiers repository.
        final Long myServiceExecutant = ateliersRepository.synchronizationReplaceRestricted(valuesIds, getJsonObject(jsonObject, "serviceExecutant"));
        contentValues.put(localName2, myServiceExecutant);
    }

    /**
     * Called once the work order row exists under its local id. It stores the child collections
     * from the server JSON, each linked to that id.
     */
    @Override
    protected void synchronizationReplaced(Hashtable<String, TreeSet<Long>> valuesIds, JsonObject jsonObject, long bonDeTravauxId) throws NoSuchFieldException, IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, IOException {
        final IRepositoryObjectBase heuresAgentRepository = getRepository(HeuresAgentRepository.class);
        JsonArray heuresAgent = jsonObject.getAsJsonArray("HeuresAgent");
        HeuresAgentTable heuresAgentTable = new HeuresAgentTable();
        for (JsonElement heuresAgentElement : heuresAgent) {
            JsonObject heuresAgentObject = heuresAgentElement.getAsJsonObject();
            // The server JSON for a child has no local parent id, so it is added as a property
            // before the replace to fill the foreign-key column.
            heuresAgentObject.addProperty(heuresAgentTable.BonDeTravauxId, bonDeTravauxId);
            heuresAgentRepository.synchronizationReplace(valuesIds, heuresAgentObject);

        }

        final IRepositoryObjectBase heuresVehiculeRepository = getRepository(HeuresVehiculeRepository.class);
        JsonArray heuresVehiculeArray = jsonObject.getAsJsonArray("HeuresVehicule");

        HeuresVehiculeTable heuresVehiculeTable = new HeuresVehiculeTable();
        for (JsonElement heuresVehiculeElement : heuresVehiculeArray) {
            JsonObject heuresVehiculeObject = heuresVehiculeElement.getAsJsonObject();
            heuresVehiculeObject.addProperty(heuresVehiculeTable.BonDeTravauxId, bonDeTravauxId);
            heuresVehiculeRepository.synchronizationReplace(valuesIds, heuresVehiculeObject);
        }


        final BonsDeTravauxPiecesJointesRepository bonsDeTravauxPiecesJointesRepository = getRepository(BonsDeTravauxPiecesJointesRepository.class);
        // Attachments use the array helper, which takes the JSON key and the parent id itself.
        bonsDeTravauxPiecesJointesRepository.synchronizationReplaceArray(valuesIds, jsonObject, "PiecesJointes", bonDeTravauxId);

        // The base processing runs last, after all child collections are stored.
        super.synchronizationReplaced(valuesIds, jsonObject, bonDeTravauxId);
    }

    /**
     * Returns the non-deleted work orders of one intervention, with their activity type loaded.
     * The bind order must match the query: the Deleted state first, then the intervention id.
     */
    public ArrayList<BonDeTravaux> getBonsDeTravauxList(long idIntervention) {
        final Context context = getContext();
        // The query has no joins, so only the columns it selects are available to toList; the
        // activity type is then filled in one lookup per work order.
        ArrayList<BonDeTravaux> bonDeTravauxes = toList(
                getReadableDatabase().rawQuery(getSQLLoadQuery(false, true), new String[]{String.valueOf(EntityState.Deleted.getValue()), String.valueOf(idIntervention)}), false);


        final TypesActiviteRepository typesActiviteRepository = new TypesActiviteRepository(context);
        for (BonDeTravaux btL : bonDeTravauxes) {

            if (btL.typeActiviteId != null) {


                btL.typeActivite = typesActiviteRepository.load(
                        btL.typeActiviteId);

            }
        }

        return bonDeTravauxes;
    }

    /**
     * View preference, off by default, that gives new work orders a quantity of 1.
     */
    private boolean isQteTravaux1() {
        return getContext().getSharedPreferences("SHARED_PREF_VIEW", Context.MODE_PRIVATE).getBoolean("SHARED_PREF_QTE_TRAVAUX_1", false);
    }

    /**
     * Sends every local row whose state matches the HTTP verb, then marks each sent row Unchanged
     * under the id and number returned by the server. The field map is built once from the first
     * entity and returned, so the caller can reuse it on later calls.
     */
    @Override
    protected Map<String, Field> upload(HTTPQueryType type, Map<String, Field> map) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, URISyntaxException, IOException, HttpException, ParseException, XmlPullParserException, NoSuchFieldException {
        EntityState es = null;
        // POST sends Added rows, PUT Modified rows and DELETE Deleted rows. Any other verb throws
        // before the database is touched.
        switch (type) {
            case POST:
                es = EntityState.Added;
                break;
            case PUT:
                es = EntityState.Modified;
                break;
            case DELETE:
                es = EntityState.Deleted;
                break;
            default:
                throw new IllegalArgumentException();
        }
        // The cursor is closed in the finally block, including when an upload throws.
        Cursor cursor = getEntitiesToUploadCursor(es);
        try {
            while (cursor.moveToNext()) {
                final BonDeTravaux entity = load(cursor);
                // The map is built only when the caller passes null. It is then kept for every
                // following row and for the return value.
                if (map == null)
                    map = getColumns(entity, JsonPropertyName.class, includeBaseClassFields());
                Object result;
                try {
                    result = uploadEntity(type, map, entity, cursor);
                } catch (HttpConcurrencyException e) {
                    continue;
                }
                final BonDeTravaux newEntity;
                // When the server returns an object, a fresh entity is filled from it through the
                // same field map. Otherwise the local entity is used as the result.
                if (result instanceof JsonObject) {
                    newEntity = createEntity();
                    for (String columnName : map.keySet())
                        setValue(newEntity, map.get(columnName), (JsonObject) result, columnName);

                } else
                    newEntity = entity;
                ContentValues values = new ContentValues();
                final BonsDeTravauxTable table = getTable();
                // The row is rewritten with the server id, and the WHERE clause still uses the old
                // local id. For example, local row 5 answered with id 1203 becomes row 1203.
                values.put(table.Id, newEntity.id);
                values.put(table.EtatEntite, EntityState.Unchanged.getValue());//$NON-NLS-1$
                values.put(table.Numero, newEntity.numero);
                onEntityUploaded(result, newEntity, values);
                final SQLiteDatabase db = getWritableDatabase();
                // The row update and onEntityPosted run in one transaction, so the id change and
                // the follow-up work are either both committed or both rolled back.
                db.beginTransaction();
                try {
                    db.update(getTable().getTableName(), values, String.format("%s = ?", table.Id), new String[]{entity.id.toString()});//$NON-NLS-1$
                    onEntityPosted(entity, newEntity);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        } finally {
            cursor.close();
        }

        return map;
    }

    @Override
    public boolean isDifferentialSynchronization() {
        return false;
    }

}
