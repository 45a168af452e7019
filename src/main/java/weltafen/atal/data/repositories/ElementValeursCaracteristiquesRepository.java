/*
 * Keeps the characteristic values of patrimoine elements in the local SQLite database and
 * exchanges them with the remote HTTP service. Reads join the value table with characteristics,
 * categories, lists, groups and default values, and loadRelatedEntities attaches the
 * characteristic, multiple-choice entries, attachment and readings (relevés) to a loaded value.
 * Local writes go through save and delete, which cascade to the list entries and readings.
 * synchronizationReplace imports server JSON and hands nested arrays to sibling repositories,
 * while upload pushes rows in a pending state and then marks them Unchanged. The private db field
 * is assigned only in synchronizationReplace, so synchronizationInsert and createInsertStatement
 * depend on it having run first.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.contracts.data.repositories.IRepositoryObjectBase;
import weltafen.atal.data.HttpConcurrencyException;
import weltafen.atal.data.HttpException;
import weltafen.atal.data.Json;
import weltafen.atal.data.JsonHttpRequest;
import weltafen.atal.data.annotations.Column;
import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.models.Caracteristique;
import weltafen.atal.data.models.CaracteristiqueListe;
import weltafen.atal.data.models.CaracteristiqueValeurDefaut;
import weltafen.atal.data.models.ElementDeclaratif;
import weltafen.atal.data.models.ElementValeurCaractListe;
import weltafen.atal.data.models.ElementValeurCaractListeReleve;
import weltafen.atal.data.models.ElementValeurCaracteristique;
import weltafen.atal.data.models.ElementValeurCaracteristiqueReleve;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.PatrimoineElementDeclaratif;
import weltafen.atal.data.models.PieceJointe;
import weltafen.atal.data.models.TypeValeurCaracteristique;
import weltafen.atal.data.tables.CaracteristiqueListesTable;
import weltafen.atal.data.tables.CaracteristiqueValeurDefautTable;
import weltafen.atal.data.tables.CaracteristiquesTable;
import weltafen.atal.data.tables.CategoriesCaracteristiqueTable;
import weltafen.atal.data.tables.ElementValeurCaractListeReleveTable;
import weltafen.atal.data.tables.ElementValeurCaractListeTable;
import weltafen.atal.data.tables.ElementValeurCaracteristiqueReleveTable;
import weltafen.atal.data.tables.ElementValeurCaracteristiqueTable;
import weltafen.atal.data.tables.EntityTable;
import weltafen.atal.data.tables.GroupesCaracteristiqueTable;
import weltafen.atal.data.tables.PatrimoineElementDeclaratifTable;
import weltafen.atal.data.tables.PatrimoinesTable;
import weltafen.atal.data.tables.Table;
import weltafen.atal.data.tables.ValeurCaracteristiqueTable;
import weltafen.atal.presenters.HTTPQueryType;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeSet;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Repository for ElementValeurCaracteristique rows, built on ValeursCaracteristiquesRepository
 * with ElementValeurCaracteristiqueTable as its table, and adding cascades for list entries,
 * readings and attachments.
 */
public class ElementValeursCaracteristiquesRepository extends ValeursCaracteristiquesRepository<ElementValeurCaracteristique, ElementValeurCaracteristiqueTable> {
    
    @Override
    public String getEntitiesIdentifier() {
        return "ElementValeurCaracteristique";
    }

    @Override
    protected String getBaseUrl() {
        return "ElementValeursCaracteristiques";
    }

    @Override
    protected ElementValeurCaracteristique createEntity() {
        return new ElementValeurCaracteristique();
    }

    /**
     * Builds a blank value linked to the given patrimoine; every other field keeps its default
     * until the caller fills it.
     */
    @Override
    protected ElementValeurCaracteristique createEntity(long patrimoineId) {
        ElementValeurCaracteristique edvc = createEntity();
        edvc.patrimoineId = patrimoineId;
        return edvc;
    }
    /**
     * Created once in the constructor and cast to PiecesJointesRepository wherever attachments are
     * loaded or posted (loadRelatedEntities and upload).
     */
    private final IRepositoryObjectBase pjRepository;

    public ElementValeursCaracteristiquesRepository(Context context) {

        super(new ElementValeurCaracteristiqueTable(), context);

        this.pjRepository = new PiecesJointesRepository(context);


    }

