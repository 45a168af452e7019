/*
 * Stores intervention-patrimoine rows in a local SQLite table and reads them back filtered by
 * intervention, repair order or task, each list sorted by the clause getOrderByNullsLast builds
 * for Ordre. During synchronization it drops JSON objects that have no Patrimoine. It sends a
 * nested Patrimoine to the vehicle or equipment repository according to its TypePatrimoine. After
 * a row is replaced, it stores a nested Controle through InterventionControleRepository. Upload
 * walks the local rows whose state matches the HTTP verb, sends each one, and rewrites it as
 * Unchanged under the server's id. canSynchronize answers false.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.HttpConcurrencyException;
import weltafen.atal.data.HttpException;
import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.InterventionPatrimoine;
import weltafen.atal.data.models.TypePatrimoine;
import weltafen.atal.data.tables.InterventionPatrimoineTable;
import weltafen.atal.presenters.HTTPQueryType;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.xmlpull.v1.XmlPullParserException;

public class InterventionPatrimoineRepository extends Repository<InterventionPatrimoine, InterventionPatrimoineTable> {

    public InterventionPatrimoineRepository(Context context) {
        super(new InterventionPatrimoineTable(), context);
    }

    @Override
    public String getEntitiesIdentifier() {
        return "InterventionPatrimoine";
    }

    @Override
    protected InterventionPatrimoine createEntity() {
        return new InterventionPatrimoine();
    }

    @Override
    public String getBaseUrl() {
        return "InterventionPatrimoine";
    }

    public List<InterventionPatrimoine> loadFromIntervention(long interventionId){
        InterventionPatrimoineTable table = getTable();
        String orderBy = getOrderByNullsLast(table.Ordre, true);
        String query = String.format("SELECT * FROM %1$s WHERE %2$s = ? %3$s ", table.getTableName(), table.InterventionId, orderBy);
        // The id is bound as a string parameter rather than formatted into the SQL; only table and
        // column names come from the table object.
        Cursor cursor = getReadableDatabase().rawQuery(query, new String[]{String.valueOf(interventionId)});
        return toList(cursor, false);
    }

    public List<InterventionPatrimoine> loadFromOrdreDeReparation(long orId){
        InterventionPatrimoineTable table = getTable();
        String orderBy = getOrderByNullsLast(table.Ordre, true);
        String query = String.format("SELECT * FROM %1$s WHERE %2$s = ? %3$s ", table.getTableName(), table.OrdreDeReparationId,orderBy);
        Cursor cursor = getReadableDatabase().rawQuery(query, new String[]{String.valueOf(orId)});
        return toList(cursor,false);
    }

    public List<InterventionPatrimoine>  loadFromTache(long tacheId){
        InterventionPatrimoineTable table = getTable();
        String orderBy = getOrderByNullsLast(table.Ordre, true);
        String query = String.format("SELECT * FROM %1$s WHERE %2$s = ? %3$s ", table.getTableName(), table.TacheId, orderBy);
        Cursor cursor = getReadableDatabase().rawQuery(query, new String[]{String.valueOf(tacheId)});
        return toList(cursor,false);
    }

    @Override
    protected void synchronizationReplacing(Hashtable<String, TreeSet<Long>> identifiers, JsonObject obj, ContentValues contentValues)
            throws  IllegalArgumentException, SecurityException,
            IllegalAccessException, InvocationTargetException, NoSuchMethodException,
            NoSuchFieldException, IOException {
        // The base handling runs before the nested Patrimoine is dispatched, so the
        // intervention-patrimoine's own columns are processed first.
        super.synchronizationReplacing(identifiers, obj, contentValues);

        JsonElement jsonElement = obj.get("Patrimoine");
        // An absent or JSON-null Patrimoine means there is nothing nested to store.
        if (jsonElement != null && !jsonElement.isJsonNull()){
            JsonObject jsonObjectPatrimoine = jsonElement.getAsJsonObject();

            JsonElement typePatrimoineJElement = jsonObjectPatrimoine.get("TypePatrimoine");
            // Once Patrimoine is present, TypePatrimoine must be too; a missing key leaves
            // typePatrimoineJElement null and getAsInt throws a NullPointerException.
            int valueTypePatrimoine = typePatrimoineJElement.getAsInt();

            // Only the Vehicule value goes to the vehicle repository; every other TypePatrimoine
            // value is handled as equipment.
            if (valueTypePatrimoine == TypePatrimoine.Vehicule.getValue())
                getRepository(VehiculesAvecCaracteristiquesRepository.class).synchronizationReplace(identifiers, jsonObjectPatrimoine);
            else
                getRepository(EquipementsAvecCaracteristiquesRepository.class).synchronizationReplace(identifiers, jsonObjectPatrimoine);
        }
    }

    @Override
    protected long synchronizationReplace(Hashtable<String, TreeSet<Long>> identifiers, InterventionPatrimoine defaultEntity, Map<String, Field> dbFields, Map<String, Field> jsonFields, JsonObject jsonObject)
            throws IllegalArgumentException, SecurityException,
            IllegalAccessException, InvocationTargetException, NoSuchMethodException,
            NoSuchFieldException, IOException {
        JsonElement jsonElement = jsonObject.get("Patrimoine");
        // Returning -1 without calling the base means an object lacking its Patrimoine is never
        // written to the table.
        if (jsonElement == null || jsonElement.isJsonNull()){
            return -1;
        }
        return super.synchronizationReplace(identifiers, defaultEntity, dbFields, jsonFields, jsonObject);
    }

    @Override
    protected void synchronizationReplaced(Hashtable<String, TreeSet<Long>> identifiers, JsonObject obj, long entityId)
            throws NoSuchFieldException, IllegalArgumentException, SecurityException,
            IllegalAccessException, InvocationTargetException, NoSuchMethodException,
            IOException {
        JsonElement jsonElement = obj.get("Controle");
        if (jsonElement != null && !jsonElement.isJsonNull()) {
            JsonObject jsonObjectControle = jsonElement.getAsJsonObject();
            // The control is linked through the parent's JSON Id rather than entityId, and it must
            // be set before the control's own replace reads it; a missing Id fails here.
            jsonObjectControle.addProperty("InterventionPatrimoineId", obj.get("Id").getAsLong());
            InterventionControleRepository repository = new InterventionControleRepository(getContext());
            repository.synchronizationReplace(identifiers,jsonObjectControle);
         }
        // The base replaced step runs only after the nested control has been stored.
        super.synchronizationReplaced(identifiers, obj, entityId);
    }

    @Override
    protected Map<String, Field> upload(HTTPQueryType httpQuery, Map<String, Field> jsonMap)
            throws IllegalArgumentException, SecurityException,
            IllegalAccessException, InvocationTargetException, NoSuchMethodException,
            URISyntaxException, IOException, HttpException, ParseException,
            XmlPullParserException, NoSuchFieldException {

        final EntityState etatEntite;
        // POST maps to Added, PUT to Modified and DELETE to Deleted; any other verb throws before
        // a cursor is opened.
        switch (httpQuery){
            case POST:
                etatEntite = EntityState.Added; break;
            case PUT:
                etatEntite = EntityState.Modified; break;
            case DELETE:
                etatEntite = EntityState.Deleted; break;
            default: throw new IllegalArgumentException();
        }

        final Cursor cursor = getEntitiesToUploadCursor(etatEntite);
        try {
            while (cursor.moveToNext()) {
                InterventionPatrimoine interventionPatrimoine = load(cursor);

                // The column map is built once, from the first row loaded, and reused for every
                // later row and returned so a caller can pass it back; with no rows and a null
                // map, null is returned.
                if (jsonMap == null)
                    jsonMap = getColumns(interventionPatrimoine, JsonPropertyName.class, includeBaseClassFields());

                Object result;
                try {
                    result = uploadEntity(httpQuery, jsonMap, interventionPatrimoine, cursor);
                }catch (HttpConcurrencyException ex1){
                    continue;
                }

                final InterventionPatrimoine serverModel;
                // When the server answers with a JSON object, the server model is filled column by
                // column from it through the same map; otherwise the local entity stands in.
                if (result instanceof JsonObject){
                    serverModel = createEntity();
                    for (String column : jsonMap.keySet()){
                        setValue(serverModel, jsonMap.get(column), (JsonObject)result, column);
                    }
                }else {
                    serverModel = interventionPatrimoine;
                }

                ContentValues contentValues = new ContentValues();
                InterventionPatrimoineTable table = getTable();
                // Writing the server's id lets the local id change to the one the server assigned,
                // while the state returns to Unchanged.
                contentValues.put(table.Id, serverModel.id);
                contentValues.put(table.EtatEntite, EntityState.Unchanged.getValue());
                onEntityUploaded(result, serverModel, contentValues);
                SQLiteDatabase db = getWritableDatabase();
                db.beginTransaction();
                try {
                    // The WHERE uses the local entity's id because the row still carries it until
                    // this update; onEntityPosted runs in the same transaction, so both commit
                    // together or neither does.
                    db.update(getTable().getTableName(), contentValues, String.format("%s = ?", table.Id), new String[]{interventionPatrimoine.id.toString()});
                    onEntityPosted(interventionPatrimoine, serverModel);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        } finally {
            cursor.close();
        }
        return jsonMap;
    }

    @Override
    public boolean canSynchronize() {
        return false;
    }
}
