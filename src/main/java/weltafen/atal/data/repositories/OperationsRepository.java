/*
 * Stores Operation rows in an OperationsTable and creates entities of one concrete subclass by
 * reflection. The searches return cursors that list rows in the Added state first, then by newest
 * TimeStamp. The counting queries treat a row as pending when its EtatEntite is Added, Modified or
 * Deleted. upload turns the pending rows of one state into a JSON "Operations" array and sends it,
 * and loadRelatedEntities attaches the article, preparation or tiers named by the artId, id2 and
 * id3 keys.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.HttpException;
import weltafen.atal.data.Json;
import weltafen.atal.data.JsonHttpRequest;
import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.models.Article;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.PreparationHOM;
import weltafen.atal.data.models.Tiers;
import weltafen.atal.data.models.operations.InventaireMobilier;
import weltafen.atal.data.models.operations.Operation;
import weltafen.atal.data.models.operations.PreparationHOMOperation;
import weltafen.atal.data.models.operations.PreparationStock;
import weltafen.atal.data.models.operations.PreparationStockOperation;
import weltafen.atal.data.models.operations.TypeMenuOperations;
import weltafen.atal.data.models.operations.TypeOperation;
import weltafen.atal.data.tables.OperationsTable;
import weltafen.atal.presenters.HTTPQueryType;
import weltafen.atal.utils.StringUtils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class OperationsRepository<TEntity extends Operation> extends Repository<Operation, OperationsTable> {

    /**
     * Concrete subclass built by createEntity. It needs a no-argument constructor.
     */
    private final Class<TEntity> clazz;

    public OperationsRepository(Context context, Class<TEntity> clazz) {
        super(new OperationsTable(), context);
        this.clazz = clazz;
    }

    @Override
    protected boolean includeBaseClassFields() {
        return true;
    }

    @Override
    public String getEntitiesIdentifier() {
        return "Operation";
    }

    /**
     * Returns null when reflection fails, after printing the stack trace, for example when clazz
     * has no accessible no-argument constructor.
     */
    @Override
    protected TEntity createEntity() {
        try {
            return this.clazz.getDeclaredConstructor().newInstance();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public TEntity load(Long id) {
        // The cast is unchecked. Under erasure it is checked only against Operation here, so a
        // mismatch would only surface where the caller uses the result as TEntity.
        return (TEntity) super.load(id);
    }

    /**
     * Builds the fragment " o.<TypeOperation column> IN (v1,v2,...) " from the menu's types. For
     * example, values 3 and 5 give "3,5," and then "3,5" after the right trim, so the result is "
     * o.X IN (3,5) ". The values are written into the SQL text, not bound as parameters.
     */
    private String getStringWithType(OperationsTable table, TypeMenuOperations typeMenuOperations){
        String whereClause = " o.%1$s IN (";
        String value = "";
        for(TypeOperation typeOperation : typeMenuOperations.getValues()){
            value += typeOperation.getValue() + ",";
        }
        value = StringUtils.trimRight(value, ',');
        whereClause += value + ") ";
        return String.format(whereClause, table.TypeOperation);
    }

    /**
     * Lists the rows whose type belongs to the menu. When a constraint is given, it also keeps
     * only rows where Dest, Art, Description or ArtDescription contains the lower-cased text.
     */
    public Cursor getCursorOnTypeMenu(CharSequence constraint, TypeMenuOperations typeMenuOperations) {

        OperationsTable table = getTable();

        String typeOperation = getStringWithType(table, typeMenuOperations);

        List<String> arguments = new ArrayList<String>();
        // One argument is needed per LIKE placeholder, in the order Dest, Art, Description,
        // ArtDescription. For the constraint "Ab", each one is "%ab%", because "%%" in the format
        // string yields a literal '%'.
        if (!TextUtils.isEmpty(constraint)) {
            arguments.add(String.format("%%%s%%",
                    constraint.toString().toLowerCase(Locale.getDefault())));
            arguments.add(String.format("%%%s%%",
                    constraint.toString().toLowerCase(Locale.getDefault())));
            arguments.add(String.format("%%%s%%",
                    constraint.toString().toLowerCase(Locale.getDefault())));
            arguments.add(String.format("%%%s%%",
                    constraint.toString().toLowerCase(Locale.getDefault())));
        }

        // %9$s receives the fragment already built by getStringWithType. When there is no
        // constraint, the query has no '?', which matches the empty argument array.
        String sql =
                "SELECT * FROM %1$s o " +
                        (TextUtils.isEmpty(constraint)
                                ? "WHERE %9$s "
                                : " WHERE (o.%2$s LIKE ? OR o.%3$s LIKE ? OR o.%7$s LIKE ? OR o.%8$s LIKE ?) AND %9$s ") +
                        "ORDER BY (o.%4$s = %5$s) DESC, o.%6$s DESC ";

        String query = String.format(sql,
                table.getTableName(),
                table.Dest,
                table.Art,
                table.EtatEntite, EntityState.Added.getValue(),
                table.TimeStamp,
                table.Description,
                table.ArtDescription,
                typeOperation);

        return this.getReadableDatabase().rawQuery(query, arguments.toArray(new String[arguments.size()]));
    }

    @Override
    public Cursor getCursor(CharSequence constraint) {

        OperationsTable table = getTable();

        // With no constraint, the base class's cursor is returned as is, so the custom ordering
        // below applies only to searches.
        if (TextUtils.isEmpty(constraint)) {
            return super.getCursor(constraint);
        }

        List<String> arguments = new ArrayList<String>();
        if (!TextUtils.isEmpty(constraint)) {
            arguments.add(String.format("%%%s%%",
                    constraint.toString().toLowerCase(Locale.getDefault())));
            arguments.add(String.format("%%%s%%",
                    constraint.toString().toLowerCase(Locale.getDefault())));
            arguments.add(String.format("%%%s%%",
                    constraint.toString().toLowerCase(Locale.getDefault())));
            arguments.add(String.format("%%%s%%",
                    constraint.toString().toLowerCase(Locale.getDefault())));
        }

        // Same search as getCursorOnTypeMenu, without the type filter.
        String sql =
                "SELECT * FROM %1$s o " +
                        (TextUtils.isEmpty(constraint)
                                ? ""
                                : " WHERE (o.%2$s LIKE ? OR o.%3$s LIKE ? OR o.%7$s LIKE ? OR o.%8$s LIKE ?) ") +
                        "ORDER BY (o.%4$s = %5$s) DESC, o.%6$s DESC ";

        String query = String.format(sql,
                table.getTableName(),
                table.Dest,
                table.Art,
                table.EtatEntite, EntityState.Added.getValue(),
                table.TimeStamp,
                table.Description,
                table.ArtDescription);

        return this.getReadableDatabase().rawQuery(query, arguments.toArray(new String[arguments.size()]));
    }

    @Override
    public String getPostUrl() {
        // Relative path that upload passes to Json.sendwithres.
        return "CodeBarre/Root";
    }

    /**
     * Maps POST, PUT and DELETE to Added, Modified and Deleted, and throws
     * IllegalArgumentException for any other op. It returns jsonColumns so the caller can pass it
     * back on later calls. If jsonColumns came in null and no row matches, the request still goes
     * out with an empty array and null is returned.
     */
    @Override
    protected Map<String, Field> upload(HTTPQueryType op, Map<String, Field> jsonColumns) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, URISyntaxException, IOException, HttpException, ParseException, XmlPullParserException, NoSuchFieldException {

        EntityState state = null;
        switch (op) {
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

        List<Operation> changeSet = new ArrayList<Operation>();

        Cursor entityCursor = getEntitiesToUploadCursor(state);
        try {
            while (entityCursor.moveToNext()) {
                Operation entity = load(entityCursor);

                // The columns are resolved once, from the first loaded entity. They are its fields
                // annotated with JsonPropertyName, including inherited ones, because
                // includeBaseClassFields returns true.
                if (jsonColumns == null) {
                    jsonColumns = getColumns(entity, JsonPropertyName.class, includeBaseClassFields());
                }

                changeSet.add(entity);
            }
        } finally {
            // The cursor is closed before the HTTP request, so no database cursor stays open
            // during network I/O.
            entityCursor.close();
        }

        JsonObject operationValue = new JsonObject();
        JsonArray itemsArray = new JsonArray();


        for (Operation item : changeSet) {

            JsonObject operation = new JsonObject();

            for (String column : jsonColumns.keySet()) {

                // Reads the field by reflection from each item. The map key becomes the JSON
                // property name.
                Object value = jsonColumns.get(column).get(item);
                setValue(column, operation, value);

            }

            itemsArray.add(operation);
        }

        // Payload shape: {"Operations":[{...},{...}]}, one object per row.
        operationValue.add("Operations", itemsArray);

        // Uploaded operations are removed locally once the server has created them
        int responseCode;
        // try-with-resources closes the request, and only the response code is kept.
        try (JsonHttpRequest request = Json.sendwithres(op, getContext(), null, getPostUrl(), operationValue)) {
            responseCode = request.checkResponse();
        }
        // Any code other than 201 leaves the rows in place, so the next upload sends them again.
        // Deletion queries the same state again instead of reusing changeSet, so it removes
        // whatever rows are in that state at this moment.
        if (responseCode == HttpURLConnection.HTTP_CREATED) {
            entityCursor = getEntitiesToUploadCursor(state);
            try {
                while (entityCursor.moveToNext()) {
                    this.delete(load(entityCursor));
                }
            } finally {
                entityCursor.close();
            }
        }

        return jsonColumns;
    }

    /**
     * Each related load creates a new repository. A branch runs only when both the typeOperation
     * value and the runtime subclass match, so a PST row loaded as a different subclass keeps its
     * id2 unresolved.
     */
    @Override
    public void loadRelatedEntities(Operation entity) {
        super.loadRelatedEntities(entity);

        if (entity.artId != null) {
            // The article is looked up only when artId is set.
            entity.article = new ArticlesRepository(this.getContext()).load(entity.artId);
        }
        if ((entity.typeOperation == TypeOperation.PST) && (entity instanceof PreparationStockOperation)) {
            if (entity.id2 != null) {
                PreparationStockRepository preparStockRepository = new PreparationStockRepository(this.getContext());
                ((PreparationStockOperation) entity).preparationStockBase = preparStockRepository.load(entity.id2);
            }
        } else if ((entity.typeOperation == TypeOperation.PHOM) && (entity instanceof PreparationHOMOperation)) {
            if (entity.id2 != null) {
                PreparationsHOMRepository preparHOMRepository = new PreparationsHOMRepository(this.getContext());
                ((PreparationHOMOperation) entity).preparationHOMBase = preparHOMRepository.load(entity.id2);
            }
        } else if ((entity.typeOperation == TypeOperation.INVM) && (entity instanceof InventaireMobilier)) {
            // For INVM, the tiers key is id3, not id2.
            if (entity.id3 != null) {
                TiersRepository tiersRepository = new TiersRepository((this.getContext()));
                ((InventaireMobilier) entity).service = tiersRepository.load(entity.id3);
            }

        }

    }

    /**
     * Counts every pending row of any type. Zero is returned if the cursor yields no row.
     */
    @Override
    public int getEntitiesAddedOrModifiedNumber() {

        OperationsTable table = getTable();

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(String.format("SELECT COUNT(*) FROM %1$s t WHERE t.%2$s = ? OR t.%2$s = ? OR t.%2$s = ?",
                table.getTableName(),
                table.EtatEntite),
                new String[]{String.valueOf(EntityState.Added.getValue()), String.valueOf(EntityState.Modified.getValue()), String.valueOf(EntityState.Deleted.getValue())});
        try {


            if (c.moveToNext())
                return c.getInt(0);

            return 0;
        } finally {
            c.close();
        }
    }

    /**
     * Counts pending rows by inventory type. %5$s lands before IN, so startInventaire=true gives
     * "t.Type NOT IN (INV, INVM, INVV)" and counts the non-inventory operations. false gives
     * "t.Type IN (...)" and counts the inventory ones.
     */
    public int getEntitiesUpdatedForInventaire(boolean startInventaire) {
        OperationsTable table = getTable();

        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT COUNT(*) FROM %1$s t WHERE t.%3$s %5$s IN (%4$s, %6$s, %7$s) AND (t.%2$s = ? OR t.%2$s = ? OR t.%2$s = ?) ";
        Cursor c = db.rawQuery(String.format(sql,
                table.getTableName(),
                table.EtatEntite,
                table.TypeOperation,
                TypeOperation.INV.getValue(), (startInventaire ? "NOT " : ""), TypeOperation.INVM.getValue(), TypeOperation.INVV.getValue()
        ),
                new String[]{String.valueOf(EntityState.Added.getValue()), String.valueOf(EntityState.Modified.getValue()), String.valueOf(EntityState.Deleted.getValue())});
        try {


            if (c.moveToNext())
                return c.getInt(0);

            return 0;
        } finally {
            c.close();
        }
    }

    /**
     * Reports which other inventory type already has pending rows, checked in a fixed order. INV
     * checks INVM, then INVV. INVV checks INV, then INVM. INVM checks INV, then INVV. It returns
     * null when none has pending rows or when the input is any other type.
     */
    public TypeOperation hasEntitiesInventaires(TypeOperation typeOperationVoulue) {
        switch (typeOperationVoulue) {
            case INV:
                if (hasEntitiesInventaireMobilier())
                    return TypeOperation.INVM;
                 if (hasEntitiesInventaireVehicule())
                    return TypeOperation.INVV;
                else
                    return null;
            case INVV:
                if (hasEntitiesInventaireMagasin())
                    return TypeOperation.INV;
                 if (hasEntitiesInventaireMobilier())
                    return TypeOperation.INVM;
                else
                    return null;
            case INVM:
                if (hasEntitiesInventaireMagasin())
                    return TypeOperation.INV;
                 if (hasEntitiesInventaireVehicule())
                    return TypeOperation.INVV;
                else
                    return null;
            default:
                return null;

        }
    }

    /**
     * True when at least one INV row is pending. The COUNT is compared with zero.
     */
    public boolean hasEntitiesInventaireMagasin() {
        OperationsTable table = getTable();

        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT COUNT(*) FROM %1$s t WHERE t.%3$s = %4$s AND (t.%2$s = ? OR t.%2$s = ? OR t.%2$s = ?) ";
        Cursor c = db.rawQuery(String.format(sql,
                table.getTableName(),
                table.EtatEntite,
                table.TypeOperation,
                TypeOperation.INV.getValue()),
                new String[]{String.valueOf(EntityState.Added.getValue()), String.valueOf(EntityState.Modified.getValue()), String.valueOf(EntityState.Deleted.getValue())});
        try {


            if (c.moveToNext())
                return c.getInt(0) > 0;

            return false;
        } finally {
            c.close();
        }
    }

    /**
     * Same test as hasEntitiesInventaireMagasin, for INVM rows.
     */
    private boolean hasEntitiesInventaireMobilier() {
        OperationsTable table = getTable();

        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT COUNT(*) FROM %1$s t WHERE t.%3$s = %4$s AND (t.%2$s = ? OR t.%2$s = ? OR t.%2$s = ?) ";
        Cursor c = db.rawQuery(String.format(sql,
                table.getTableName(),
                table.EtatEntite,
                table.TypeOperation,
                TypeOperation.INVM.getValue()),
                new String[]{String.valueOf(EntityState.Added.getValue()), String.valueOf(EntityState.Modified.getValue()), String.valueOf(EntityState.Deleted.getValue())});
        try {


            if (c.moveToNext())
                return c.getInt(0) > 0;

            return false;
        } finally {
            c.close();
        }
    }

    /**
     * Same test, for INVV rows.
     */
    private boolean hasEntitiesInventaireVehicule() {
        OperationsTable table = getTable();

        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT COUNT(*) FROM %1$s t WHERE t.%3$s = %4$s AND (t.%2$s = ? OR t.%2$s = ? OR t.%2$s = ?) ";
        Cursor c = db.rawQuery(String.format(sql, table.getTableName(), table.EtatEntite, table.TypeOperation, TypeOperation.INVV.getValue()),
                new String[]{String.valueOf(EntityState.Added.getValue()), String.valueOf(EntityState.Modified.getValue()), String.valueOf(EntityState.Deleted.getValue())});
        try {

            if (c.moveToNext())
                return c.getInt(0) > 0;

            return false;
        } finally {
            c.close();
        }
    }


    /**
     * Finds the id of the first row of the given type whose NumInv matches numInv, then loads that
     * row. numInv is bound to LIKE, so '%' or '_' inside it act as wildcards. The ArtId condition
     * is added only when artId is non-null, and its value is inlined into the SQL. Without ORDER
     * BY, the row picked among several matches is whichever SQLite returns first.
     */
    public Operation getOperationFromArtIdAndNumInv(Long artId, String numInv, TypeOperation typeOperation) {
        OperationsTable table = getTable();
        Cursor c;
        if (artId == null) {
            SQLiteDatabase db = this.getReadableDatabase();
            String sql = "SELECT t.%5$s FROM %1$s t WHERE t.%2$s = %3$s AND t.%4$s LIKE ? ";
            c = db.rawQuery(String.format(sql,
                    table.getTableName(),
                    table.TypeOperation,
                    typeOperation.getValue(),
                    table.NumInv,
                    table.Id),
                    new String[]{numInv});
        } else {
            SQLiteDatabase db = this.getReadableDatabase();
            String sql = "SELECT t.%5$s FROM %1$s t WHERE t.%2$s = %3$s AND t.%4$s LIKE ? AND t.%6$s = %7$s";
            c = db.rawQuery(String.format(sql,
                    table.getTableName(),
                    table.TypeOperation,
                    typeOperation.getValue(),
                    table.NumInv,
                    table.Id,
                    table.ArtId,
                    artId),
                    new String[]{numInv});
        }

        try {
            // Returns null when no row matches. The cursor is closed in every path through
            // finally.
            if (c != null)
                if (c.moveToFirst())
                    return load(c.getLong(0), false);
                else
                    return null;
            else
                return null;
        } finally {
            if (c != null)
                c.close();
        }
    }

    @Override
    public boolean isDifferentialSynchronization() {
        return false;
    }
}