    /**
     * Finds the value row for one patrimoine whose characteristic comes from the given model
     * characteristic, and returns it fully loaded through load(id). Both numbers are written
     * straight into the SQL, so ModeleCaractId 7 and patrimoineId 42 give "WHERE
     * c.ModeleCaracteristiqueId = 7 AND edvc.PatrimoineId = 42". Because the WHERE filters on c,
     * rows with no matching characteristic are dropped despite the LEFT JOIN.
     */
    public ElementValeurCaracteristique getEDVCFromModeleCaractAndPatId(int ModeleCaractId, long patrimoineId){
        final ElementValeurCaracteristiqueTable edvcTbl = getTable();
        final CaracteristiquesTable ctTbl = new CaracteristiquesTable();
        SQLiteDatabase db = getReadableDatabase();
        // Positional indexes: 1 is the value table, 2 the characteristics table, 3 the value id, 4
        // the value's CaracteristiqueId, 5 the characteristic id, 6 the value's PatrimoineId, 7
        // ModeleCaracteristiqueId, 8 and 9 the two arguments.
        final String selectQuery = String.format(
                "SELECT edvc.%3$s FROM %1$s edvc " +
                        "LEFT JOIN %2$s c ON c.%5$s = edvc.%4$s " +
                        "WHERE c.%7$s = %8$s " +
                        "AND edvc.%6$s = %9$s "
                , edvcTbl.getTableName(), ctTbl.getTableName(), edvcTbl.Id, edvcTbl.CaracteristiqueId, ctTbl.Id, edvcTbl.PatrimoineId, ctTbl.ModeleCaracteristiqueId, ModeleCaractId, patrimoineId);
        // No bind arguments are passed because both ids are already formatted into the query text.
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            // Only the first row is used; the query has no ORDER BY, so when several values match,
            // which one is returned is left to SQLite.
            if(cursor.moveToFirst()){
                long id =cursor.getLong(0);
                ElementValeurCaracteristique edvc = load(id);
                edvc = load(id);
                return edvc;
            }
            return null;
        } catch (Exception e){
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Builds the list query for a patrimoine as a UNION of two selects, both limited to active
     * categories and active characteristics. The first returns characteristics that already have a
     * stored value for the patrimoine, with the value columns and optional list and group labels.
     * The second returns characteristics with no stored value that have a default value on an
     * element déclaratif linked to the patrimoine. Its nine leading nulls and the null list label
     * keep the column count equal to the first select. All four "?" placeholders compare against a
     * patrimoine id column, so the caller binds four arguments in that order.
     */
    @Override
    protected String getValeursCaracteristiquesQuery() {

        final ValeurCaracteristiqueTable valeursTbl = getTable();
        final PatrimoinesTable paTbl = new PatrimoinesTable();
        final CaracteristiquesTable ctTbl = new CaracteristiquesTable();
        final CategoriesCaracteristiqueTable catCtTbl = new CategoriesCaracteristiqueTable();
        final CaracteristiqueListesTable ctListeTbl = new CaracteristiqueListesTable();
        final CaracteristiqueValeurDefautTable ctDftTbl = new CaracteristiqueValeurDefautTable();
        final PatrimoineElementDeclaratifTable edtpTbl = new PatrimoineElementDeclaratifTable();
        final GroupesCaracteristiqueTable groupeCtTbl = new GroupesCaracteristiqueTable();

        // The argument groups follow the text in order: nine value columns, twelve characteristic
        // columns, four labels, the joins of the first select, then the second select's columns,
        // joins and subqueries. The outer SELECT * wrapper lets the final ORDER BY sort the whole
        // union by group order and then by characteristic order.
        return String.format(
                // Récupération des characteristiques pour lesquelles il y a une valeur renseignée
                "SELECT * FROM (SELECT vc.%s, vc.%s, vc.%s, vc.%s, vc.%s, vc.%s, vc.%s, vc.%s, vc.%s, " +
                        "ct.%s ctId, ct.%s, ct.%s, ct.%s, ct.%s, ct.%s, ct.%s, ct.%s, ct.%s, ct.%s, ct.%s ctReleve, ct.%s, " +
                        "catCt.%s categorieLibelle, ctListe.%s listeLibelle, groupeCt.%s groupeLibelle, groupeCt.%s groupeOrdre " +
                        "FROM %s ct " +
                        "JOIN %s catCt ON catCt.%s = ct.%s " +
                        "JOIN %s pa ON pa.%s = ? " +
                        "JOIN %s vc ON (vc.%s = ct.%s AND vc.%s = pa.%s) " +
                        "LEFT JOIN %s ctListe ON ctListe.%s = vc.%s " +
                        "LEFT JOIN %s groupeCt ON groupeCt.%s = ct.%s " +
                        "WHERE CatCt.%s = 1 "+
                        "AND Ct.%s = 1 "+
                        "UNION "+
                        "SELECT null,null,null,null,null,null,null,null,null," +
                        "ct.%s ctId,ct.%s,ct.%s,ct.%s,ct.%s,ct.%s,ct.%s," +
                        "ct.%s,ct.%s,ct.%s,ct.%s ctReleve,ct.%s,catCt.%s categorieLibelle,null," +
                        "groupeCt.%s groupeLibelle,groupeCt.%s groupeOrdre " +
                        "FROM %s ct " +
                        "JOIN %s catCt ON catCt.%s = ct.%s " +
                        "JOIN %s pa ON pa.%s = ? " +
                        "LEFT JOIN %s groupeCt ON groupeCt.%s = ct.%s " +
                        "WHERE ct.%s NOT IN (SELECT vc2.%s FROM %s vc2 WHERE vc2.%s = ?) " +
                        "AND CatCt.%s = 1 "+
                        "AND Ct.%s = 1 "+
                        "AND ct.%s IN (SELECT cvd.%s FROM %s cvd JOIN %s paed ON paed.%s = cvd.%s WHERE paed.%s = ?) " +
                     ") ORDER BY groupeOrdre,%s"

                , valeursTbl.Id, valeursTbl.TimeStamp, valeursTbl.EtatEntite, valeursTbl.PatrimoineId, valeursTbl.CaracteristiqueId, valeursTbl.CaracteristiqueListeId, valeursTbl.ValeurNumerique, valeursTbl.ValeurDate, valeursTbl.ValeurTexte
                , ctTbl.Id, ctTbl.CaracteristiquePereId, ctTbl.CategorieId, ctTbl.TypeValeurCaracteristique, ctTbl.ModeleCaracteristiqueId, ctTbl.Libelle, ctTbl.Ordre, ctTbl.Identifiant, ctTbl.Unite, ctTbl.Obligatoire, ctTbl.Releve, ctTbl.GroupeId
                , catCtTbl.Libelle, ctListeTbl.Libelle, groupeCtTbl.Libelle, groupeCtTbl.Ordre
                , ctTbl.getTableName(), catCtTbl.getTableName(), catCtTbl.Id, ctTbl.CategorieId, paTbl.getTableName(), paTbl.Id, valeursTbl.getTableName(), valeursTbl.CaracteristiqueId, ctTbl.Id, valeursTbl.PatrimoineId, paTbl.Id, ctListeTbl.getTableName(), ctListeTbl.Id, valeursTbl.CaracteristiqueListeId, groupeCtTbl.getTableName(), groupeCtTbl.Id, ctTbl.GroupeId, catCtTbl.Actif,ctTbl.Actif
                , ctTbl.Id, ctTbl.CaracteristiquePereId, ctTbl.CategorieId, ctTbl.TypeValeurCaracteristique, ctTbl.ModeleCaracteristiqueId,ctTbl.Libelle, ctTbl.Ordre, ctTbl.Identifiant, ctTbl.Unite,ctTbl.Obligatoire, ctTbl.Releve, ctTbl.GroupeId, catCtTbl.Libelle, groupeCtTbl.Libelle, groupeCtTbl.Ordre
                , ctTbl.getTableName(), catCtTbl.getTableName(), catCtTbl.Id, ctTbl.CategorieId, paTbl.getTableName(), paTbl.Id, groupeCtTbl.getTableName(), groupeCtTbl.Id, ctTbl.GroupeId, ctTbl.Id, valeursTbl.CaracteristiqueId, valeursTbl.getTableName(), valeursTbl.PatrimoineId, catCtTbl.Actif,ctTbl.Actif
                , ctTbl.Id, ctDftTbl.CaracteristiqueId, ctDftTbl.getTableName(), edtpTbl.getTableName(), edtpTbl.ElementDeclaratifId, edtpTbl.ElementDeclaratifId, edtpTbl.PatrimoineId, ctTbl.Ordre
                );
    }

    /**
     * Creates the default values of an element déclaratif for the patrimoine it is attached to,
     * first from the element's model when modeleId is set and then from the element itself. Each
     * default becomes a new Added row.
     */
    public void copyValeursCaracteristiques(PatrimoineElementDeclaratif paEd) throws InvocationTargetException, NoSuchMethodException, IOException, IllegalAccessException {
        Context context = getContext();
        CaracteristiquesValeurDefautRepository cvdRepository = new CaracteristiquesValeurDefautRepository(context);
        ElementsDeclaratifsRepository edRepository = new ElementsDeclaratifsRepository(context);
        ElementDeclaratif ed =  edRepository.load(paEd.elementDeclaratifId);
        // d'abord copier de l'EDModele puis de l'ED surchargera si même car.
        if(ed.modeleId != null) copyValeursCaracteristiques(cvdRepository, ed.modeleId, paEd.patrimoineId);
        // Second pass, using the element's own id; it runs after the model pass, as the existing
        // comment requires.
        copyValeursCaracteristiques(cvdRepository, ed.id.longValue(), paEd.patrimoineId);
    }

    /**
     * Walks the default-value rows of one element déclaratif. For each row it copies the
     * characteristic, list choice, date, number and text into a new entity for the patrimoine and
     * saves it. The cursor is closed even when a save throws, and the exception still propagates.
     */
    private void copyValeursCaracteristiques(CaracteristiquesValeurDefautRepository cvdRepository, long edId, long patrimoineId) throws InvocationTargetException, NoSuchMethodException, IOException, IllegalAccessException {
        Cursor cursor = cvdRepository.getCursor(edId);
        ElementValeurCaracteristique edvc;
        try {
            while (cursor.moveToNext()) {
                CaracteristiqueValeurDefaut cvd = cvdRepository.load(cursor);
                // Starts each copy from the entity returned by load(null, false). The state is
                // then forced to Added, so save also stamps dateReleve.
                edvc = load(null, false);
                edvc.entityState = EntityState.Added;
                edvc.patrimoineId = patrimoineId;
                edvc.caracteristiqueId = cvd.caracteristiqueId;
                edvc.caracteristiqueListeId = cvd.caracteristiqueListeId;
                edvc.valeurDate = cvd.valeurDate;
                edvc.valeurNumerique = cvd.valeurNumerique;
                edvc.valeurTexte = cvd.valeurTexte;
                save(edvc);
            }
        } finally{
            cursor.close();
        }
    }

    /**
     * Fills the related objects of a value lazily. Each part is loaded only while its field is
     * still null, so calling this again does not duplicate list entries or readings. Part order
     * matters because every later step reads edvc.caracteristique, which the first step supplies.
     */
    @Override
    public void loadRelatedEntities(ElementValeurCaracteristique edvc) {
        Context context = getContext();

        // Loads the characteristic with the repository's own load query, binding caracteristiqueId
        // as the single argument; if no row comes back the field stays null.
        if(edvc.caracteristique == null){
            CaracteristiquesRepository cRepository = new CaracteristiquesRepository(context);
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(cRepository.getSQLLoadQuery(true), new String[]{String.valueOf(edvc.caracteristiqueId)});
            if (cursor.moveToNext()) edvc.caracteristique = cRepository.load(cursor);
            cursor.close();
        }
        // From here on the characteristic must be present, because its type and releve flag are
        // read without a null check.
        if (edvc.caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.ListeAChoixMultiple) {
            if (edvc.elementValeurCaractListes == null) {
                ElementValeurCaractListeRepository edvcl = new ElementValeurCaractListeRepository(context);
                SQLiteDatabase db = getReadableDatabase();
                Cursor cursor2 = db.rawQuery(edvcl.getValeursCaracteristiquesListeQuery(edvc.id), null);
                while (cursor2.moveToNext()) {
                    // For a multiple-choice value, each row of the list query becomes one
                    // in-memory entry carrying only its CaracteristiqueListeId. The list is
                    // created on the first row, so it stays null when there are no rows.
                    int caracteristiqueListeIdIx = cursor2.getColumnIndex("CaracteristiqueListeId");
                    ElementValeurCaractListe ev = edvcl.createEntity(edvc.id.longValue());
                    ev.caracteristiqueListeId = cursor2.getLong(caracteristiqueListeIdIx);
                    if (edvc.elementValeurCaractListes == null) {
                        edvc.elementValeurCaractListes = new ArrayList<>();
                    }
                    edvc.elementValeurCaractListes.add(ev);
                }
                cursor2.close();
            }
        } else {
            // A list id of 0 is treated like a missing one; in that case only PieceJointe
            // characteristics go on to load something.
            if (edvc.caracteristiqueListeId != null && edvc.caracteristiqueListeId != 0) {
                CaracteristiqueListesRepository clRepository = new CaracteristiqueListesRepository(getContext());
                edvc.caracteristiqueListe = clRepository.load(edvc.caracteristiqueListeId);
            }
            else if (edvc.caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.PieceJointe) {
                if (edvc.pieceJointeId!=null && edvc.pieceJointe==null) {
                    edvc.pieceJointe = ((PiecesJointesRepository)pjRepository).load(edvc.pieceJointeId);
                }
            }
        }
        // Readings are loaded only for characteristics flagged releve and only when none are
        // loaded yet. The list again stays null if the query returns nothing.
        if (edvc.caracteristique.releve && edvc.elementValeurCaracteristiqueReleves == null) {
            ElementValeursCaracteristiquesReleveRepository edvcReleveRepository = new ElementValeursCaracteristiquesReleveRepository(context);
            SQLiteDatabase db = getReadableDatabase();
            Cursor edvcReleveCursor = db.rawQuery(edvcReleveRepository.getValeursCaracteristiquesReleveQuery(edvc.id), null);
            while (edvcReleveCursor.moveToNext()) {
                if(edvc.elementValeurCaracteristiqueReleves==null) {
                    edvc.elementValeurCaracteristiqueReleves = new ArrayList<>();
                }
                ElementValeurCaracteristiqueReleve edvcReleve = edvcReleveRepository.load(edvcReleveCursor);
                // For multiple-choice characteristics, each reading also gets its own list entries
                // from a second query on the same database handle. That inner cursor is closed
                // before moving on to the next reading.
                if (edvc.caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.ListeAChoixMultiple) {
                    ElementValeursCaracteristiquesListesReleveRepository edvclReleveRepository = new ElementValeursCaracteristiquesListesReleveRepository(context);
                    Cursor edvclReleveCursor = db.rawQuery(edvclReleveRepository.getValeursCaracteristiqueListeRelevesQuery(edvcReleve.id), null);
                    while (edvclReleveCursor.moveToNext()) {
                        if (edvcReleve.elementValeurCaractListeReleves == null) {
                            edvcReleve.elementValeurCaractListeReleves = new ArrayList<>();
                        }
                        ElementValeurCaractListeReleve edvclReleve = edvclReleveRepository.load(edvclReleveCursor);
                        edvcReleve.elementValeurCaractListeReleves.add(edvclReleve);
                    }
                    edvclReleveCursor.close();
                }
                edvc.elementValeurCaracteristiqueReleves.add(edvcReleve);
            }
            edvcReleveCursor.close();
        }
    }

    /**
     * Writable database handle assigned in synchronizationReplace and read by
     * synchronizationInsert and createInsertStatement; it is null until synchronizationReplace has
     * run.
     */
    private SQLiteDatabase db;

    /**
     * Inserts one synchronized row and returns its row id. Failures surface as
     * SQLiteConstraintException, which synchronizationReplace catches to skip rows that already
     * exist.
     */
    @Override
    protected Long synchronizationInsert(ContentValues values) {
        // On API level 24 (N) and above, insertOrThrow does the insert directly; older levels go
        // through a compiled statement built from the same values.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final long id = db.insertOrThrow(getTable().getTableName(), null, values);
            return id;
        } else {
            // The placeholders follow the order of values.valueSet(), so bindArgs has to bind the
            // values in that same order to match the column list.
            final SQLiteStatement insertStatement = createInsertStatement(values);
            try {
                insertStatement.clearBindings();
                bindArgs(insertStatement, values);
                long id = insertStatement.executeInsert();
                // A result of -1 means no row was inserted, and the caller receives null instead
                // of an id.
                if (id != -1) {
                    return id;
                }
                return null;
            } finally {
                insertStatement.close();
            }
        }

    }

