/*
 * Maps SQLite rows and Gson JSON objects onto entity fields by reflection, as a generic base for
 * entity repositories built on RepositoryObjectBase. Loading reads a row by id, through a custom
 * query when getSQLLoadQuery supplies one, converts each annotated column by the field's Java
 * type, and can then call the loadRelatedEntities hook for subclasses to fill. Locally created
 * entities get ids below -1 from getNewEntityId; delete removes such rows outright and passes
 * other entities to saveEntity. During synchronization, an insert that breaks a constraint falls
 * back to a compiled UPDATE kept in updateStatement, and synchronizationDelete drops local rows
 * whose ids are missing from the supplied identifier sets.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.contracts.data.repositories.IRepositoryEntityBaseGeneric;
import weltafen.atal.contracts.data.repositories.IRepositoryObjectBase;
import weltafen.atal.data.annotations.Column;
import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.models.EntityBase;
import weltafen.atal.data.models.EnumUtils;
import weltafen.atal.data.tables.Table;
import weltafen.atal.utils.DateFormat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import androidx.collection.LongSparseArray;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeSet;

abstract class RepositoryEntityBase<TEntity extends EntityBase, TTable extends Table> extends RepositoryObjectBase<TEntity, TTable> implements IRepositoryEntityBaseGeneric<TEntity> {

 /**
  * Holds the last UPDATE compiled by synchronizationReplace; it is closed and rebuilt on every
  * constraint fallback because each values map may carry a different column set.
  */
 protected SQLiteStatement updateStatement;
 /**
  * Lazily created cache of sibling repositories keyed by their class.
  */
 private Map<Class<?>, IRepositoryObjectBase> subRepositories;


/********************************* constructors *******************************************************************************************************************/

 public RepositoryEntityBase(TTable table, Context context) {
  super(table, context);
 }



