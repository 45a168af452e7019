/*
 * Reads and writes tiers rows that hold a given role by joining the tiers table to the tiers-role
 * table. Read queries keep only rows whose RestrictedDemandeur column is 0 or whose id equals a
 * bound id. Two cursor methods feed name-sorted pickers: one adds an "(Aucun)" row with _id 0, and
 * the other applies a LIKE filter on the name. getRestricted returns whole rows sorted by name and
 * then first name. The synchronization methods turn JSON or ContentValues into rows by inserting
 * first and, on a constraint violation, rebuilding the inherited updateStatement and updating the
 * row keyed by "_id".
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.annotations.Column;
import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.models.Role;
import weltafen.atal.data.models.Tiers;
import weltafen.atal.data.tables.TiersRoleTable;
import weltafen.atal.data.tables.TiersTable;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeSet;

public class ServicesDemandeursRepository extends TiersRepository {
    public ServicesDemandeursRepository(Context context) { super(context); }

    @Override
    public String getBaseUrl() { return "Tiers/ServicesDemandeurs"; }
    @Override
    public String getCountUrl() { return "Tiers/ServicesDemandeursCount"; }
    @Override
    public String getGetIdentifiersUrl() { return "Tiers/ServicesDemandeursIdentifiers"; }

    /**
     * The first SELECT adds a fixed row with _id 0 and name "(Aucun)", which gives a picker a
     * "none" choice; UNION also drops duplicate rows. The second bound argument is 0, so the id
     * clause only admits an id of 0, and real tiers pass only when RestrictedDemandeur is 0.
     * Format index 7 inserts the UNICODE collation into the ORDER BY.
     */
    public Cursor getAllServicesExecutantForFilter(Role role) {
        TiersTable table = getTable();
        TiersRoleTable trTable = new TiersRoleTable();

        return getReadableDatabase().rawQuery(String.format(
                "SELECT 0 as _id, '(Aucun)' as Nom " +
                "UNION " +
                "SELECT t.%4$s, t.%6$s " +
                "FROM %1$s t " +
                "JOIN %2$s tr ON tr.%3$s = t.%4$s " +
                "WHERE tr.%5$s = ? AND (t.%8$s = 0 OR t.%4$s = ?) " +
                "ORDER BY t.%6$s %7$s ASC",
                table.getTableName(),
                trTable.getTableName(),
                trTable.TiersId,
                table.Id,
                trTable.RoleId,
                table.Nom,
                " COLLATE UNICODE",
                table.RestrictedDemandeur),
                new String[] {
                String.valueOf(role.getValue()),
                String.valueOf(0) });
    }

    public Cursor getServicesDemandeursDataFilter(Role role, CharSequence filter) {
        TiersTable table = getTable();
        TiersRoleTable trTable = new TiersRoleTable();

        List<String> params = new ArrayList<>();
        params.add(String.valueOf(role.getValue()));
        params.add(String.valueOf(0));
        // The filter is lower-cased in the default locale and wrapped in wildcards, so "Dup"
        // becomes "%dup%" and matches any name containing it; a null or empty filter becomes "%",
        // which matches every name.
        params.add(TextUtils.isEmpty(filter) ? "%" : String.format("%%%s%%", filter.toString().toLowerCase(Locale.getDefault())));

        return getReadableDatabase().rawQuery(String.format(
                "SELECT t.%4$s, t.%6$s " +
                        "FROM %1$s t " +
                        "JOIN %2$s tr ON tr.%3$s = t.%4$s " +
                        "WHERE tr.%5$s = ? AND (t.%8$s = 0 OR t.%4$s = ?) AND t.%6$s LIKE ? " +
                        "ORDER BY t.%6$s %7$s ASC",
                table.getTableName(),
                trTable.getTableName(),
                trTable.TiersId,
                table.Id,
                trTable.RoleId,
                table.Nom,
                " COLLATE UNICODE",
                table.RestrictedDemandeur),
                params.toArray(new String[params.size()]));
    }

    @Override
    public Cursor getRestricted(Role role, Long currentTiersId) {
        TiersTable table = getTable();
        TiersRoleTable trTable = new TiersRoleTable();
        // A null current id becomes 0, which leaves only unrestricted tiers. A real id keeps that
        // one tier even when it is restricted; for example, id 42 with RestrictedDemandeur 1 is
        // still returned.
        long id = currentTiersId != null ? currentTiersId : 0;

        return getReadableDatabase().rawQuery(String.format(
                "SELECT t.* FROM %1$s t " +
                        "JOIN %2$s tr ON tr.%3$s = t.%4$s " +
                        "WHERE tr.%5$s = ? AND (t.%8$s = 0 OR t.%4$s = ?) " +
                        "ORDER BY t.%6$s  COLLATE UNICODE ASC, t.%7$s COLLATE UNICODE ASC",
                table.getTableName(),
                trTable.getTableName(),
                trTable.TiersId,
                table.Id,
                trTable.RoleId,
                table.Nom,
                table.Prenom,
                table.RestrictedDemandeur),
                new String[] {
                        String.valueOf(role.getValue()),
                        String.valueOf(id) });
    }

    @Override
    protected Long synchronizationReplace(ContentValues values) {
        // Whatever value the server sent, rows written by the general synchronization are stored
        // with RestrictedDemandeur 0. Removing Restricted and RestrictedExecutantOR leaves them
        // out of the statement, so an insert gets the column defaults and an update keeps the
        // stored values.
        if(values.containsKey(TiersTable.RestrictedDemandeur)) values.remove(TiersTable.RestrictedDemandeur);
		values.put(TiersTable.RestrictedDemandeur, 0);
        if(values.containsKey(TiersTable.Restricted)) values.remove(TiersTable.Restricted);
        if(values.containsKey(TiersTable.RestrictedExecutantOR)) values.remove(TiersTable.RestrictedExecutantOR);
        try {
            return synchronizationInsert(values);
        }
        catch(SQLiteConstraintException e) {
            // A constraint failure on insert is handled as "row already exists", so the same
            // values are written as an update to the row whose id is "_id".
            Long id = values.getAsLong("_id");
            // The statement is rebuilt on every conflict because its column list comes from these
            // particular values, which can differ from call to call.
            if (updateStatement != null)
                updateStatement.close();
            updateStatement = createUpdateStatement(values);
            updateStatement.clearBindings();

            bindArgs(updateStatement, values);

            // The values fill parameters 1 through size, so the id takes the next slot. For
            // example, with 5 values the id is bound at position 6.
            updateStatement.bindLong(values.size() + 1, id);
            // If no row has that id, the conflict came from another constraint, so the original
            // exception is rethrown instead of reporting a write that did not happen.
            if (updateStatement.executeUpdateDelete() == 0)
                throw e;

            return id;
        }
    }

    @Override
    public long synchronizationReplaceRestricted(Hashtable<String, TreeSet<Long>> identifiers, JsonObject jsonObject) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, NoSuchFieldException, IOException {
        // All four restricted flags default to true, so any column the JSON omits stores the tier
        // as restricted. The column and JSON-property field maps are built from this entity and
        // passed to the overload below.
        Tiers dataDefaultValues = createEntity();
        dataDefaultValues.restricted = true;
        dataDefaultValues.restrictedDemandeur = true;
        dataDefaultValues.restrictedExecutantOR = true;
        dataDefaultValues.restrictedGestionnaireInter = true;
        Map<String, Field> dataColumns = getColumns(dataDefaultValues, Column.class, includeBaseClassFields());
        Map<String, Field> dataJsonProperties = getColumns(dataDefaultValues, JsonPropertyName.class, includeBaseClassFields());
        return synchronizationReplaceRestricted(identifiers, dataDefaultValues, dataColumns, dataJsonProperties, jsonObject);
    }

    @Override
    protected long synchronizationReplaceRestricted(Hashtable<String, TreeSet<Long>> identifiers, Tiers dataDefaultValues, Map<String, Field> dataColumns, Map<String, Field> dataJsonProperties, JsonObject jsonObject) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, NoSuchFieldException, IOException {
        ContentValues values = getContentValues();
        // For each mapped column, a present JSON property supplies the value and a JSON null
        // stores null. A property holding an object or an array is skipped, which leaves that
        // column out of the values. A property that is absent takes the field value from the
        // defaults entity.
        for (String columnName : dataColumns.keySet()) {
            Field field = dataColumns.get(columnName);
            String jsonPropertyName = getColumnName(field, JsonPropertyName.class);

            if (jsonObject.has(jsonPropertyName)) {
                JsonElement valueElement = jsonObject.get(jsonPropertyName);
                if (valueElement == null || valueElement.isJsonNull()) {
                    setValue(columnName, values, null);
                } else if (valueElement.isJsonPrimitive()) {
                    setValue(columnName, values, valueElement.getAsJsonPrimitive());
                }
            } else {
                setValue(columnName, values, field.get(dataDefaultValues));
            }
        }
        // The replacing hook runs before the write; the replaced hook runs only when the write
        // returned an id other than -1.
        synchronizationReplacing(identifiers, jsonObject, values);
        long id = synchronizationReplaceRestricted(values);
        if (id != -1) {
            synchronizationReplaced(identifiers, jsonObject, id);
        }
        return id;
    }

    @Override
    protected Long synchronizationReplaceRestricted(ContentValues values) {
        // The insert-then-update fallback is the same as in synchronizationReplace, except that
        // these values keep every restricted flag they carry.
        try {
            return synchronizationInsert(values);
        }
        catch(SQLiteConstraintException e) {
            Long id = values.getAsLong("_id");
            if (updateStatement != null)
                updateStatement.close();
            updateStatement = createUpdateStatement(values);
            updateStatement.clearBindings();

            bindArgs(updateStatement, values);

            updateStatement.bindLong(values.size() + 1, id);
            if (updateStatement.executeUpdateDelete() == 0)
                throw e;

            return id;
        }
    }
}