    /**
     * Builds an INSERT with one "?" per key of values. For example, keys Id and EtatEntite produce
     * "INSERT INTO <table> (Id, EtatEntite) VALUES (?, ?)".
     */
    private SQLiteStatement createInsertStatement(ContentValues values) {
        String sql = "";
        String sqlVals = "";
        for (Map.Entry<String, Object> valueEntry : values.valueSet()) {
            // A separator is added to both lists before every key except the first, which is
            // detected by the column text still being empty.
            if(!sql.equals("")){
                sql += ", ";
                sqlVals+=", ";
            }
            final String key = valueEntry.getKey();
            sql += key;
            sqlVals += "?";
        }
        final EntityTable entityTbl = getTable();
        sql = String.format("INSERT INTO %s (%s) VALUES (%s)", entityTbl.getTableName(), sql, sqlVals);
        return db.compileStatement(sql);
    }

    /**
     * Imports an array of server objects as local rows. For each object, every Column-annotated
     * field is looked up under its JsonPropertyName key. Primitives are copied, a JSON null clears
     * the column, and nested objects or arrays are skipped at this level. Nested list entries and
     * readings are then passed to their own repositories with the same blobIds. A row that
     * violates a constraint is skipped together with its nested arrays, because those are imported
     * inside the same try.
     */
    @Override
    public void synchronizationReplace(Hashtable<String, TreeSet<Long>> blobIds, JsonArray json) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, NoSuchFieldException, IOException {
        db = getWritableDatabase();
        // The column map is computed once from a blank entity and reused for every object in the
        // array.
        Map<String, Field> csqColumns = getColumns(createEntity(), Column.class, includeBaseClassFields());
        for (JsonElement jsonElement : json) {
            ContentValues values = getContentValues();
            JsonObject jo = jsonElement.getAsJsonObject();
            for(String fieldName : csqColumns.keySet()){
                final Field column = csqColumns.get(fieldName);
                final String columnName = getColumnName(column, JsonPropertyName.class);
                // Keys absent from the object are left out of the ContentValues, so the insert
                // leaves those columns to their table defaults.
                if(jo.has(columnName)){
                    final JsonElement element = jo.get(columnName);
                    if(element != null && !element.isJsonNull()) {
                        if(element.isJsonPrimitive()){
                            setValue(fieldName, values, element.getAsJsonPrimitive());
                        }
                    } else {
                        // Permet d'annuler une valeur existante
                        setValue(fieldName, values, null);
                    }
                }
            }
            // Rows coming from the server are stored as Unchanged, whatever state the JSON
            // carries, so upload does not send them back.
            values.put("EtatEntite", EntityState.Unchanged.getValue());
            try {
                synchronizationInsert(values);
                // Nested arrays are imported only after the parent insert succeeded, and only when
                // present and non-empty.
                JsonArray listesJson = jo.getAsJsonArray("ElementDeclaratifValeurCaracteristiqueListes");
                if(listesJson != null && listesJson.size() > 0) {
                    ElementValeurCaractListeRepository edvcLRepository = getRepository(ElementValeurCaractListeRepository.class);
                    edvcLRepository.synchronizationReplace(blobIds, listesJson);
                }
                JsonArray relevesJson = jo.getAsJsonArray("ElementDeclaratifReleveCaracteristiques");
                if(relevesJson != null && relevesJson.size() > 0) {
                    ElementValeursCaracteristiquesReleveRepository edvcReleveRepository = getRepository(ElementValeursCaracteristiquesReleveRepository.class);
                    edvcReleveRepository.synchronizationReplace(blobIds, relevesJson);
                }
            } catch (SQLiteConstraintException e) {
               // Ligne déjà présente : ignorée
                continue;
            }
        }
    }
    /**
     * Fetches the server's values for one patrimoine. For patrimoineId 42 the request URL is
     * "ElementValeursCaracteristiques/PatrimoineId?patrimoineId=42".
     */
    public JsonArray getByPatrimoineId(long patrimoineId) {
        String url = String.format("%s?%s=%s",
                "ElementValeursCaracteristiques/PatrimoineId",
                "patrimoineId",
                patrimoineId);

        // The response must be a top-level JSON array. Elements are parsed one at a time from the
        // stream, JSON nulls are dropped, and any failure, including a non-array body, returns
        // null instead of a partial array.
        try {
            JsonHttpRequest request = Json.getJson(getContext(), null, url);
            JsonParser parser = new JsonParser();
            JsonReader reader = request.getJsonReader();
            JsonArray array = new JsonArray();
            try {
                reader.beginArray();
                while (reader.hasNext()) {
                    JsonElement element = parser.parse(reader);
                    if (element != null && !element.isJsonNull())
                        array.add(element);
                }
                reader.endArray();
            } finally {
                reader.close();
            }

            return array;
        } catch (Exception ex) {
            return null;
        }

    }


