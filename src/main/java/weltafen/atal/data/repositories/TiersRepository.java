/*
 * Reads and writes tiers rows in SQLite. Query methods build SQL with String.format, inlining
 * table names, column names and type values, and binding the search pattern and most role and
 * tiers ids as arguments; the methods that return a Cursor leave it open. Synchronization turns a
 * JSON object into ContentValues and inserts the row. On a constraint failure it updates the row
 * by _id through the inherited updateStatement, then records the tiers' role and activity-type
 * links through TiersRoleRepository and TiersTypeActiviteRepository. There are two write paths:
 * the normal replace forces every stored tiers to unrestricted, while the restricted replace
 * starts from a Tiers with all four restriction flags set.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.contracts.data.repositories.IRepositorySearchNumero;
import weltafen.atal.data.annotations.Column;
import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.models.EnumUtils;
import weltafen.atal.data.models.Role;
import weltafen.atal.data.models.Tiers;
import weltafen.atal.data.models.TiersRole;
import weltafen.atal.data.models.TiersTypeActivite;
import weltafen.atal.data.models.TypeTiers;
import weltafen.atal.data.tables.TiersRoleTable;
import weltafen.atal.data.tables.TiersTable;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.JsonArray;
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
import java.util.TreeSet;

public class TiersRepository
        extends RepositoryEntityBase<Tiers, TiersTable>
        implements IRepositorySearchNumero {

    /***************************************************************************
     ******************************[ Constructeur ]*****************************
     **************************************************************************/
    public TiersRepository(Context context) {
        // Each repository owns a new TiersTable, whose name and Id column every query below reads
        // through getTable().
        super(new TiersTable(), context);
    }

    /***************************************************************************
     ********************************[ Identifiers ]****************************
     **************************************************************************/
    @Override
    public String[] getEntitiesIdentifiers() {
        // Both identifiers are served by this one repository and its single table.
        return new String[]{
                "Tiers",
                "Agent"
        };
    }

    /***************************************************************************
     ***************************[ Abstract Methods ]****************************
     **************************************************************************/
    @Override
    protected Tiers createEntity() {
        // A fresh Tiers also serves as the default-value source in
        // synchronizationReplaceRestricted, where columns missing from the JSON read its fields.
        return new Tiers();
    }

    /***************************************************************************
     *****************************[ Public Methods ]****************************
     **************************************************************************/
    public Cursor get(Role role) {
        TiersTable table = getTable();
        TiersRoleTable rolesTable = new TiersRoleTable();

        SQLiteDatabase database = getReadableDatabase();

        // The inner join keeps only tiers linked to the role, with role.getValue() bound as the
        // only argument; results sort by Nom then Prenom with Android's UNICODE collation.
        return database.rawQuery(
                String.format(
                        "SELECT t.* " +
                                "FROM %1$s t " +
                                "JOIN %2$s tr ON tr.%3$s = t.%4$s " +
                                "WHERE tr.%5$s = ? " +
                                "ORDER BY t.%6$s  COLLATE UNICODE ASC, t.%7$s COLLATE UNICODE ASC",
                        table.getTableName(),
                        rolesTable.getTableName(),
                        "TiersId",
                        table.Id,
                        "RoleId",
                        "Nom",
                        "Prenom"),
                new String[]{
                        String.valueOf(role.getValue())
                });
    }

    /**
     * Lists tiers whose Type equals the Service value, optionally filtered by a search text
     * matched against Nom and against either CodeAnalytique (when isScanOnCodeAnalytique) or
     * Numero.
     */
    public Cursor getServices(CharSequence constraint, boolean isScanOnCodeAnalytique) {
        TiersTable table = getTable();

        List<String> selectionArgs = new ArrayList<>();

        // An empty or null constraint adds no argument and no filter; otherwise it becomes a
        // lowercased contains-pattern, for example Ab becomes %ab%.
        if (!TextUtils.isEmpty(constraint)) {
            selectionArgs.add(String.format(
                    "%%%s%%",
                    constraint.toString().toLowerCase(Locale.getDefault())));
        }

        // The named parameter @constraint appears twice, but SQLite gives both uses the same
        // index, so the one pattern argument feeds both LIKE tests. Ordering puts rows whose sort
        // key IS NULL last (false sorts as 0 before true as 1), then the key ascending, then Nom.
        String query = new StringBuilder("SELECT * FROM %1$s WHERE %2$s = %3$s ")
                .append(TextUtils.isEmpty(constraint) ? "" :
                        new StringBuilder("AND (lower(%4$s) LIKE @constraint ")
                                .append(isScanOnCodeAnalytique ? "OR lower(%7$s) " : "OR lower(%5$s) ")
                                .append("  LIKE @constraint) ")
                                .toString())
                .append("ORDER BY ")
                .append(isScanOnCodeAnalytique ? "%7$s" : "%5$s")
                .append(" IS NULL, ")
                .append(isScanOnCodeAnalytique ? "%7$s" : "%5$s")
                .append(" ASC, %4$s %6$s")
                .toString();

        // Positional arguments are: 1 table, 2 Type, 3 the Service value inlined, 4 Nom, 5 Numero,
        // 6 the collation suffix, 7 CodeAnalytique. Arguments not referenced by the chosen branch
        // are ignored by String.format.
        query = String.format(
                query,
                table.getTableName(),
                "Type",
                TypeTiers.Service.getValue(),
                "Nom",
                "Numero",
                " COLLATE UNICODE ASC",
                "CodeAnalytique");

        SQLiteDatabase database = getReadableDatabase();

        // The returned cursor is left open for the caller to close.
        return database
                .rawQuery(query, selectionArgs.toArray(new String[selectionArgs.size()]));
    }

    /**
     * Same search as getServices over a wider set: tiers of type Service, Fournisseur, Association
     * or DiversTiers, plus any tiers linked to the ServiceDemandeurDeFourniture role.
     */
    public Cursor getServicesForINVM(CharSequence constraint, boolean isScanOnCodeAnalytique) {
        TiersTable table = getTable();
        TiersRoleTable rolesTable = new TiersRoleTable();

        List<String> selectionArgs = new ArrayList<>();

        if (!TextUtils.isEmpty(constraint)) {
            selectionArgs.add(String.format(
                    "%%%s%%",
                    constraint.toString().toLowerCase(Locale.getDefault())));
        }

        // The LEFT JOIN yields one row per role link, or one row with null tr columns when there
        // is none, so GROUP BY t.Id folds them back into a single row per tiers. Without it, a
        // service with three roles would be listed three times.
        String query = new StringBuilder("SELECT t.* " +
                "FROM %1$s t " +
                "LEFT JOIN %11$s tr ON tr.%12$s = t.%15$s " +
                "WHERE (t.%2$s = %3$s OR t.%2$s = %8$s OR t.%2$s = %9$s OR t.%2$s = %10$s OR tr.%13$s = %14$s) ")
                .append(TextUtils.isEmpty(constraint) ? "" :
                        new StringBuilder("AND (lower(t.%4$s) LIKE @constraint ")
                                .append(isScanOnCodeAnalytique ? "OR lower(t.%7$s) " : "OR lower(t.%5$s) ")
                                .append("  LIKE @constraint) ")
                                .toString())
                .append("GROUP BY t.%15$s ")
                .append("ORDER BY ")
                .append(isScanOnCodeAnalytique ? "t.%7$s" : "t.%5$s")
                .append(" IS NULL, ")
                .append(isScanOnCodeAnalytique ? "t.%7$s" : "t.%5$s")
                .append(" ASC, t.%4$s %6$s")
                .toString();

        // Positions 8 to 15 extend the getServices set: the three extra type values, the role
        // table with its TiersId and RoleId columns, the role value, and the Id column used in the
        // join and the grouping.
        query = String.format(
                query,
                table.getTableName(),
                "Type",
                TypeTiers.Service.getValue(),
                "Nom",
                "Numero",
                " COLLATE UNICODE ASC",
                "CodeAnalytique",
                TypeTiers.Fournisseur.getValue(),
                TypeTiers.Association.getValue(),
                TypeTiers.DiversTiers.getValue(),
                rolesTable.getTableName(),
                "TiersId",
                "RoleId",
                Role.ServiceDemandeurDeFourniture.getValue(),
                table.Id);

        SQLiteDatabase database = getReadableDatabase();

        return database
                .rawQuery(query, selectionArgs.toArray(new String[selectionArgs.size()]));
    }

    /**
     * Lists tiers with the given role that are either unrestricted (Restricted = 0) or the current
     * tiers itself.
     */
    public Cursor getRestricted(Role role, Long currentTiersId) {
        TiersTable table = getTable();
        TiersRoleTable rolesTable = new TiersRoleTable();

        // A null current id becomes 0, which then lets through only rows with Restricted = 0,
        // unless some tiers has id 0.
        long tiersId = currentTiersId != null ? currentTiersId : 0L;

        SQLiteDatabase database = getReadableDatabase();

        return database.rawQuery(
                String.format(
                        "SELECT t.* " +
                                "FROM %1$s t " +
                                "JOIN %2$s tr ON tr.%3$s = t.%4$s " +
                                "WHERE tr.%5$s = ? " +
                                "AND (t.%8$s = 0 OR t.%4$s = ?) " +
                                "ORDER BY t.%6$s  COLLATE UNICODE ASC, t.%7$s COLLATE UNICODE ASC",
                        table.getTableName(),
                        rolesTable.getTableName(),
                        "TiersId",
                        table.Id,
                        "RoleId",
                        "Nom",
                        "Prenom",
                        "Restricted"),
                new String[]{
                        String.valueOf(role.getValue()),
                        String.valueOf(tiersId)
                });
    }

    public Cursor getRestrictedForFilters(Role role, Long currentTiersId) {
        TiersTable table = getTable();
        TiersRoleTable rolesTable = new TiersRoleTable();

        long tiersId = currentTiersId != null ? currentTiersId : 0L;

        SQLiteDatabase database = getReadableDatabase();

        // Adds an empty "(Aucun)" entry in front of the restricted tiers.
        return database.rawQuery(
                String.format(
                        "SELECT 0 as _id, '(Aucun)' as Nom, '(Aucun)' as Prenom " +
                                "UNION SELECT t.%4$s, t.%6$s, t.%7$s " +
                                "FROM %1$s t " +
                                "JOIN %2$s tr ON tr.%3$s = t.%4$s " +
                                "WHERE tr.%5$s = ? " +
                                "AND (t.%8$s = 0 OR t.%4$s = ?) " +
                                "ORDER BY t.%6$s  COLLATE UNICODE ASC, t.%7$s COLLATE UNICODE ASC",
                        table.getTableName(),
                        rolesTable.getTableName(),
                        "TiersId",
                        table.Id,
                        "RoleId",
                        "Nom",
                        "Prenom",
                        "Restricted"),
                new String[]{
                        String.valueOf(role.getValue()),
                        String.valueOf(tiersId)
                });
    }

    /**
     * Like getRestricted, but returns only Id, Nom and Prenom and can narrow the list by Nom with
     * a contains-pattern.
     */
    public Cursor getServiceExeDataFilter(Role role, Long currentTiersId, CharSequence constraint) {
        TiersTable table = getTable();
        TiersRoleTable rolesTable = new TiersRoleTable();

        List<String> selectionArgs = new ArrayList<>();

        long tiersId = currentTiersId != null ? currentTiersId : 0L;

        // Argument order must follow the placeholders: role, then current tiers id, then the
        // optional pattern as the third ?.
        selectionArgs.add(String.valueOf(role.getValue()));
        selectionArgs.add(String.valueOf(tiersId));

        if (!TextUtils.isEmpty(constraint)) {
            selectionArgs.add(String.format(
                    "%%%s%%",
                    constraint.toString().toLowerCase(Locale.getDefault())));
        }

        SQLiteDatabase database = getReadableDatabase();

        // The lowercased pattern is compared to Nom as stored; SQLite's default LIKE folds case
        // for ASCII letters only, so the match ignores case just for those.
        return database.rawQuery(
                String.format(
                        "SELECT t.%4$s, t.%6$s, t.%7$s " +
                                "FROM %1$s t " +
                                "JOIN %2$s tr ON tr.%3$s = t.%4$s " +
                                "WHERE tr.%5$s = ? " +
                                "AND (t.%8$s = 0 OR t.%4$s = ?) " +
                                (TextUtils.isEmpty(constraint) ? "" : "AND t.%6$s LIKE ? ") +
                                "ORDER BY t.%6$s  COLLATE UNICODE ASC, t.%7$s COLLATE UNICODE ASC",
                        table.getTableName(),
                        rolesTable.getTableName(),
                        "TiersId",
                        table.Id,
                        "RoleId",
                        "Nom",
                        "Prenom",
                        "Restricted"),
                selectionArgs.toArray(new String[selectionArgs.size()]));
    }

    /**
     * Tiers having the role, optionally narrowed by a contains-pattern on Nom.
     */
    public Cursor getCursorConstraint(Role role, CharSequence constraint) {
        TiersTable table = getTable();
        TiersRoleTable rolesTable = new TiersRoleTable();

        List<String> selectionArgs = new ArrayList<>();

        selectionArgs.add(String.valueOf(role.getValue()));

        if (!TextUtils.isEmpty(constraint)) {
            selectionArgs.add(String.format(
                    "%%%s%%",
                    constraint.toString().toLowerCase(Locale.getDefault())));
        }

        SQLiteDatabase database = getReadableDatabase();

        // The role takes the positional ? at index 1 and @constraint gets the next index, so the
        // pattern added second to selectionArgs binds to it; with no constraint only the role
        // argument is passed.
        return database.rawQuery(
                String.format(
                        "SELECT t.* " +
                                "FROM %1$s t " +
                                "JOIN %2$s tr ON tr.%3$s = t.%4$s " +
                                "WHERE tr.%5$s = ? " +
                                (TextUtils.isEmpty(constraint) ? "" : "AND t.%6$s LIKE @constraint ") +
                                "ORDER BY t.%6$s  COLLATE UNICODE ASC, t.%7$s COLLATE UNICODE ASC",
                        table.getTableName(),
                        rolesTable.getTableName(),
                        "TiersId",
                        table.Id,
                        "RoleId",
                        "Nom",
                        "Prenom"),
                selectionArgs.toArray(new String[selectionArgs.size()]));
    }

    /**
     * Same as getCursorConstraint, but the pattern is tested against Nom or Numero, and GROUP BY
     * t.Id keeps one row per tiers.
     */
    public Cursor getCursorConstraintWithNumero(Role role, CharSequence constraint) {
        TiersTable table = getTable();
        TiersRoleTable rolesTable = new TiersRoleTable();

        List<String> selectionArgs = new ArrayList<>();

        selectionArgs.add(String.valueOf(role.getValue()));

        if (!TextUtils.isEmpty(constraint)) {
            selectionArgs.add(String.format(
                    "%%%s%%",
                    constraint.toString().toLowerCase(Locale.getDefault())));
        }

        SQLiteDatabase database = getReadableDatabase();

        return database.rawQuery(
                String.format(
                        "SELECT t.* " +
                                "FROM %1$s t " +
                                "JOIN %2$s tr ON tr.%3$s = t.%4$s " +
                                "WHERE tr.%5$s = ? " +
                                (TextUtils.isEmpty(constraint) ? "" :
                                        "AND (t.%6$s LIKE @constraint OR t.%8$s LIKE @constraint) ") +
                                "GROUP BY t.%4$s " +
                                "ORDER BY t.%6$s  COLLATE UNICODE ASC, t.%7$s COLLATE UNICODE ASC",
                        table.getTableName(),
                        rolesTable.getTableName(),
                        "TiersId",
                        table.Id,
                        "RoleId",
                        "Nom",
                        "Prenom",
                        "Numero"),
                selectionArgs.toArray(new String[selectionArgs.size()]));
    }

    /**
     * True when at least one tiers has RestrictedGestionnaireInter = 1 and is linked to the
     * ServiceGestionnaireDIntervention role.
     */
    public boolean hasRestrictedGestionnairesInter() {
        TiersTable table = getTable();
        TiersRoleTable roleTable = new TiersRoleTable();

        // The test on tr.RoleId in WHERE drops rows without a link, so this LEFT JOIN returns the
        // same rows as an inner join. The role value is inlined, so no arguments are bound.
        String query = String.format("SELECT t.%1$s " +
                        "FROM %2$s t " +
                        "LEFT JOIN %3$s tr ON tr.%4$s = t.%1$s " +
                        "WHERE t.%5$s = 1 " +
                        "AND tr.%6$s = %7$s",
                table.Id,
                table.getTableName(),
                roleTable.getTableName(),
                "TiersId",
                "RestrictedGestionnaireInter",
                "RoleId",
                Role.ServiceGestionnaireDIntervention.getValue());

        SQLiteDatabase database = getReadableDatabase();

        Cursor cursor = database.rawQuery(query, null);

        boolean hasRestrictedGestInt;

        // Only the existence of a first row matters; no column values are read.
        if (cursor.moveToFirst()) {
            hasRestrictedGestInt = true;
        } else {
            hasRestrictedGestInt = false;
        }

        // The cursor does not leave this method, so it is closed here before the result is
        // returned.
        cursor.close();

        return hasRestrictedGestInt;
    }

    /***************************************************************************
     **********************************[ Overrides ]****************************
     **************************************************************************/
    @Override
    protected void synchronizationReplaced(
            Hashtable<String, TreeSet<Long>> identifiers,
            JsonObject jsonObject,
            long id)
            throws NoSuchFieldException,
            IllegalArgumentException,
            SecurityException,
            IllegalAccessException,
            InvocationTargetException,
            NoSuchMethodException,
            IOException {

        // The base class handling runs first; the link rows below then use the id passed in.
        super.synchronizationReplaced(identifiers, jsonObject, id);

        TiersRoleRepository rolesRepository = getRepository(
                TiersRoleRepository.class);

        // An absent TiersRoles key gives null and skips the role links.
        JsonArray rolesJson = jsonObject.getAsJsonArray("TiersRoles");
        if (rolesJson != null) {
            // One TiersRole instance is reused for every link: tiersId and roleId are overwritten
            // before each save.
            TiersRole rolesObject = rolesRepository.createEntity();

            Role enumValue;
            JsonObject roleJson;

            for (JsonElement roleElement : rolesJson) {
                roleJson = roleElement.getAsJsonObject();
                // RoleId numbers that map to no Role constant come back null and are skipped.
                enumValue = EnumUtils.getValue(
                        Role.class,
                        roleJson.get("RoleId").getAsInt());
                if (enumValue != null) {
                    rolesObject.tiersId = id;
                    rolesObject.roleId = enumValue;
                    // A constraint violation on one link is swallowed so the remaining links are
                    // still saved. This loop only adds links and never removes ones missing from
                    // the JSON.
                    try {
                        rolesRepository.saveEntity(rolesObject);
                    } catch (SQLiteConstraintException e) {
                        // Ignore links that are already stored.
                    }
                }
            }
        }

        TiersTypeActiviteRepository tiersTypeActiviteRepository =
                getRepository(TiersTypeActiviteRepository.class);

        // Each TypesActivite entry contributes its Id as typeActiviteId; an absent key skips this
        // step.
        JsonArray typesActiviteJson = jsonObject.getAsJsonArray("TypesActivite");
        if (typesActiviteJson != null) {
            // One instance is reused for every entry, as with the role links.
            TiersTypeActivite tiersTypeActiviteObject =
                    tiersTypeActiviteRepository.createEntity();

            for (JsonElement typeActiviteElement : typesActiviteJson) {
                JsonObject tiersTypeActiviteJson =
                        typeActiviteElement.getAsJsonObject();

                tiersTypeActiviteObject.tiersId = id;

                tiersTypeActiviteObject.typeActiviteId =
                        tiersTypeActiviteJson.get("Id").getAsLong();

                try {
                    tiersTypeActiviteRepository.saveEntity(tiersTypeActiviteObject);
                } catch (SQLiteConstraintException e) {
                    // Ignore links that are already stored.
                }
            }
        }
    }

    /**
     * Normal synchronization path: it strips the four restriction columns from the incoming values
     * and writes Restricted = 0. The other three flags are therefore not written at all, and
     * Restricted is forced off whatever the JSON said.
     */
    @Override
    protected Long synchronizationReplace(ContentValues contentValues) {
        // Restriction flags are never taken from the synchronized data: the tiers is stored unrestricted.
        if (contentValues.containsKey("RestrictedDemandeur")) {
            contentValues.remove("RestrictedDemandeur");
        }
        if (contentValues.containsKey("RestrictedExecutantOR")) {
            contentValues.remove("RestrictedExecutantOR");
        }
        if (contentValues.containsKey("RestrictedGestionnaireInter")) {
            contentValues.remove("RestrictedGestionnaireInter");
        }
        if (contentValues.containsKey("Restricted")) {
            contentValues.remove("Restricted");
        }
        contentValues.put("Restricted", 0);

        // Insert, or update the existing row when the id is already present.
        try {
            return synchronizationInsert(contentValues);
        } catch (SQLiteConstraintException e) {
            // On an insert conflict the row is treated as existing and updated by its _id.
            Long id = contentValues.getAsLong("_id");

            // The inherited updateStatement is rebuilt from the current contentValues on each
            // conflict, closing the previous one first so only one compiled statement is held.
            if (updateStatement != null)
                updateStatement.close();
            updateStatement = createUpdateStatement(contentValues);
            updateStatement.clearBindings();
            bindArgs(updateStatement, contentValues);
            // The id is bound after the values at index size + 1, for example 7 when contentValues
            // holds 6 entries, so it must be the statement's last placeholder.
            updateStatement.bindLong(contentValues.size() + 1, id);

            // Zero updated rows means no row has this id, so the conflict came from another
            // constraint and the original exception is rethrown.
            if (updateStatement.executeUpdateDelete() == 0) {
                throw e;
            }
            return id;
        }
    }

    /**
     * Restricted path: builds the values from the JSON using a Tiers whose four restriction flags
     * are all true as the defaults, then writes them without stripping anything.
     */
    @Override
    public long synchronizationReplaceRestricted(
            Hashtable<String, TreeSet<Long>> identifiers,
            JsonObject jsonObject)
            throws IllegalArgumentException,
            SecurityException, IllegalAccessException,
            InvocationTargetException,
            NoSuchMethodException,
            NoSuchFieldException,
            IOException {

        final Tiers tiersObject = createEntity();

        tiersObject.restricted = true;
        tiersObject.restrictedDemandeur = true;
        tiersObject.restrictedExecutantOR = true;
        tiersObject.restrictedGestionnaireInter = true;

        // Fields are collected twice, once by Column annotation and once by JsonPropertyName
        // annotation, both following includeBaseClassFields().
        Class classColumn = Column.class;
        Class jsonPropertyNameColumn = JsonPropertyName.class;

        boolean includeBaseClassFields = includeBaseClassFields();

        return synchronizationReplaceRestricted(
                identifiers,
                tiersObject,
                getColumns(tiersObject, classColumn, includeBaseClassFields),
                getColumns(tiersObject, jsonPropertyNameColumn, includeBaseClassFields),
                jsonObject);
    }

    /**
     * Fills ContentValues column by column, then writes the row and its links.
     */
    protected long synchronizationReplaceRestricted(
            Hashtable<String, TreeSet<Long>> identifiers,
            Tiers tiersObject,
            Map<String, Field> columns,
            Map<String, Field> gsonProperties,
            JsonObject jsonObject)
            throws IllegalArgumentException,
            SecurityException, IllegalAccessException,
            InvocationTargetException,
            NoSuchMethodException,
            NoSuchFieldException,
            IOException {

        Field field;
        String jsonName;
        JsonElement valueElement;

        ContentValues contentValues = getContentValues();

        for (String columnName : columns.keySet()) {
            field = columns.get(columnName);
            // The JSON key comes from the field's JsonPropertyName annotation, while the map key
            // is the column name.
            jsonName = getColumnName(field, JsonPropertyName.class);

            // If the key is present, a JSON null stores null, a primitive is stored, and an object
            // or array sets nothing for that column. If the key is absent, the field value of
            // tiersObject is used, so the restriction flags stay true unless the JSON supplies
            // them.
            if (jsonObject.has(jsonName)) {
                valueElement = jsonObject.get(jsonName);

                if (valueElement == null || valueElement.isJsonNull()) {
                    setValue(columnName, contentValues, null);
                } else if (valueElement.isJsonPrimitive()) {
                    setValue(
                            columnName,
                            contentValues,
                            valueElement.getAsJsonPrimitive());
                }
            } else {
                setValue(
                        columnName,
                        contentValues,
                        field.get(tiersObject));
            }
        }

        // synchronizationReplacing receives the filled values before the write.
        synchronizationReplacing(identifiers, jsonObject, contentValues);

        // Calls the ContentValues overload below rather than synchronizationReplace, so the
        // restriction flags are kept; a result of -1 skips the link step.
        long tiersId = synchronizationReplaceRestricted(contentValues);
        if (tiersId != -1) {
            synchronizationReplaced(identifiers, jsonObject, tiersId);
        }

        return tiersId;
    }

    /**
     * Same insert-then-update-by-_id logic as synchronizationReplace, but without touching the
     * restriction columns.
     */
    protected Long synchronizationReplaceRestricted(ContentValues contentValues) {
        // Insert, or update the existing row when the id is already present.
        try {
            return synchronizationInsert(contentValues);
        } catch (SQLiteConstraintException e) {
            Long id = contentValues.getAsLong("_id");

            if (updateStatement != null)
                updateStatement.close();
            updateStatement = createUpdateStatement(contentValues);
            updateStatement.clearBindings();
            bindArgs(updateStatement, contentValues);
            updateStatement.bindLong(contentValues.size() + 1, id);

            if (updateStatement.executeUpdateDelete() == 0) {
                throw e;
            }
            return id;
        }
    }

    /************************************************************
     * getEntityByNumero
     *********************************/

    /**
     * Recherche le tiers dont le nom correspond à la valeur donnée.
     * @param numero valeur recherchée
     * @return l'id du tiers trouvé, ou null
     */
    @Override
    public Long getEntityByNumero(String numero) {
        // The value is lowercased and matched against Nom with LIKE and no added wildcards. It
        // therefore has to equal the whole Nom, ignoring ASCII case, unless it contains % or _
        // itself.
        TiersTable table = getTable();

        String query = String.format(
                "SELECT * FROM %1$s t " + "WHERE t.%2$s LIKE @constraint",
                table.getTableName(),
                "Nom");

        List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(numero.toLowerCase(Locale.getDefault()));

        SQLiteDatabase database = getReadableDatabase();

        try (Cursor cursor = database
                .rawQuery(
                        query,
                        selectionArgs.toArray(new String[selectionArgs.size()]))) {
            // Only the first matching row's Id is returned, and no match gives null;
            // try-with-resources closes the cursor.
            return cursor.moveToFirst() ?
                    Long.valueOf(cursor.getLong(cursor.getColumnIndex(table.Id))) :
                    null;
        }
    }

    /**
     * Tiers with the ServiceGestionnaireDIntervention role that are either not
     * gestionnaire-restricted (RestrictedGestionnaireInter = 0) or the current tiers; a null id
     * becomes 0.
     */
    public Cursor getRestrictedServicesGestionnaires(Long currentTiersId) {
        TiersTable table = getTable();
        TiersRoleTable rolesTable = new TiersRoleTable();

        long tiersId = currentTiersId != null ? currentTiersId : 0L;

        SQLiteDatabase database = getReadableDatabase();

        return database.rawQuery(
                String.format(
                        "SELECT t.* " +
                                "FROM %1$s t " +
                                "JOIN %2$s tr ON tr.%3$s = t.%4$s " +
                                "WHERE tr.%5$s = ? " +
                                "AND (t.%8$s = 0 OR t.%4$s = ?) " +
                                "ORDER BY t.%6$s  COLLATE UNICODE ASC, t.%7$s COLLATE UNICODE ASC",
                        table.getTableName(),
                        rolesTable.getTableName(),
                        "TiersId",
                        table.Id,
                        "RoleId",
                        "Nom",
                        "Prenom",
                        "RestrictedGestionnaireInter"),
                new String[]{
                        String.valueOf(Role.ServiceGestionnaireDIntervention.getValue()),
                        String.valueOf(tiersId)
                });
    }
}
