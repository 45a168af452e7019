/*
 * Keeps the rows that link an ElementDeclaratifValeurCaracteristique to its chosen
 * CaracteristiqueListe entries; local deletes match on that pair of ids. synchronizationReplace
 * writes server JSON straight into the table. It stores the writable database in the db field,
 * which synchronizationInsert and createInsertStatement then read, so it must run before them.
 * Local edits go through insertOrUpdate and delete, and the list query joins in each entry's
 * label.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.annotations.Column;
import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.models.ElementValeurCaractListe;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.tables.CaracteristiqueListesTable;
import weltafen.atal.data.tables.ElementValeurCaractListeTable;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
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

public class ElementValeurCaractListeRepository extends ValeurCaractListeRepository<ElementValeurCaractListe, ElementValeurCaractListeTable> {

    private SQLiteDatabase db;

    public ElementValeurCaractListeRepository(Context context) {
        super(new ElementValeurCaractListeTable(), context);
    }

    @Override
    public String getEntitiesIdentifier() {
        return "ElementValeurCaractListe";
    }

    @Override
    protected String getBaseUrl() {
        return "ElementValeurCaractListe";
    }

    @Override
    protected ElementValeurCaractListe createEntity() {
        return new ElementValeurCaractListe();
    }

    @Override
    protected ElementValeurCaractListe createEntity(long elementDeclaratifValeurCaracteristiqueId) {
        ElementValeurCaractListe valeurCaracteristiqueListe = createEntity();
        valeurCaracteristiqueListe.elementDeclaratifValeurCaracteristiqueId = elementDeclaratifValeurCaracteristiqueId;
        return valeurCaracteristiqueListe;
    }

    @Override
    protected String getValeursCaracteristiquesListeQuery(Long caracteristiqueElementValeurId) {
        ElementValeurCaractListeTable table = this.getTable();

        CaracteristiqueListesTable listesTable = new CaracteristiqueListesTable();

        return String.format("SELECT vcl.%s, vcl.%s, vcl.%s, ctListe.%s listeLibelle FROM %s vcl JOIN %s ctListe ON ctListe.%s = vcl.%s WHERE vcl.%s = %s ORDER BY ctListe.%s",
                "ElementDeclaratifValeurCaracteristiqueId", "CaracteristiqueListeId", "EtatEntite", "Libelle", table.getTableName(), listesTable.getTableName(), listesTable.Id, "CaracteristiqueListeId",
                "ElementDeclaratifValeurCaracteristiqueId", caracteristiqueElementValeurId, "Libelle");
    }

    @Override
    protected Long synchronizationInsert(ContentValues values) {
        Long newId;

        // From API level 24 the framework insert is used, and it throws on failure. Older levels
        // compile and run the INSERT by hand, where executeInsert returns -1 on failure and that
        // becomes null.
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
     * Columns and placeholders are built in one pass over valueSet so they line up; for example,
     * keys A and B give "(A, B) VALUES (?, ?)". The values are then bound against these
     * placeholders.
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
        // The db field is set first because both insert paths read it.
        this.db = this.getWritableDatabase();

        // The Column-annotated fields of a blank entity give the table columns, and each field's
        // JsonPropertyName gives the JSON key to read.
        Map<String, Field> columns = this.getColumns(this.createEntity(), Column.class, this.includeBaseClassFields());

        for (JsonElement entityElement : entities) {
            ContentValues values = this.getContentValues();
            JsonObject entity = entityElement.getAsJsonObject();

            for (String key : columns.keySet()) {
                Field field = columns.get(key);

                String propertyName = getColumnName(field, JsonPropertyName.class);

                // A missing property keeps whatever getContentValues supplied, and a JSON null
                // stores null. Objects and arrays are skipped.
                if (entity.has(propertyName)) {
                    JsonElement valueElement = entity.get(propertyName);

                    if (valueElement == null || valueElement.isJsonNull()) {
                        setValue(key, values, null);
                    } else if (valueElement.isJsonPrimitive()) {
                        setValue(key, values, valueElement.getAsJsonPrimitive());
                    }
                }
            }

            // Server rows are stored as Unchanged, so they are not taken for pending local
            // changes.
            values.put("EtatEntite", EntityState.Unchanged.getValue());

            try {
                // A constraint violation skips only that row, and the loop goes on with the next
                // entity.
                this.synchronizationInsert(values);
            } catch (SQLiteConstraintException e) {
                // Les violations de contrainte sont ignorées
            }
        }
    }

    @Override
    public void delete(ElementValeurCaractListe elementValeurCaractListe) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // Deletes by the pair of element id and list id rather than by row id, inside a
        // transaction.
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();

        try {
            ElementValeurCaractListeTable table = this.getTable();

            db.delete(table.getTableName(), String.format("%s = ? AND %s = ?", "ElementDeclaratifValeurCaracteristiqueId", "CaracteristiqueListeId"),
                    new String[]{String.valueOf(elementValeurCaractListe.elementDeclaratifValeurCaracteristiqueId), String.valueOf(elementValeurCaractListe.caracteristiqueListeId)});

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    protected Long insertOrUpdate(ElementValeurCaractListe entity, ContentValues values) {
        ElementValeurCaractListeTable table = this.getTable();

        // The row id and TimeStamp are dropped, so only the remaining columns reach replace. No
        // row id is reported back, hence the null return.
        values.remove("_id");
        values.remove("TimeStamp");

        this.replace(this.getTable().getTableName(), values, null, null);

        return null;
    }
}