    /**
     * Stamps dateReleve with the current time for Added or Modified values, then saves the row
     * through the base class. For multiple-choice characteristics it also saves every list entry
     * whose state is not Unchanged. Readings are not saved here. The return value is the id
     * returned by super.save.
     */
    @Override
    public Long save(ElementValeurCaracteristique entity) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, IOException  {

        if (entity.entityState == EntityState.Added ||
            entity.entityState == EntityState.Modified ){
            entity.dateReleve = Calendar.getInstance();
        }
        Long id = super.save(entity);
        // The characteristic is loaded when missing because its type decides whether list entries
        // are saved; this uses the same query as loadRelatedEntities.
        if(entity.caracteristique == null){
            CaracteristiquesRepository cRepository = new CaracteristiquesRepository(getContext());
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(cRepository.getSQLLoadQuery(true), new String[]{String.valueOf(entity.caracteristiqueId)});
            if (cursor.moveToNext()) entity.caracteristique = cRepository.load(cursor);
            cursor.close();
        }
        if(entity.caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.ListeAChoixMultiple && entity.elementValeurCaractListes != null){
            ElementValeurCaractListeRepository edvcl = new ElementValeurCaractListeRepository(getContext());
            for (ElementValeurCaractListe edl : entity.elementValeurCaractListes) {
                // Each pending entry is pointed at entity.id as it stands after super.save, and
                // Unchanged entries are not written at all.
                if(edl.entityState != EntityState.Unchanged) {
                    edl.elementDeclaratifValeurCaracteristiqueId = entity.id;
                    edvcl.save(edl);
                }
            }
        }
        return id;
    }

