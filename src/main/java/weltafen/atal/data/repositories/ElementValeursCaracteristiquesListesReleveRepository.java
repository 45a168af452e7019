/*
 * Keeps the CaracteristiqueListe entries chosen for an ElementValeurCaracteristiqueReleve.
 * synchronizationReplace stores the writable database in the db field. It then maps each server
 * JSON object onto the table's columns and inserts it marked Unchanged. getCursor runs the list
 * query for one releve id and hands the open cursor to the caller.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.annotations.Column;
import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.models.ElementValeurCaractListeReleve;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.tables.CaracteristiqueListesTable;
import weltafen.atal.data.tables.ElementValeurCaractListeReleveTable;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeSet;

public class ElementValeursCaracteristiquesListesReleveRepository extends Repository<ElementValeurCaractListeReleve, ElementValeurCaractListeReleveTable> {

    private SQLiteDatabase db;

    public ElementValeursCaracteristiquesListesReleveRepository(Context context) {
        super(new ElementValeurCaractListeReleveTable(), context);
    }

    @Override
    public String getEntitiesIdentifier() {
        return "ElementValeurCaracteristiqueListeReleve";
    }

    @Override
    protected String getBaseUrl() {
        return "ElementValeurCaracteristiqueListeReleve";
    }

    @Override
    protected ElementValeurCaractListeReleve createEntity() {
        return new ElementValeurCaractListeReleve();
    }

    /**
     * Builds a blank entry already tied to the given releve id.
     */
    protected ElementValeurCaractListeReleve createEntity(long elementValeurCaracteristiqueReleveId) {
        ElementValeurCaractListeReleve valeurCaracteristiqueListe = createEntity();
        valeurCaracteristiqueListe.ElementValeurCaracteristiqueReleveId = elementValeurCaracteristiqueReleveId;
        return valeurCaracteristiqueListe;
    }

    /**
     * Selects the releve id, the list id and the list label as listeLibelle, sorted by label. The
     * left join keeps entries whose list row is absent, giving them a null label. A null id,
     * formatted into the text, matches no row.
     */
    protected String getValeursCaracteristiqueListeRelevesQuery(Long elementValeurCaracteristiqueReleveId) {
        ElementValeurCaractListeReleveTable table = this.getTable();

        CaracteristiqueListesTable listesTable = new CaracteristiqueListesTable();

        return String.format("SELECT vcrl.%s, vcrl.%s, ctListe.%s listeLibelle FROM %s vcrl LEFT JOIN %s ctListe ON ctListe.%s = vcrl.%s WHERE vcrl.%s = %s ORDER BY ctListe.%s",
                "ElementValeurCaracteristiqueReleveId", "CaracteristiqueListeId", "Libelle", table.getTableName(), listesTable.getTableName(), listesTable.Id, "CaracteristiqueListeId",
                "ElementValeurCaracteristiqueReleveId", elementValeurCaracteristiqueReleveId, "Libelle");
    }

    @Override
    protected Long synchronizationInsert(ContentValues values) {
        Long newId;

        // API level 24 and up use insertOrThrow. Older levels compile the INSERT by hand and turn
        // executeInsert's -1 into null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            newId = this.db.insertOrThrow(this.getTable().getTableName(), null, values);
        } else {
            SQLiteStatement insertStatement = this.createInsertStatement(values);
            long id;
            try {
                insertStatement.clearBindings();
                bindArgs(insertStatement, values);

                id = insertStatement.executeInsert();
            } finally {
                insertStatement.close();
            }

            if (id != -1) {
                newId = id;
            } else {
                newId = null;
            }
        }

        return newId;
    }

    /**
     * One pass over valueSet writes columns and placeholders in matching order; for example, keys
     * A and B give "(A, B) VALUES (?, ?)". The values are then bound against these placeholders.
     */
    private SQLiteStatement createInsertStatement(ContentValues values) {
        String columns = "";
        String args = "";

        for (Map.Entry<String, Object> entry : values.valueSet()) {
            if (!columns.equals("")) {
                columns += ", ";
                args += ", ";
            }

            columns += entry.getKey();
            args += "?";
        }

        String insertStatement = String.format("INSERT INTO %s (%s) VALUES (%s)", this.getTable().getTableName(), columns, args);

        return db.compileStatement(insertStatement);
    }

    @Override
    public void synchronizationReplace(Hashtable<String, TreeSet<Long>> identifiersPerType, JsonArray entities) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, NoSuchFieldException, IOException {
        // This must be set before synchronizationInsert runs, since both of its paths read db.
        this.db = this.getWritableDatabase();

        Map<String, Field> columns = this.getColumns(this.createEntity(), Column.class, this.includeBaseClassFields());

        for (JsonElement entityElement : entities) {
            ContentValues values = this.getContentValues();
            JsonObject entity = entityElement.getAsJsonObject();

            for (String key : columns.keySet()) {
                Field field = columns.get(key);

                String propertyName = getColumnName(field, JsonPropertyName.class);

                // Absent properties keep the getContentValues default, and JSON nulls store null.
                // Nested objects and arrays are not copied.
                if (entity.has(propertyName) == true) {
                    JsonElement valueElement = entity.get(propertyName);

                    if (valueElement == null || valueElement.isJsonNull()) {
                        setValue(key, values, null);
                    } else if (valueElement.isJsonPrimitive()) {
                        setValue(key, values, valueElement.getAsJsonPrimitive());
                    }
                }
            }

            values.put("EtatEntite", EntityState.Unchanged.getValue());
            // An exception from the insert propagates out of the loop, and the remaining entities
            // are not written.
            this.synchronizationInsert(values);
        }
    }

    /**
     * The caller must close the returned cursor.
     */
    public Cursor getCursor(long valeurCaracteristiqueReleveId) {
        SQLiteDatabase db = this.getReadableDatabase();

        return db.rawQuery(getValeursCaracteristiqueListeRelevesQuery(valeurCaracteristiqueReleveId), null);
    }

    @Override
    protected boolean includeBaseClassFields() {
        return true;
    }
}
