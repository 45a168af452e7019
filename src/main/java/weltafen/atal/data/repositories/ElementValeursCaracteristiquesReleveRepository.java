/*
 * Keeps the local table of dated characteristic readings for elements in step with the server and
 * reads it back. synchronizationReplace opens the writable database and stores it in the db field,
 * which synchronizationInsert and createInsertStatement then use. It flattens each JSON object,
 * plus its nested "ValeurCaracteristiqueReleve" object, into one ContentValues row and saves it
 * with insertOrUpdate. Nested list arrays go to
 * ElementValeursCaracteristiquesListesReleveRepository. getCursor runs the filtered SELECT, and
 * getByValeurCaracteristiqueId fetches readings over HTTP as raw JSON.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.contracts.data.repositories.IRepositoryObjectBase;
import weltafen.atal.data.Json;
import weltafen.atal.data.JsonHttpRequest;
import weltafen.atal.data.annotations.Column;
import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.models.ElementValeurCaracteristiqueReleve;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.tables.CaracteristiqueListesTable;
import weltafen.atal.data.tables.ElementValeurCaracteristiqueReleveTable;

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
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeSet;

public class ElementValeursCaracteristiquesReleveRepository extends ValeursCaracteristiquesReleveRepository<ElementValeurCaracteristiqueReleve, ElementValeurCaracteristiqueReleveTable> {

    /**
     * Set only at the start of synchronizationReplace, so synchronizationInsert and
     * createInsertStatement need that call to have run first on this instance; until then the
     * field is null.
     */
    private SQLiteDatabase db;
    public ElementValeursCaracteristiquesReleveRepository(Context context) {
        super(new ElementValeurCaracteristiqueReleveTable(), context);
    }

    @Override
    public String getEntitiesIdentifier(){
        return "ElementValeurCaracteristiqueReleve";
    }

    @Override
    protected String getBaseUrl() {
        return "ElementDeclaratifReleveCaracteristiques";
    }

    @Override
    protected ElementValeurCaracteristiqueReleve createEntity() {
        return new ElementValeurCaracteristiqueReleve();
    }

    @Override
    protected ElementValeurCaracteristiqueReleve createEntity(long elementId) {
        // The new entity carries only the parent element characteristic value id; every other
        // field keeps its model default.
        ElementValeurCaracteristiqueReleve result = createEntity();
        result.elementValeurCaracteristiqueId = elementId;
        return result;
    }

    @Override
    protected String getValeursCaracteristiquesReleveQuery() {
        ElementValeurCaracteristiqueReleveTable table = getTable();
        CaracteristiqueListesTable listesTable = new CaracteristiqueListesTable();

        // LEFT JOIN keeps readings whose list id is null or has no matching list row; their
        // listeLibelle comes back null. Rows are sorted by reading date.
        return String.format("SELECT vcr.%s, vcr.%s, vcr.%s, vcr.%s, vcr.%s, vcr.%s, vcr.%s, ctListe.%s listeLibelle " +
                        "FROM %s vcr " +
                        "LEFT JOIN %s ctListe ON ctListe.%s = vcr.%s " +
                        "ORDER BY vcr.%s",
                table.Id,
                table.ElementValeurCaracteristiqueId,
                table.DateReleve,
                table.CaracteristiqueListeId,
                table.ValeurNumerique,
                table.ValeurDate,
                table.ValeurTexte,
                listesTable.Libelle,
                table.getTableName(),
                listesTable.getTableName(),
                listesTable.Id,
                table.CaracteristiqueListeId,
                table.DateReleve);
    }

    protected String getValeursCaracteristiquesReleveQuery(Long ElementValeurCaracteristiqueId) {
        ElementValeurCaracteristiqueReleveTable table = getTable();
        CaracteristiqueListesTable listesTable = new CaracteristiqueListesTable();

        // Same columns and ordering as the unfiltered query, limited to one parent id. The id is
        // written into the SQL text through %s rather than bound, so a null argument yields the
        // literal "vcr.X = null".
        return String.format("SELECT vcr.%s, vcr.%s, vcr.%s, vcr.%s, vcr.%s, vcr.%s, vcr.%s, ctListe.%s listeLibelle " +
                        "FROM %s vcr " +
                        "LEFT JOIN %s ctListe ON ctListe.%s = vcr.%s " +
                        "WHERE vcr.%s = %s " +
                        "ORDER BY vcr.%s",
                table.Id,
                table.ElementValeurCaracteristiqueId,
                table.DateReleve,
                table.CaracteristiqueListeId,
                table.ValeurNumerique,
                table.ValeurDate,
                table.ValeurTexte,
                listesTable.Libelle,
                table.getTableName(),
                listesTable.getTableName(),
                listesTable.Id,
                table.CaracteristiqueListeId,
                table.ElementValeurCaracteristiqueId,
                ElementValeurCaracteristiqueId,
                table.DateReleve);
    }

    @Override
    protected Long synchronizationInsert(ContentValues values) {
        // From API 24 (N) the platform insertOrThrow is used; it raises an exception on failure
        // instead of returning -1.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            long id = db.insertOrThrow(getTable().getTableName(), null, values);
            return id;
        }else {
            // Older API levels compile an INSERT that lists exactly the keys present in values,
            // then bind and run it.
            SQLiteStatement statement = createInsertStatement(values);
            try {
                statement.clearBindings();
                bindArgs(statement, values);
                long id = statement.executeInsert();
                // executeInsert returns -1 when no row was inserted, and that case is returned as
                // null rather than -1.
                if (id != -1) {
                    return id;
                }
                return null;
            } finally {
                // Closing in finally releases the compiled statement even when binding or the
                // insert throws.
                statement.close();
            }
        }
    }

    private SQLiteStatement createInsertStatement(ContentValues values) {
        String columnsName = "";
        String values_str = "";
        // Builds matching column and placeholder lists in valueSet order; for keys A and B the SQL
        // becomes "INSERT INTO table (A, B) VALUES (?, ?)".
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            if(!columnsName.equals("")){
                columnsName+=", ";
                values_str+=", ";
            }
            columnsName += entry.getKey();
            values_str += "?";
        }
        return db.compileStatement(
                String.format("INSERT INTO %s (%s) VALUES (%s)",
                        getTable().getTableName(), columnsName, values_str));
    }

    @Override
    public void synchronizationReplace(Hashtable<String, TreeSet<Long>> identities, JsonArray jsonArray) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, NoSuchFieldException, IOException {
        db = getWritableDatabase();
        ElementValeurCaracteristiqueReleve entity = createEntity();

        // Maps each model field annotated with Column, including base-class fields when
        // includeBaseClassFields allows, to its reflected Field, whose JsonPropertyName gives the
        // JSON key read below.
        Map<String, Field> dbColumns = getColumns(entity, Column.class, includeBaseClassFields());

        for (JsonElement json : jsonArray) {
            ContentValues values = getContentValues();
            JsonObject jsonObject = json.getAsJsonObject();
            JsonObject child = null;

            // First pass reads columns from the top-level object. Keys that are absent leave the
            // column out of values entirely.
            for (String field : dbColumns.keySet()) {
                String key = getColumnName(dbColumns.get(field), JsonPropertyName.class);
                if (jsonObject.has(key) == false)
                    continue;

                JsonElement obj = jsonObject.get(key);
                // A JSON null is stored as an explicit null for that column.
                if (obj == null || obj.isJsonNull()){
                    setValue(field, values, null);
                    continue;
                }
                // Nested objects and arrays under a column key are ignored; only primitives are
                // copied.
                if (obj.isJsonPrimitive() == true) {
                    setValue(field, values, obj.getAsJsonPrimitive());
                }
            }

            // Second pass over the nested object runs after the top-level pass, so for a key
            // present in both, the nested value is applied last.
            if(jsonObject.has("ValeurCaracteristiqueReleve") && !jsonObject.get("ValeurCaracteristiqueReleve").isJsonNull()) {
                child = jsonObject.get("ValeurCaracteristiqueReleve").getAsJsonObject();
                for (String field : dbColumns.keySet()) {
                    String key = getColumnName(dbColumns.get(field), JsonPropertyName.class);
                    if (child.has(key) == false)
                        continue;

                    JsonElement obj = child.get(key);
                    if (obj == null || obj.isJsonNull()) {
                        setValue(field, values, null);
                        continue;
                    }
                    if (obj.isJsonPrimitive() == true) {
                        setValue(field, values, obj.getAsJsonPrimitive());
                    }
                }
            }

            // Put after both passes, so any EtatEntite read from the JSON is replaced by
            // EntityState.Unchanged.
            values.put("EtatEntite", EntityState.Unchanged.getValue());

            // entity is shared across all iterations, so when an object has no "_id" the id from
            // an earlier element is still set when insertOrUpdate runs.
            if (values.containsKey("_id"))
                entity.id = values.getAsLong("_id");
            insertOrUpdate(entity, values);

            if(child!=null){
                // List values are synchronized only after the parent row is saved, and only when
                // the nested object has a non-empty "ValeurCaracteristiqueListeReleves" array.
                if(child.has("ValeurCaracteristiqueListeReleves") && child.get("ValeurCaracteristiqueListeReleves")!=null && !child.get("ValeurCaracteristiqueListeReleves").isJsonNull()) {
                    JsonArray array = child.getAsJsonArray("ValeurCaracteristiqueListeReleves");
                    if(array != null && array.size()>0) {
                        IRepositoryObjectBase relevesRepository = getRepository(ElementValeursCaracteristiquesListesReleveRepository.class);
                        // Catching SQLiteConstraintException here lets the loop go on to the next
                        // element when the list rows violate a constraint.
                        try {
                            relevesRepository.synchronizationReplace(identities, array);
                        } catch (SQLiteConstraintException e) {
                            // constraint violations on list values are ignored
                        }
                    }
                }
            }
        }
    }


    /// Methodes public

    public JsonArray getByValeurCaracteristiqueId(long valeurCarId){
        // Example: id 42 produces
        // "ElementDeclaratifReleveCaracteristique/ValeurCaracteristiqueId?valeurCaracteristiqueId=42".
        String relativeUrl = String.format("%s?valeurCaracteristiqueId=%s",
                "ElementDeclaratifReleveCaracteristique/ValeurCaracteristiqueId",
                valeurCarId);

        // Any exception, including a network or parse failure or a response that is not a JSON
        // array, makes the method return null instead of a partial array.
        try {
            JsonHttpRequest request = Json.getJson(getContext(), null, relativeUrl);
            JsonParser parser = new JsonParser();
            JsonReader reader = request.getJsonReader();
            JsonElement obj;
            JsonArray result = new JsonArray();
            try {
                // Reads the response as a stream, one array element at a time, and drops JSON null
                // elements from the result.
                reader.beginArray();
                while (reader.hasNext()) {
                    obj = parser.parse(reader);
                    if (obj != null && !obj.isJsonNull())
                        result.add(obj);
                }
                reader.endArray();
            }finally{
                // The reader is closed even when parsing throws.
                reader.close();
            }
            return result;
        }catch (Exception e){
            return null;
        }
    }


    /**
     * Returns readings for one parent id, sorted by date, with the list label joined in; the
     * caller must close the cursor.
     */
    public Cursor getCursor(long elementValeurCaracterisitiqueId) {
        return getReadableDatabase()
                .rawQuery(getValeursCaracteristiquesReleveQuery(elementValeurCaracterisitiqueId),null);
    }

}
