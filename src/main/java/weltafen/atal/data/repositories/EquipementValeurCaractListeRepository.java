/*
 * Stores and syncs the list entries chosen for an equipment characteristic value, joined to the
 * characteristic list labels. The constructor resolves the Column-annotated fields once and keeps
 * them in dbColumns for every sync. synchronizationReplace first assigns the writable database to
 * the db field, which synchronizationInsert and createInsertStatement rely on. It then copies
 * primitive JSON values into ContentValues and inserts each row directly. A row is identified by
 * the pair (EquipementValeurCaracteristiqueId, CaracteristiqueListeId): delete matches on that
 * pair, and insertOrUpdate removes _id and TimeStamp before handing the values to replace.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.annotations.Column;
import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.EquipementValeurCaractListe;
import weltafen.atal.data.tables.CaracteristiqueListesTable;
import weltafen.atal.data.tables.EquipementValeurCaractListeTable;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.provider.BaseColumns;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeSet;

public class EquipementValeurCaractListeRepository extends ValeurCaractListeRepository<EquipementValeurCaractListe, EquipementValeurCaractListeTable> {
    /**
     * Built once in the constructor with base-class fields included, and reused by every
     * synchronizationReplace call.
     */
    private final Map<String, Field> dbColumns;
    /**
     * Null until synchronizationReplace runs, so synchronizationInsert must not be called before
     * that.
     */
    private SQLiteDatabase db;

    public EquipementValeurCaractListeRepository(Context context) {
        super(new EquipementValeurCaractListeTable(), context);
        dbColumns = getColumns(createEntity(), Column.class, true);
    }

    @Override
    public String getEntitiesIdentifier() {
        return "EquipementValeurCaractListe";
    }

    @Override
    protected String getBaseUrl() {
        return "EquipementValeurCaractListe";
    }

    @Override
    protected EquipementValeurCaractListe createEntity() {
        return new EquipementValeurCaractListe();
    }

    @Override
    protected EquipementValeurCaractListe createEntity(long equipementValeurCaracteristiqueId) {
        EquipementValeurCaractListe equipementValeurCaractListe = createEntity();
        equipementValeurCaractListe.equipementValeurCaracteristiqueId = equipementValeurCaracteristiqueId;
        return equipementValeurCaractListe;
    }

    @Override
    protected String getValeursCaracteristiquesListeQuery(Long valeurCaracteristiqueId) {
        EquipementValeurCaractListeTable table = getTable();
        CaracteristiqueListesTable listesTable = new CaracteristiqueListesTable();

        // An inner JOIN drops rows whose list id has no matching list entry. Rows are sorted by
        // list label, and the parent id is written into the SQL text rather than bound.
        return String.format("SELECT vcl.%s, vcl.%s, vcl.%s, ctListe.%s listeLibelle " +
                        "FROM %s vcl " +
                        "JOIN %s ctListe ON ctListe.%s = vcl.%s " +
                        "WHERE vcl.%s = %s " +
                        "ORDER BY ctListe.%s",
                table.EquipementValeurCaracteristiqueId,
                table.CaracteristiqueListeId,
                table.EtatEntite,
                listesTable.Libelle,
                table.getTableName(),
                listesTable.getTableName(),
                listesTable.Id,
                table.CaracteristiqueListeId,
                table.EquipementValeurCaracteristiqueId,
                valeurCaracteristiqueId,
                listesTable.Libelle);
    }

    @Override
    protected Long synchronizationInsert(ContentValues values) {
        // From API 24 (N) insertOrThrow raises on failure; older levels compile an INSERT from the
        // present keys and map an executeInsert result of -1 to null.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            long id = db.insertOrThrow(getTable().getTableName(), null, values);
            return id;
        }else {
            SQLiteStatement statement = createInsertStatement(values);
            try {
                statement.clearBindings();
                bindArgs(statement, values);
                long id = statement.executeInsert();
                if (id != -1) {
                    return id;
                }
                return null;
            } finally {
                // Closing in finally frees the statement even if binding or executing throws.
                statement.close();
            }
        }
    }

    private SQLiteStatement createInsertStatement(ContentValues values) {
        String columnsName = "";
        String values_str = "";
        // The column and placeholder lists grow together in valueSet order, so two keys A and B
        // give "(A, B) VALUES (?, ?)".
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

        for (JsonElement json : jsonArray) {
            ContentValues values = getContentValues();
            JsonObject jsonObject = json.getAsJsonObject();

            // Only primitive values are copied. A JSON null is not a primitive, so a null in the
            // payload leaves the column out instead of storing null.
            for (String field : dbColumns.keySet()) {
                String key = getColumnName(dbColumns.get(field), JsonPropertyName.class);
                if (jsonObject.has(key) == false)
                    continue;
                JsonElement obj = jsonObject.get(key);

                if (obj.isJsonPrimitive() == true) {
                    setValue(field, values, obj.getAsJsonPrimitive());
                }
            }
            // Applied after the columns, so the row is always stored with EntityState.Unchanged
            // whatever the JSON says.
            values.put("EtatEntite", EntityState.Unchanged.getValue());
            try {
                // Rows are inserted directly rather than through insertOrUpdate, and a
                // SQLiteConstraintException for one row is caught so the remaining rows are still
                // processed.
                synchronizationInsert(values);
            }catch (SQLiteConstraintException e) {
                e.getLocalizedMessage();
            }
        }
    }

    @Override
    public void delete(EquipementValeurCaractListe entity) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try{
            EquipementValeurCaractListeTable equipementValeurCaractListeTable = getTable();
            // Rows are matched on the two-id pair rather than _id, so every row with that parent
            // id and list id is removed inside one transaction.
            db.delete(equipementValeurCaractListeTable.getTableName(),
                    String.format("%s = ? AND %s = ?",equipementValeurCaractListeTable.EquipementValeurCaracteristiqueId
                            ,equipementValeurCaractListeTable.CaracteristiqueListeId),
                    new String[]{
                            String.valueOf(entity.equipementValeurCaracteristiqueId),
                            String.valueOf(entity.caracteristiqueListeId)
                    });
            db.setTransactionSuccessful();
        }finally {
            db.endTransaction();
        }
    }

    @Override
    protected Long insertOrUpdate(EquipementValeurCaractListe entity, ContentValues values) {
        EquipementValeurCaractListeTable table = getTable();
        // _id and the TimeStamp column are removed so neither is written. replace receives the
        // remaining values, and the method always returns null rather than a row id.
        values.remove(BaseColumns._ID);
        values.remove(table.TimeStamp);
        replace(getTable().getTableName(), values, null, null);
        return null;
    }

}