    /**
     * Deletes a value and its dependants in one transaction. Entities without an id are ignored,
     * and entity.caracteristique must be loaded because its releve flag and type choose the
     * cascades.
     */
    @Override
    public void delete(ElementValeurCaracteristique entity) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        if(entity.id == null)
            return;
        final SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {

            // List readings are removed first. Their subquery selects reading ids by parent value,
            // so it must run while the readings still exist, before the next statement deletes
            // them.
            if (entity.caracteristique.releve) {
                final ElementValeurCaractListeReleveTable edvReleveListeTbl = new ElementValeurCaractListeReleveTable();
                final ElementValeurCaracteristiqueReleveTable edvcReleveTbl = new ElementValeurCaracteristiqueReleveTable();
                final String deleteReleveListe = String.format("DELETE FROM %s WHERE %s IN (SELECT %s FROM %s WHERE %s = %s)",
                        edvReleveListeTbl.getTableName(), edvReleveListeTbl.ElementValeurCaracteristiqueReleveId, edvcReleveTbl.Id, edvcReleveTbl.getTableName(), edvcReleveTbl.ElementValeurCaracteristiqueId, entity.id);
                SQLiteStatement stmt = db.compileStatement(deleteReleveListe);
                try {
                    stmt.execute();
                } finally {
                    stmt.close();
                }

                final String deleteReleve= String.format("DELETE FROM %s WHERE %s = %s",
                        edvcReleveTbl.getTableName(), edvcReleveTbl.ElementValeurCaracteristiqueId, entity.id);
                db.execSQL(deleteReleve);

            }
            // Multiple-choice entries are removed by their parent value id before the value row
            // itself is deleted.
            if (entity.caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.ListeAChoixMultiple) {
                final ElementValeurCaractListeTable edvListeTbl = new ElementValeurCaractListeTable();
                final String deleteList = String.format("DELETE FROM %s WHERE %s = %s",
                        edvListeTbl.getTableName(), edvListeTbl.ElementDeclaratifValeurCaracteristiqueId, entity.id);
                db.execSQL(deleteList);

            }
            final Table entityTable = getTable();
            db.delete(entityTable.getTableName(), String.format("%s = ?", entityTable.Id), new String[]{String.valueOf(entity.id)});
            db.setTransactionSuccessful();
        } catch (Exception ex){
            // The exception is rethrown. Since setTransactionSuccessful was not reached,
            // endTransaction rolls back every delete above.
            throw ex;
        } finally{
            db.endTransaction();
        }
    }

    /**
     * Sends every local row in the state that matches the HTTP verb: POST for Added, PUT for
     * Modified, DELETE for Deleted; any other verb throws. After each successful call it rewrites
     * the local row from the response and marks it Unchanged. The field map is built from the
     * first entity when columnFields is null and is returned, so a later call can pass it back and
     * skip rebuilding it.
     */
    @Override
    protected Map<String, Field> upload(HTTPQueryType httpQueryType, Map<String, Field> columnFields) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, NoSuchFieldException, URISyntaxException, IOException, HttpException, ParseException, XmlPullParserException {
        EntityState state;
        switch (httpQueryType){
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
        // The cursor stays open for the whole loop because uploadEntity receives it too; the outer
        // finally closes it.
        Cursor cursor = getEntitiesToUploadCursor(state);
        try{
            ElementValeurCaracteristique entity;
            Map<String, Field> fields = columnFields;
            while (cursor.moveToNext()) {
                entity = load(cursor);
                loadRelatedEntities(entity);
                // The map is built from JsonPropertyName fields and extended with the two nested
                // collections under their server key names. getField finds only public fields.
                if (fields == null) {
                    fields = getColumns(entity, JsonPropertyName.class, includeBaseClassFields());
                    Field edvcField = entity.getClass().getField("elementValeurCaractListes");
                    fields.put("ElementDeclaratifValeurCaracteristiqueListes", edvcField);
                    Field edvcReleve = entity.getClass().getField("elementValeurCaracteristiqueReleves");
                    fields.put("ElementDeclaratifReleveCaracteristiques", edvcReleve);
                }
                // Before an Added or Modified value is sent, a linked attachment with a negative
                // id that is still in Added state is posted first. On success the value points to
                // the returned attachment and its id; if the post returns null the old id is kept.
                if ((state == EntityState.Added || state == EntityState.Modified)
                        && entity.pieceJointeId != null && entity.pieceJointeId < 0) {
                    PieceJointe pj = ((PiecesJointesRepository) pjRepository).load(entity.pieceJointeId);
                    if (pj.entityState == EntityState.Added) {
                        pj = ((PiecesJointesRepository) pjRepository).uploadUnlinkedEntity(HTTPQueryType.POST, pj);
                        if(pj != null) {
                            entity.pieceJointeId = pj.id;
                            entity.pieceJointe = pj;
                        }
                    }
                }
                Object json;
                // A concurrency error skips only this entity, which keeps its pending state so a
                // later upload retries it.
                try {
                    json = uploadEntity(httpQueryType, fields, entity, cursor);
                } catch (HttpConcurrencyException cex){
                    continue;
                }
                ElementValeurCaracteristique updatedElement = null;
                // A JSON object response is copied into a fresh entity, field by field, through
                // the same map. Any other response reuses the local entity unchanged.
                if (json instanceof JsonObject) {
                    updatedElement = createEntity();
                    for (String fieldName : fields.keySet()) {
                        final Field field = fields.get(fieldName);
                        setValue(updatedElement, field, (JsonObject) json, fieldName);
                    }

                } else {
                    updatedElement = entity;
                }
                // The characteristic is loaded by id when the rebuilt entity lacks it, because the
                // list and reading steps below depend on its type and releve flag.
                if (updatedElement != null && updatedElement.caracteristique == null) {
                    Context context = getContext();
                    CaracteristiquesRepository cRepository = new CaracteristiquesRepository(context);
                    updatedElement.caracteristique = cRepository.load(updatedElement.caracteristiqueId);
                    updatedElement.entityState = EntityState.Unchanged;
                }
                ContentValues values = new ContentValues();
                final EntityTable entityTable = getTable();
                // The row is updated under its old local id and receives the id, state and
                // timestamp from the response, so the row can change id here.
                values.put(entityTable.Id, updatedElement.id);
                values.put(entityTable.EtatEntite, EntityState.Unchanged.getValue());
                values.put(entityTable.TimeStamp, String.valueOf(updatedElement.timeStamp));

                onEntityUploaded(json, updatedElement, values);
                SQLiteDatabase db = getWritableDatabase();
                db.beginTransaction();
                try {
                    String selection = String.format("%s = ?", entityTable.Id);
                    try {
                        // SQLite extended code 1555 is a primary key conflict: a row with the
                        // server id already exists, so the local copy is deleted instead of
                        // renamed.
                        db.update(getTable().getTableName(), values, selection, new String[]{entity.id.toString()});
                    } catch (SQLiteConstraintException csqEx) {
                        if (csqEx.getMessage().contains("code 1555"))
                            db.delete(getTable().getTableName(), selection, new String[]{entity.id.toString()}); // Clé primaire déjà existante.
                    }
                    // List entries of a multiple-choice value are marked Unchanged, matched by the
                    // value id from the response.
                    if (updatedElement != null && updatedElement.caracteristique != null && updatedElement.caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.ListeAChoixMultiple) {
                        final ElementValeurCaractListeTable elementEdvcListeTable = new ElementValeurCaractListeTable();
                        final ContentValues edValues = new ContentValues();
                        edValues.put(elementEdvcListeTable.EtatEntite, EntityState.Unchanged.getValue());
                        selection = String.format("%s = ?", elementEdvcListeTable.ElementDeclaratifValeurCaracteristiqueId);
                        db.update(elementEdvcListeTable.getTableName(), edValues, selection, new String[]{updatedElement.id.toString()});
                    }
                    // S'il y a des Releves de retour pour une EDVCaractéristique, on les insére dans la database.
                    if (json instanceof JsonObject && updatedElement.caracteristique!=null && updatedElement.caracteristique.releve) {
                        // Readings returned by the server are imported with null blobIds, inside
                        // the same transaction as the row update.
                        final JsonObject element = ((JsonObject) json).getAsJsonObject();
                        final JsonArray edvcReleveJson = element.getAsJsonArray("ElementDeclaratifReleveCaracteristiques");
                        if(edvcReleveJson != null && edvcReleveJson.size() > 0) {
                            ElementValeursCaracteristiquesReleveRepository edvcReleveRepo = getRepository(ElementValeursCaracteristiquesReleveRepository.class);
                            edvcReleveRepo.synchronizationReplace(null, edvcReleveJson);
                        }
                    }
                    // onEntityPosted runs after the transaction is marked successful but before
                    // endTransaction commits it.
                    db.setTransactionSuccessful();
                    onEntityPosted(entity, updatedElement);
                } finally {
                    db.endTransaction();
                }
            }
            // Returned so the caller can pass the same map into the next upload call.
            return fields;
        } finally {
            cursor.close();
        }

    }
    /**
     * Serializes one value to JSON and sends it with the HTTP verb op. The multiple-choice entries
     * become an array of objects built from each entry's JsonPropertyName fields, and that array
     * is empty when the list is null. Every other key takes the field's value as it is.
     */
    @Override
    protected Object uploadEntity(HTTPQueryType op, Map<String, Field> columns, ElementValeurCaracteristique entity, Cursor cursor) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, URISyntaxException, IOException, XmlPullParserException, HttpException {
        final JsonObject jo = new JsonObject();
        for (String fieldKey : columns.keySet()) {
            if(fieldKey.equals("ElementDeclaratifValeurCaracteristiqueListes")) {
                final JsonArray valeurs = new JsonArray();
                if(entity.elementValeurCaractListes != null) {
                    for (ElementValeurCaractListe edl : entity.elementValeurCaractListes) {
                        ElementValeurCaractListeRepository edlr = new ElementValeurCaractListeRepository(getContext());
                        Map<String, Field> columnsV = edlr.getColumns(edl, JsonPropertyName.class, includeBaseClassFields());
                        JsonObject jv = new JsonObject();
                        for (String fieldKeyV : columnsV.keySet()) {
                            final Field columnV = columnsV.get(fieldKeyV);
                            Object value = columnV.get(edl);
                            setValue(fieldKeyV, jv, value);
                        }
                        valeurs.add(jv);
                    }
                }
                jo.add("ElementDeclaratifValeurCaracteristiqueListes", valeurs);
            } else {
                final Field field = columns.get(fieldKey);
                Object value = field.get(entity);
                setValue(fieldKey, jo, value);
            }
        }
        // The URL comes from getUrl for this verb and entity. POST sends no id, PUT sends
        // entity.id with the body, and DELETE sends entity.id with no body, so the object built
        // above is not used for DELETE.
        final String url = getUrl(op, entity);

        switch (op) {
            case POST:
                return Json.send(op, getContext(), null, url, jo);
            case PUT:
                return Json.send(op, getContext(), entity.id, url, jo);
            case DELETE:
                return Json.send(op, getContext(), entity.id, url, (JsonObject) null);
            default:
                throw new IllegalArgumentException();
        }
    }

}
