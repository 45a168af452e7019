/*
 * Tracks each entity's local state (Added, Modified, Deleted, Unchanged) and pushes pending rows
 * to a server. Synchronization runs POST for Added rows, then PUT for Modified, then DELETE for
 * Deleted, each selected by state from the table. Each row is serialized through its annotated
 * fields and sent. The local row is then rewritten as Unchanged with the server's id, or removed
 * for deletions. Reads hide Deleted rows by binding that state into the load query's filter.
 * Subclasses adjust URLs and add columns through the two upload hooks.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.contracts.data.repositories.IRepositoryEntityGeneric;
import weltafen.atal.data.HttpConcurrencyException;
import weltafen.atal.data.HttpException;
import weltafen.atal.data.Json;
import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.models.DemandeDeTravaux;
import weltafen.atal.data.models.Entity;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.tables.EntityTable;
import weltafen.atal.presenters.HTTPQueryType;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import org.xmlpull.v1.XmlPullParserException;

public abstract class Repository<TEntity extends Entity, TTable extends EntityTable>
                extends RepositoryEntityBase<TEntity,TTable>
                implements IRepositoryEntityGeneric<TEntity> {

    /**
     * Maps each uploaded row's local id to the id it holds after upload. It is replaced by a new
     * map on every upload call, so it only covers the last operation run.
     */
    protected HashMap<Long, Long> dicIds;


    public Repository(TTable table, Context context) {
        super(table,context);
    }

    @Override
    public int getEntitiesAddedOrModifiedNumber() {
        EntityTable table = getTable();
        // Deleted rows count as pending too, since they still have to be sent to the server. The
        // result is the number of rows in any of the three states.
        Cursor c = getReadableDatabase().rawQuery(
            String.format("SELECT COUNT(*) FROM %1$s WHERE %2$s = ? OR %2$s = ? OR %2$s = ?", table.getTableName(),  table.EtatEntite),
            new String[] {String.valueOf(EntityState.Added.getValue()), String.valueOf(EntityState.Modified.getValue()), String.valueOf(EntityState.Deleted.getValue())}
        );
        try {
            if (c.moveToNext()){
                return c.getInt(0);
            }
            return 0;
        }finally {
            c.close();
        }
    }


    @Override
    protected String where(String alias, boolean filter) {
        // Without filtering, the clause leaves one placeholder for a state value; getCursor binds
        // Deleted as its first parameter so deleted rows are hidden.
        if (filter)
            return super.where(alias, filter);
        else
            return String.format(" WHERE %s.%s <> ?",alias,getTable().EtatEntite);
    }

    @Override
    public Cursor getCursor() {
        return getCursor(null);
    }


    @Override
    public Cursor getCursor(CharSequence constraint) {
        EntityTable table = getTable();
        List<String> parameters;
        String sql;
        parameters = new ArrayList<>();
        // The Deleted state always occupies the first slot, ahead of any LIKE pattern, matching
        // the placeholder order of the unfiltered where clause.
        parameters.add(String.valueOf(EntityState.Deleted.getValue()));
        if (TextUtils.isEmpty(constraint)) {
            sql = getSQLLoadQuery(false);
        } else {
            String s = constraint.toString();
            sql = getSQLLoadQuery(false, s);
            // On ajoute un % avant et après la contrainte pour la clause LIKE
            parameters.add(String.format("%%%s%%", s.toLowerCase(Locale.getDefault())));
        }
       // When no load query is available, the table is read directly with only the state
       // parameter. The text constraint plays no part in that branch.
       if (sql==null)
            return getReadableDatabase().query(
                    table.getTableName(),
                    null,
                    String.format("%s <> ?",table.EtatEntite),
                    new String[] {parameters.get(0)},
                    null,
                    null,
                    getOrderBy()
            );
        else
            return getReadableDatabase().rawQuery(sql, parameters.toArray(new String[parameters.size()]));
    }

    @Override
    public void loadRelatedEntities(TEntity entity) {
        // Nothing is loaded here; the flag is only set so callers treat the entity as complete,
        // and a null entity is ignored.
        if (entity!=null)
            entity.relatedEntitiesLoaded = true;
    }

    protected Object uploadEntity(HTTPQueryType op, Map<String, Field> columns, TEntity entity, Cursor cursor)
            throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, URISyntaxException, IOException, XmlPullParserException, HttpException {
        JsonObject body = new JsonObject();
        // Each mapped field is read from the entity by reflection and written to the body under
        // its JSON name.
        for (String name:columns.keySet()){
            setValue(name,body, columns.get(name).get(entity));
        }
        String url = getUrl(op, entity);
        // POST sends no id, since the server assigns one. DELETE sends the id with a null body, so
        // the body built above is not used for it.
        switch (op){
            case POST:
                return Json.send(op, getContext(), null, url, body);
            case PUT:
                return Json.send(op, getContext(), entity.id, url, body);
            case DELETE:
               return Json.send(op, getContext(), entity.id, url, (JsonObject)null);
        }
        throw  new IllegalArgumentException();
    }

    protected String getUrl(HTTPQueryType op, TEntity entity) {
        switch (op){
            case POST:
                return getPostUrl();
            case PUT:
                return getPutUrl();
            case DELETE:
               return getDeleteUrl();
        }
        throw  new IllegalArgumentException();
    }

    @Override
    public Long save(TEntity entity)
            throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, IOException {
        // Only Added or Modified entities are written. A Deleted entity is removed and yields
        // null. Any other state returns the current id without touching the database.
        if (entity.entityState == EntityState.Added
                || entity.entityState == EntityState.Modified)
            return super.save(entity);
        if (entity.entityState == EntityState.Deleted) {
            delete(entity);
            return null;
        }
        return entity.id;
    }

    @Override
    public void synchronizationUploadChanges()
            throws URISyntaxException, IOException,
            IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException,
            ParseException, XmlPullParserException, HttpException, NoSuchFieldException {
       // Order matters: additions go first, then updates, then deletions. A subclass returning a
       // null URL skips that operation. Each call passes null columns, so each operation rebuilds
       // the field map from its first row.
       if (getPostUrl() != null)
            upload(HTTPQueryType.POST,null);
       if (getPutUrl() != null)
           upload(HTTPQueryType.PUT,null);
       if (getDeleteUrl() != null)
           upload(HTTPQueryType.DELETE,null);
    }

    protected Cursor getEntitiesToUploadCursor(EntityState state) {
        EntityTable table = getTable();
        String where = String.format("%s = ?",table.EtatEntite);
        return getReadableDatabase().query(table.getTableName(),
                null, where , new String[] {String.valueOf(state.getValue())},null,null,null
        );
    }

    /**
     * Returns the field map used, which is built from the first row when none is passed in. It
     * stays null if no row is in the matching state and none was given.
     */
    protected Map<String, Field> upload(HTTPQueryType op, Map<String, Field> columns)
            throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, URISyntaxException, IOException, HttpException, ParseException, XmlPullParserException, NoSuchFieldException {
        EntityState state;
        switch (op){
            case POST:
                state = EntityState.Added;
                break;
            case PUT:
                state = EntityState.Modified;
                break;
            case DELETE:
                state = EntityState.Deleted;
                break;
            default:throw new IllegalArgumentException();
        }
        Cursor cur = getEntitiesToUploadCursor(state);
        try {
            dicIds = new HashMap<>();
            while (cur.moveToNext()) {
                TEntity entity = load(cur);
                if (columns == null) {
                    columns = getColumns(entity, JsonPropertyName.class, includeBaseClassFields());
                }
                Object uploadResult;
                try {
                    // A conflict skips only this row; its state is untouched, so the next
                    // synchronization picks it up again.
                    uploadResult = uploadEntity(op, columns, entity, cur);
                } catch (HttpConcurrencyException e) {
                    // Le serveur a répondu conflict, on laisse le statut Modified pour une éventuelle prochaine synchronisation.
                    continue;
                }
                TEntity addedEntity;
                // A JSON reply is read into a fresh entity through the same field map, so
                // server-assigned values such as the id replace the local ones. Any other reply
                // keeps the local entity.
                if (uploadResult instanceof JsonObject) {
                    addedEntity = createEntity();
                    for (String name:columns.keySet()){
                        setValue(addedEntity, columns.get(name), (JsonObject) uploadResult, name);
                    }
                } else {
                    addedEntity = entity;
                    // For work requests, a text reply containing "DIT" is taken as the request
                    // number and stored only on the in-memory entity.
                    if (entity instanceof DemandeDeTravaux) {
                        if (uploadResult instanceof String) {
                            String numeroDIT = (String) uploadResult;
                            if (numeroDIT.contains("DIT")) {
                                ((DemandeDeTravaux) entity).numeroDemande = numeroDIT;
                            }
                        }
                    }
                }
                ContentValues values = new ContentValues();
                EntityTable table = getTable();
                if (state != EntityState.Deleted) {
                    // Work requests leave the loop here, so their row, its state and the id map
                    // are not updated by this method.
                    if (entity instanceof DemandeDeTravaux)
                        continue;
                    String tableName;
                    // The row is found by its old local id and rewritten with the new id. For
                    // example, local row 5 answered with id 120 becomes row 120, marked Unchanged,
                    // and the map gains 5 to 120.
                    values.put(table.Id, addedEntity.id);
                    values.put(table.EtatEntite, EntityState.Unchanged.getValue());
                    // This hook runs before the transaction and may add more columns to the same
                    // update.
                    onEntityUploaded(uploadResult, addedEntity, values);
                   SQLiteDatabase db = getWritableDatabase();
                    db.beginTransaction();
                    try {
                        tableName = getTable().getTableName();
                        db.update(tableName, values, String.format("%s = ?", table.Id), new String[]{entity.id.toString()});
                        // This hook runs inside the transaction, so its writes commit or roll back
                        // together with the id change.
                        onEntityPosted(entity, addedEntity);
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                    dicIds.put(entity.id, addedEntity.id);
                }else
                    Delete(table,entity);
            }
            return columns;
        } finally {
            cur.close();
        }
    }

    /**
     * Removes the local row only after the server has accepted the DELETE, and only by its id.
     */
    protected void Delete(EntityTable table,TEntity entity){
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(table.getTableName(), String.format("%s = ?", table.Id), new String[]{String.valueOf(entity.id)});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Hook for subclasses to copy extra values from the server reply into the columns being
     * updated.
     */
    protected void onEntityUploaded(Object jsonResult, TEntity entity, ContentValues values){
    }

    protected void onEntityPosted(TEntity entity, TEntity addedEntity) {
    }

    /**
     * All three URLs default to the base URL; overriding one to return null turns that upload step
     * off.
     */
    public String getPostUrl() {
        return getBaseUrl();
    }

    public String getPutUrl() {
        return getBaseUrl();
    }

    public String getDeleteUrl() {
        return getBaseUrl();
    }

    @Override
    protected void synchronizationReplacing(Hashtable<String,TreeSet<Long>> entitiesToLoad,JsonObject obj, ContentValues cv)
            throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, NoSuchFieldException, IOException {
        super.synchronizationReplacing(entitiesToLoad,obj,cv);
        // Rows received from the server are stored as Unchanged, so they are neither counted as
        // pending nor picked up by upload.
        cv.put(getTable().EtatEntite,EntityState.Unchanged.getValue());
    }




    protected String getOrderByNullsLast(String tableOrderBy,
                                         boolean asc){
        // The CASE key sorts non-null values before nulls whatever the direction. For example,
        // ("date", false) yields "ORDER BY (CASE WHEN date IS NULL THEN 1 ELSE 0 END), date DESC".
        // The result includes the ORDER BY keywords.
        return String.format("ORDER BY (CASE WHEN %1$s IS NULL THEN 1 ELSE 0 END), "+ "%1$s %2$s",
                tableOrderBy,asc?"ASC":"DESC");
    }


}