/********************************* public init ********************************************************************************************************************/

 protected <T extends Annotation> Map<String, Field> getColumns(TEntity entity, Class<T> annotationClass) {
  // Passes false as the third argument, whereas load passes true.
  return getColumns(entity, annotationClass, false);
 }

 protected <T> T getRepository(Class<T> repositoryType) {
  if (subRepositories == null)
   subRepositories = new HashMap<>();

  IRepositoryObjectBase result = subRepositories.get(repositoryType);
  if (result == null) {
   try {
    // The repository type must have a public constructor taking only a Context. On failure null is
    // stored, and because get then returns null again, the next call retries construction.
    result = (IRepositoryObjectBase) repositoryType.getConstructor(Context.class).newInstance(getContext());
   }
   catch (Exception ex) {
    Log.d("getRepository", ex.getMessage());
   }
   subRepositories.put(repositoryType, result);
  }

  return (T) result;
 }

 /**
  * The leading space lets the result be appended straight to a query; with alias "t" and an Id
  * column "_id" it yields " WHERE t._id = ?", and the caller must bind the id.
  */
 protected String where(String tableAlias, boolean filterById) {
  if (filterById)
   return String.format(" WHERE %s.%s = ?", tableAlias, getTable().Id);
  else
   return "";
 }


 @Override
 public TEntity load(Long id) {
  return load(id, true);
 }

 @Override
 public TEntity load(Long id, boolean loadRelatedEntities) {

  TEntity result;

  // A null or zero id is never queried; the caller gets a fresh entity instead.
  if ((id == null) || (id == 0))
   result = createEntity();
  else {
   // A custom load query must contain exactly one placeholder, which receives the id; without one
   // the table is queried directly on _id.
   String query = getSQLLoadQuery(true);
   Cursor cursor = (query == null ? getReadableDatabase().query(getTable().getTableName(), null, String.format("%s=?", "_id"), new String[]{ id.toString() }, null, null, null) : getReadableDatabase().rawQuery(query, new String[]{ id.toString() }));
   try {
    // Only the first row is used. If no row matches, null is returned and related entities are not
    // loaded.
    result = (cursor.moveToNext() ? load(cursor) : null);
    if ((result != null) && loadRelatedEntities)
     loadRelatedEntities(result);
   } finally {
    cursor.close();
   }
  }

  return result;
 }

 public TEntity load(Cursor cursor) {

  TEntity result = createEntity();

  if (cursor != null) {

   Map<String, Field> columns = getColumns(result, Column.class, true);

   for (String columnName : columns.keySet())
    try {
     Field field = columns.get(columnName);
     int index = cursor.getColumnIndex(columnName);

     // Columns missing from the cursor's projection are skipped, so those fields keep their
     // defaults.
     if (index == -1)
      continue;

     Object value;
     if (cursor.isNull(index))
      value = null;
     else {
      Class<?> fieldType = field.getType();
      // The field's declared type picks the reader: enums are stored as ints and mapped back
      // through EnumUtils, and a boolean is true only for the stored value 1, so 2 reads as false.
      if (fieldType.equals(Integer.class) || fieldType.equals(int.class))
       value = cursor.getInt(index);
      else if (fieldType.isEnum())
       value = EnumUtils.getValue(fieldType, cursor.getInt(index));
      else if (fieldType.equals(Boolean.class) || fieldType.equals(boolean.class))
       value = (cursor.getInt(index) == 1);
      else if (fieldType.equals(byte[].class))
       value = cursor.getBlob(index);
      else if (fieldType.equals(Double.class) || fieldType.equals(double.class))
       value = cursor.getDouble(index);
      else if (fieldType.equals(Float.class) || fieldType.equals(float.class))
       value = cursor.getFloat(index);
      else if (fieldType.equals(Long.class) || fieldType.equals(long.class))
       value = cursor.getLong(index);
      else if (fieldType.equals(Short.class) || fieldType.equals(short.class))
       value = cursor.getShort(index);
      else if (fieldType.equals(Calendar.class))
       value = DateFormat.fromString(cursor.getString(index));
      else if (fieldType.equals(BigDecimal.class)) {
       // The decimal separator is fixed to '.', whatever the device locale, and parsing to
       // BigDecimal avoids a double round trip; "12.500000" becomes 12.500000.
       DecimalFormat decimalFormat = new DecimalFormat("0.000000", new DecimalFormatSymbols() {{
        setDecimalSeparator('.');
       }});
       decimalFormat.setParseBigDecimal(true);
       value = decimalFormat.parse(cursor.getString(index));
      }
      else
       value = cursor.getString(index);
     }

     field.set(result, value);
    } catch (Exception ex) {
     // A failing column is logged and skipped, so the remaining columns still load.
     Log.d("Repository - load", columnName + " : " + ex.getMessage());
    }
  }

  return result;
 }

 /**
  * The cursor is fully read and closed before any related entities are loaded.
  */
 public ArrayList<TEntity> toList(Cursor cursor, boolean loadRelatedEntities) {
  ArrayList<TEntity> result = new ArrayList<>();
  try {
   while (cursor.moveToNext())
    result.add(load(cursor));
  } finally {
   cursor.close();
  }

  if (loadRelatedEntities)
   for (TEntity entity : result)
    loadRelatedEntities(entity);

  return result;
 }

 public LongSparseArray<TEntity> toSparseArray(Cursor cursor, String keyColumnName) {
  LongSparseArray<TEntity> result = new LongSparseArray<>();
  try {
   // Rows sharing a key overwrite one another, so the last row read wins.
   int index = cursor.getColumnIndex(keyColumnName);
   while (cursor.moveToNext())
    result.put(cursor.getLong(index), load(cursor));
  } finally {
   cursor.close();
  }
  return result;
 }


