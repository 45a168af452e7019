/*
 * Stores and reads the list choices attached to a characteristic relevé. synchronizationReplace
 * turns each object of a server JSON array into ContentValues, using the annotated entity fields
 * to find each column's JSON property. It marks the row Unchanged and inserts it through
 * synchronizationInsert, which depends on the db handle that synchronizationReplace opened.
 * getCursor reads the rows of one relevé, joined with the characteristic list table to add the
 * label of each choice.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.annotations.Column;
import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.EquipementValeurCaractListeReleve;
import weltafen.atal.data.tables.CaracteristiqueListesTable;
import weltafen.atal.data.tables.EquipementValeurCaractListeReleveTable;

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

public class EquipementValeursCaracteristiquesListesReleveRepository extends Repository<EquipementValeurCaractListeReleve, EquipementValeurCaractListeReleveTable> {
    /**
     * Maps each column name to its entity field, computed once per instance. The loop in
     * synchronizationReplace walks it to find the JSON property name of every column.
     */
    private final Map<String, Field> dbColumns = getColumns(createEntity(), Column.class, true);
    /**
     * Writable handle set by synchronizationReplace. synchronizationInsert and
     * createInsertStatement use it, so they must not run before that method has been called.
     */
    private SQLiteDatabase db;

    @Override
    protected boolean includeBaseClassFields() {
        return true;
    }

    public EquipementValeursCaracteristiquesListesReleveRepository(Context context) {
        super(new EquipementValeurCaractListeReleveTable(), context);
    }

    @Override
    public String getEntitiesIdentifier() {
        return "EquipementValeurCaracteristiqueListeReleve";
    }

    @Override
    protected String getBaseUrl() {
        return "EquipementValeurCaracteristiqueListeReleve";
    }

    @Override
    protected EquipementValeurCaractListeReleve createEntity() {
        return new EquipementValeurCaractListeReleve();
    }

    protected EquipementValeurCaractListeReleve createEntity(long equipementValeurCaracteristiqueReleveId) {
        final EquipementValeurCaractListeReleve entity = createEntity();
        entity.EquipementValeurCaracteristiqueReleveId = equipementValeurCaracteristiqueReleveId;
        return entity;
    }

    /**
     * The LEFT JOIN keeps rows whose list id has no match in the list table, with listeLibelle
     * null. The id is formatted straight into the SQL text, so a null id gives "= null", which
     * matches no row.
     */
    protected String getValeursCaracteristiquesListeRelevesQuery(Long equipementValeurCaracteristiqueReleveId) {
        final EquipementValeurCaractListeReleveTable evclrTable = getTable();
        final CaracteristiqueListesTable croisementTable = new CaracteristiqueListesTable();

        return String.format("SELECT vcrl.%s, vcrl.%s, ctListe.%s listeLibelle FROM %s vcrl LEFT JOIN %s ctListe ON ctListe.%s = vcrl.%s WHERE vcrl.%s = %s ORDER BY ctListe.%s",
                evclrTable.EquipementValeurCaracteristiqueReleveId,
                evclrTable.CaracteristiqueListeId,
                croisementTable.Libelle,
                evclrTable.getTableName(),
                croisementTable.getTableName(),
                croisementTable.Id,
                evclrTable.CaracteristiqueListeId,
                evclrTable.EquipementValeurCaracteristiqueReleveId,
                equipementValeurCaracteristiqueReleveId,
                croisementTable.Libelle);
    }

    @Override
    protected Long synchronizationInsert(ContentValues values) {
        long id;

        // From Android N, insertOrThrow raises an exception when the insert fails. The older path
        // compiles its own statement and turns the -1 failure code into null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            id = db.insertOrThrow(getTable().getTableName(), null, values);
        else {
            SQLiteStatement insertStatement = createInsertStatement(values);
            try {
                insertStatement.clearBindings();
                bindArgs(insertStatement, values);
                id = insertStatement.executeInsert();
            } finally {
                insertStatement.close();
            }
            if (id == -1)
                return null;
        }

        return id;
    }

    /**
     * Builds one placeholder per entry, in valueSet iteration order: keys A and B give INSERT INTO
     * table (A, B) VALUES (?, ?). The caller binds the values afterwards.
     */
    private SQLiteStatement createInsertStatement(ContentValues values) {
        String columns = "";
        String values2 = "";

        for (Map.Entry<String, Object> e : values.valueSet()) {
            if (!columns.equals("")) {
                columns += ", ";
                values2 += ", ";
            }
            columns += e.getKey();
            values2 += "?";
        }

        return db.compileStatement(String.format("INSERT INTO %s (%s) VALUES (%s)", getTable().getTableName(), columns, values2));
    }

    @Override
    public void synchronizationReplace(Hashtable<String, TreeSet<Long>> synchronizationEntities, JsonArray jsonEntities) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, NoSuchFieldException, IOException {
        db = getWritableDatabase();

        for (JsonElement el : jsonEntities) {
            final ContentValues values = getContentValues();
            final JsonObject jEntity = el.getAsJsonObject();

            for (final String columnName : dbColumns.keySet()) {
                final Field field = dbColumns.get(columnName);
                final String jName = getColumnName(field, JsonPropertyName.class);

                // A property that is missing, or that holds an object, an array or null, leaves
                // its column out of the insert.
                if (jEntity.has(jName)) {
                    final JsonElement element = jEntity.get(jName);
                    if (element.isJsonPrimitive())
                        setValue(columnName, values, element.getAsJsonPrimitive());
                }
            }

            // Put after the field loop, so it replaces any value the loop stored under this key.
            // Rows coming from synchronization are stored as Unchanged.
            values.put("EtatEntite", EntityState.Unchanged.getValue());

            // The returned id is not used here. On N and later a failing insert throws out of the
            // loop, and the remaining entries are not processed.
            synchronizationInsert(values);
        }
    }

    public Cursor getCursor(long equipementValeurCaracteristiqueReleveId) {
        final SQLiteDatabase db = getReadableDatabase();
        return db.rawQuery(getValeursCaracteristiquesListeRelevesQuery(equipementValeurCaracteristiqueReleveId), null);
    }
}
