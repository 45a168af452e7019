/*
 * Synchronizes and reads the relevés of equipment characteristic values, and passes each relevé's
 * nested list choices to EquipementValeursCaracteristiquesListesReleveRepository.
 * synchronizationReplace flattens every server object, together with its
 * ValeurCaracteristiqueReleve child, into one ContentValues row and stores it with insertOrUpdate.
 * It then hands the child's ValeurCaracteristiqueListeReleves array to the list repository. Both
 * query builders join each relevé to the characteristic list table, expose the label as
 * listeLibelle and sort by DateReleve; getCursor uses the filtered one. synchronizationInsert and
 * createInsertStatement depend on the db handle opened by synchronizationReplace.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.contracts.data.repositories.IRepositoryObjectBase;
import weltafen.atal.data.annotations.Column;
import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.EquipementValeurCaracteristiqueReleve;
import weltafen.atal.data.tables.CaracteristiqueListesTable;
import weltafen.atal.data.tables.EquipementValeurCaracteristiqueReleveTable;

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

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeSet;

public class EquipementValeursCaracteristiquesReleveRepository extends ValeursCaracteristiquesReleveRepository<EquipementValeurCaracteristiqueReleve, EquipementValeurCaracteristiqueReleveTable> {
    /**
     * Looked up once per instance. It receives the nested list-choice arrays during
     * synchronization.
     */
    private final IRepositoryObjectBase evclrRepository = getRepository(EquipementValeursCaracteristiquesListesReleveRepository.class);
    private final Map<String, Field> dbColumns = getColumns(createEntity(), Column.class, true);
    /**
     * Writable handle assigned at the start of synchronizationReplace. The insert helpers use it,
     * so they need that call to have happened first.
     */
    private SQLiteDatabase db;

    public EquipementValeursCaracteristiquesReleveRepository(Context context) {
        super(new EquipementValeurCaracteristiqueReleveTable(), context);
    }

    @Override
    public String getEntitiesIdentifier() {
        return "EquipementValeurCaracteristiqueReleve";
    }

    @Override
    protected String getBaseUrl() {
        return "EquipementReleveCaracteristiques";
    }

    @Override
    protected EquipementValeurCaracteristiqueReleve createEntity() {
        return new EquipementValeurCaracteristiqueReleve();
    }

    /**
     * Sets only the parent characteristic value id; every other field keeps its default.
     */
    @Override
    protected EquipementValeurCaracteristiqueReleve createEntity(long valeurCaracteristiqueId) {
        final EquipementValeurCaracteristiqueReleve releve = createEntity();
        releve.equipementValeurCaracteristiqueId = valeurCaracteristiqueId;
        return releve;
    }

    /**
     * Unfiltered variant that returns every relevé in the table. Relevés without a matching list
     * entry still appear, with listeLibelle null.
     */
    @Override
    protected String getValeursCaracteristiquesReleveQuery() {
        final EquipementValeurCaracteristiqueReleveTable VCRElevesTable = getTable();
        final CaracteristiqueListesTable caracteristiqueListesTable = new CaracteristiqueListesTable();

        return String.format("SELECT vcr.%s, vcr.%s, vcr.%s, vcr.%s, vcr.%s, vcr.%s, vcr.%s, ctListe.%s listeLibelle FROM %s vcr LEFT JOIN %s ctListe ON ctListe.%s = vcr.%s ORDER BY vcr.%s",
                VCRElevesTable.Id,
                VCRElevesTable.EquipementValeurCaracteristiqueId,
                VCRElevesTable.DateReleve,
                VCRElevesTable.CaracteristiqueListeId,
                VCRElevesTable.ValeurNumerique,
                VCRElevesTable.ValeurDate,
                VCRElevesTable.ValeurTexte,
                caracteristiqueListesTable.Libelle,
                VCRElevesTable.getTableName(),
                caracteristiqueListesTable.getTableName(),
                caracteristiqueListesTable.Id,
                VCRElevesTable.CaracteristiqueListeId,
                VCRElevesTable.DateReleve);
    }

    /**
     * Same columns and join as the unfiltered query, restricted to one characteristic value id.
     * The id goes into the SQL text as formatted, so a null id gives "= null" and no rows.
     */
    protected String getValeursCaracteristiquesReleveQuery(Long equipementValeurCaracteristiqueId) {
        final EquipementValeurCaracteristiqueReleveTable VCRElevesTable = getTable();
        final CaracteristiqueListesTable caracteristiqueListesTable = new CaracteristiqueListesTable();

        return String.format("SELECT vcr.%s, vcr.%s, vcr.%s, vcr.%s, vcr.%s, vcr.%s, vcr.%s, ctListe.%s listeLibelle FROM %s vcr LEFT JOIN %s ctListe ON ctListe.%s = vcr.%s WHERE vcr.%s = %s ORDER BY vcr.%s",
                VCRElevesTable.Id,
                VCRElevesTable.EquipementValeurCaracteristiqueId,
                VCRElevesTable.DateReleve,
                VCRElevesTable.CaracteristiqueListeId,
                VCRElevesTable.ValeurNumerique,
                VCRElevesTable.ValeurDate,
                VCRElevesTable.ValeurTexte,
                caracteristiqueListesTable.Libelle,
                VCRElevesTable.getTableName(),
                caracteristiqueListesTable.getTableName(),
                caracteristiqueListesTable.Id,
                VCRElevesTable.CaracteristiqueListeId,
                VCRElevesTable.EquipementValeurCaracteristiqueId,
                equipementValeurCaracteristiqueId,
                VCRElevesTable.DateReleve);
    }

    @Override
    protected Long synchronizationInsert(ContentValues values) {
        long id;

        // From Android N a failed insert throws. Before N, the compiled statement returns -1 on
        // failure, which is reported as null.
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
     * table (A, B) VALUES (?, ?). Values are bound by the caller.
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

            // First pass: fills the columns from the relevé object itself. Non-primitive or null
            // properties are skipped.
            for (final String columnName : dbColumns.keySet()) {
                final Field field = dbColumns.get(columnName);
                final String jName = getColumnName(field, JsonPropertyName.class);

                if (jEntity.has(jName)) {
                    final JsonElement element = jEntity.get(jName);
                    if (element.isJsonPrimitive())
                        setValue(columnName, values, element.getAsJsonPrimitive());
                }
            }

            // When present and not null, this property must be a JSON object; Gson throws if it is
            // of another kind.
            final JsonObject childEntity = jEntity.has("ValeurCaracteristiqueReleve") && !jEntity.get("ValeurCaracteristiqueReleve").isJsonNull() ? jEntity.get("ValeurCaracteristiqueReleve").getAsJsonObject() : null;
            // Second pass over the same columns, reading the child object. A column found in both
            // places takes the child's value, because it is written last.
            if (childEntity != null) {
                for (final String columnName : dbColumns.keySet()) {
                    final Field field = dbColumns.get(columnName);
                    final String jName = getColumnName(field, JsonPropertyName.class);

                    if (childEntity.has(jName)) {
                        final JsonElement element = childEntity.get(jName);
                        if (element.isJsonPrimitive())
                            setValue(columnName, values, element.getAsJsonPrimitive());
                    }
                }
            }

            // Written after both passes, so it overrides any state value taken from either JSON
            // object.
            values.put("EtatEntite", EntityState.Unchanged.getValue());

            // The entity carries only the id. When the JSON had no _id, entity.id keeps its
            // default.
            final EquipementValeurCaracteristiqueReleve entity = createEntity();
            if (values.containsKey("_id"))
                entity.id= values.getAsLong("_id");

            insertOrUpdate(entity, values);

            // List choices are read only from the child object. An absent, null or empty array
            // triggers no nested call.
            if (childEntity != null && childEntity.has("ValeurCaracteristiqueListeReleves")) {
                final JsonElement value = childEntity.get("ValeurCaracteristiqueListeReleves");
                // The continue only moves on to the next JSON entry, because nothing follows it in
                // the loop body.
                if (!(value!=null && !value.isJsonNull())) continue;
                // getAsJsonArray casts the value, so a value that is not an array throws and ends
                // the whole synchronization.
                final JsonArray jrelevesCaracteristiquesListes = childEntity.getAsJsonArray("ValeurCaracteristiqueListeReleves");
                if (jrelevesCaracteristiquesListes.size() > 0)
                    try {
                        // Passes the same synchronizationEntities map down. A constraint violation
                        // raised by the list repository is caught, so the loop goes on with the
                        // next relevé.
                        evclrRepository.synchronizationReplace(synchronizationEntities, jrelevesCaracteristiquesListes);
                    }
                    catch (SQLiteConstraintException sqlConstEx) {
                        // violation de contrainte ignorée
                    }
            }
        }
    }

    /**
     * Returns the joined relevés of one characteristic value in DateReleve order. The caller owns
     * the cursor and has to close it.
     */
    public Cursor getCursor(long equipementValeurCaracterisitiqueId) {
        final SQLiteDatabase db = getReadableDatabase();
        return db.rawQuery(getValeursCaracteristiquesReleveQuery(equipementValeurCaracterisitiqueId), null);
    }
}