/********************************* public actions *****************************************************************************************************************/

 @Override
 public void delete(TEntity entity) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
  if (entity.id != null) {
   SQLiteDatabase db = getWritableDatabase();
   db.beginTransaction();
   try {
    // Ids below -1 come from getNewEntityId, so those rows are deleted outright; any other id goes
    // through saveEntity inside the same transaction.
    if (entity.id < -1) {
     TTable table = getTable();
     db.delete(table.getTableName(), String.format("%s = ?", table.Id), new String[]{ String.valueOf(entity.id) });
    }
    else
     saveEntity(entity);
    db.setTransactionSuccessful();
   }
   finally {
    db.endTransaction();
   }
  }
 }



 /**
  * Empty hook; subclasses override it to fill child collections after load.
  */
 @Override
 public void loadRelatedEntities(TEntity entity) {};


 @Override
 protected Long insertOrUpdate(TEntity entity, ContentValues values) {

  // A null id, or one beyond Integer.MAX_VALUE, marks the entity as new; for example 3000000000
  // gets a freshly generated negative id.
  boolean newEntity = ((entity.id == null) || (entity.id > Integer.MAX_VALUE));
  if (newEntity)
   values.put(getTable().Id, getNewEntityId());

  // For an existing entity, the values map must already carry "_id", or the id read here is null.
  Long id = values.getAsLong("_id");
  replace(getTable().getTableName(), values, String.format("%s = ?", "_id"), new String[]{ String.valueOf(id) });

  if (newEntity)
   entity.id = id;

  return id;
 }

 /***
  * @return    Newly generated identifier allocated to a new entity which is negative and less than -1
  */
 protected long getNewEntityId() {
  // Takes the smallest stored id and goes one lower, so local ids keep decreasing: a minimum of -5
  // gives -6. If that minimum is not below -1, for example 7, or there is no row, -2 is returned.
  Cursor cursor = getReadableDatabase().rawQuery(String.format("SELECT MIN(%s) FROM %s", "_id", getTable().getTableName()), null);
  try {
   if (!cursor.moveToNext())
    return -2;
   long value = cursor.getLong(0);
   return (value < -1 ? value - 1 : -2);
  } finally {
   cursor.close();
  }
 }

 /**
  * @param json
  * @param name
  * @param value
  * @throws IllegalArgumentException
  * @throws SecurityException
  * @throws IllegalAccessException
  * @throws InvocationTargetException
  * @throws NoSuchMethodException
  */
 protected void setValue(String name, JsonObject json, Object value) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
  // Null values add no property. Enums are written through their getValue method and Calendars
  // through DateFormat, and every value is then stored as a JSON string.
  if (value != null) {
   if (value.getClass().isEnum())
    value = value.getClass().getMethod("getValue").invoke(value);
   else if (value instanceof java.util.Calendar)
    value = DateFormat.toString((java.util.Calendar) value);
   json.addProperty(name, value.toString());
  }
 }

 /**
  * @param entity
  * @param field
  * @param json
  * @param name
  * @throws IllegalArgumentException
  * @throws IllegalAccessException
  * @throws SecurityException
  * @throws NoSuchMethodException
  * @throws ParseException
  * @throws InvocationTargetException
  */
 protected void setValue(TEntity entity, Field field, JsonObject json, String name) throws IllegalArgumentException, IllegalAccessException, SecurityException, NoSuchMethodException, ParseException, InvocationTargetException {

  Object value = null;
  JsonElement jElt = json.get(name);

  // A missing or JSON-null member leaves the field untouched. A present member whose field type is
  // not listed below, such as BigDecimal, sets the field to null.
  if ((jElt != null) && !jElt.isJsonNull()) {

   Class<?> fieldType = field.getType();
   if (fieldType.equals(String.class))
    value = jElt.getAsString();
   else if (fieldType.equals(Integer.class) || fieldType.equals(int.class))
    value = jElt.getAsInt();
   else if (fieldType.isEnum())
    value = EnumUtils.getValue(fieldType, jElt.getAsInt());
   else if (fieldType.equals(Boolean.class) || fieldType.equals(boolean.class))
    value = jElt.getAsBoolean();
   else if (fieldType.equals(Double.class) || fieldType.equals(double.class))
    value = jElt.getAsDouble();
   else if (fieldType.equals(Float.class) || fieldType.equals(float.class))
    value = jElt.getAsFloat();
   else if (fieldType.equals(Long.class) || fieldType.equals(long.class))
    value = jElt.getAsLong();
   else if (fieldType.equals(Short.class) || fieldType.equals(short.class))
    value = jElt.getAsShort();
   else if (fieldType.equals(Calendar.class))
    value = DateFormat.fromString(jElt.getAsString());

   field.set(entity, value);

  }
 }

 /**
  * @param json        Json object which contains the child object to be paid
  * @param name        Name of the variable that contains the child object
  * @see JsonObject
  * @throws NoSuchFieldException
  */
 protected JsonObject getJsonObject(JsonObject json, String name) throws NoSuchFieldException {
  // The name is a public field of the entity class, resolved to its JSON key through the
  // JsonPropertyName annotation; a missing or null member returns null.
  JsonElement jElt = json.get(getAnnotationColumnName(createEntity().getClass().getField(name), JsonPropertyName.class));
  return (((jElt != null) && !jElt.isJsonNull()) ? jElt.getAsJsonObject() : null);
 }

 /**
  * @param json        Json object which contains object table to be paid
  * @param name        Name of the variable that contains table of child object
  * @see JsonObject
  * @throws NoSuchFieldException
  */
 protected JsonArray getJsonArray(JsonObject json, String name) throws NoSuchFieldException {
  // Unlike getJsonObject, there is no null guard here; the result of Gson's getAsJsonArray is
  // returned unchanged.
  return json.getAsJsonArray(getAnnotationColumnName(createEntity().getClass().getField(name), JsonPropertyName.class));
 }

 protected SQLiteStatement createUpdateStatement(ContentValues columns) {
  String sql = "";
  // Builds the SET list in valueSet order, for example "name = ?, price = ?", so bindArgs must
  // bind in that same order, with the id at position size + 1.
  for (Map.Entry<String, Object> entry : columns.valueSet()) {
   if (!sql.equals(""))
    sql += ", ";
   sql += String.format("%s = ?", entry.getKey());
  }
  return getWritableDatabase().compileStatement(String.format("UPDATE %s SET %s WHERE %s = ?", getTable().getTableName(), sql, "_id"));
 }

 @Override
 protected Long synchronizationReplace(ContentValues values) {
  try {
   // An insert is tried first; a constraint violation is taken to mean the row already exists.
   return synchronizationInsert(values);
  }
  catch (android.database.sqlite.SQLiteConstraintException ex) {
   Long id = values.getAsLong("_id");
   // Restricted is removed from the caller's map, so the update leaves that stored column
   // unchanged.
   if (values.containsKey("Restricted")) {
    values.remove("Restricted");
   }
   if (updateStatement != null)
    updateStatement.close();
   updateStatement = createUpdateStatement(values);
   updateStatement.clearBindings();
   bindArgs(updateStatement, values);
   // The id fills the trailing WHERE placeholder that follows all the SET parameters.
   updateStatement.bindLong(values.size() + 1, id);
   // When no row has this id, the constraint failure had another cause, so the original exception
   // is rethrown.
   if (updateStatement.executeUpdateDelete() == 0)
    throw ex;
   return id;
  }
 }


 @Override
 public void synchronizationDelete(Hashtable<String, TreeSet<Long>> identifiers) {

  TTable table = getTable();
  String entityName = table.getTableName();

  TreeSet<Long> ids = null;
  String[] sourceEntityIdentifiers = getEntitiesIdentifiers();
  // A single identifier key is looked up directly, and a null key skips the whole deletion;
  // several keys are merged into one set.
  if (sourceEntityIdentifiers.length == 1) {
   String entityIdentifier = sourceEntityIdentifiers[0];
   if (entityIdentifier == null)
    return;
   ids = identifiers.get(entityIdentifier);
  }
  else
   for (String entityIdentifier : sourceEntityIdentifiers) {
    if (ids == null)
     ids = new TreeSet<>();
    TreeSet<Long> entityIdentifiers = identifiers.get(entityIdentifier);
    if (entityIdentifiers != null)
     ids.addAll(entityIdentifiers);
   }

  // With no known ids the base class decides what to delete, so an empty server list does not wipe
  // the table here.
  if ((ids == null) || (ids.size() == 0)) {
   super.synchronizationDelete(identifiers);
   return;
  }

  // Every local id not in the set is deleted within one transaction; with ids {1, 2} and rows 1, 2
  // and -3, only row -3 is removed, which includes locally created entities.
  Cursor cursor = getReadableDatabase().query(entityName, new String[]{ table.Id }, null, null, null, null, null);
  try {
   SQLiteDatabase db = getWritableDatabase();
   db.beginTransaction();
   try {
    String whereClause = String.format("%s = ?", table.Id);
    while (cursor.moveToNext()) {
     long id = cursor.getLong(0);
     if (!ids.contains(id))
      db.delete(entityName, whereClause, new String[]{ String.valueOf(id) });
    }
    db.setTransactionSuccessful();
   }
   finally {
    db.endTransaction();
   }
  }
  finally {
   cursor.close();
  }
 }

 @Override
 public boolean isDifferentialSynchronization() {
  return true;
 }


}
