/*
 * Maps public fields of an entity class onto the columns of one SQLite table by reflection. The
 * Column and JsonPropertyName annotations (or the capitalised field name) give each field's column
 * and JSON name. Entities are saved locally through ContentValues. A server table is synchronised
 * by fetching a count and a JSON array from URLs built on getBaseUrl, then turning each object
 * into one insert, all inside a single transaction, while progress goes to an optional Presenter.
 * In differential mode the last synchronisation date is kept in a SynchroRepository row named
 * after the table and sent as the upsizeTs query parameter. Subclasses supply createEntity and the
 * URL base, and may override the hooks around each insert.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.R;
import weltafen.atal.contracts.data.repositories.IRepositoryObjectBase;
import weltafen.atal.data.HttpException;
import weltafen.atal.data.Json;
import weltafen.atal.data.JsonHttpRequest;
import weltafen.atal.data.annotations.Column;
import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.annotations.NotMapped;
import weltafen.atal.data.models.Entity;
import weltafen.atal.data.models.EntityBase;
import weltafen.atal.data.models.Synchro;
import weltafen.atal.data.tables.TableBase;
import weltafen.atal.presenters.Presenter;
import weltafen.atal.utils.DateFormat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

/**
 * Type parameters: TEntity is the reflected entity class and TTable supplies the table name; every
 * mapping helper reads the runtime class of an instance made by createEntity or passed in by the
 * caller.
 */
abstract class RepositoryObjectBase<TEntity extends Serializable, TTable extends TableBase> extends RepositoryBase implements IRepositoryObjectBase {

	/**
	 * Optional receiver of progress values; when it is null, SetProgress does nothing.
	 */
	private Presenter Presenter;
	private Presenter getPresenter() {
		return Presenter;
	}
	public void setPresenter(Presenter presenter) {
		Presenter = presenter;
	}

	/**
	 * When true, synchronizationGetChanges fetches one JSON object from the get URL, skips the
	 * count request and reports 50 then 100.
	 */
	protected boolean synchronizationIsSingleEntity() {
		return false;
	}

	/**
	 * Used only by getCursor when no custom load query is given; null leaves the row order to
	 * SQLite.
	 */
	protected String getOrderBy() {
		return null;
	}

	/**
	 * Passed as the overridedField flag of acceptField, so true admits every public non-static
	 * field, including inherited ones from any superclass.
	 */
	protected boolean includeBaseClassFields() { return false; }

	public boolean canSynchronize() {
		return true;
	}

	/**
	 * Turns on the upsizeTs date filter in synchronizationGetChanges and the date storage in
	 * synchronizationSaveDate.
	 */
	public boolean isDifferentialSynchronization() {
		return false;
	}

	private TTable m_table;
	protected TTable getTable() {
		return m_table;
	}
	private void setTable(TTable table) {
		m_table = table;
	}

	/**
	 * Fragments for subclasses that build selection strings, e.g. "Id" + whereClause + and +
	 * "Code" + whereClause gives "Id = ? AND Code = ?".
	 */
	protected final String whereClause = " = ?";
	protected final String and = " AND ";

	public RepositoryObjectBase(TTable table, Context context) {
		super(context);
		setTable(table);
	}

	public String[] getEntitiesIdentifiers() {
		return new String[] { getEntitiesIdentifier() };
	}

	/**
	 * The default null makes getEntitiesIdentifiers return a one-element array holding null.
	 */
	public String getEntitiesIdentifier() {
		return null;
	}

	/**
	 * Writes the progress field directly and then notifies the presenter by the field name
	 * "progress", so listeners see the new value.
	 */
	public void SetProgress(long value) {
		Presenter presenter = getPresenter();
		if (presenter != null) {
			presenter.progress = value;
			presenter.onFieldChanged("progress", presenter);
		}
	}

	/**
	 * A field is mapped when it is not static and is declared by the entity class itself or by
	 * Entity or EntityBase, unless the flag admits it regardless of where it is declared.
	 */
	protected boolean acceptField(Class<?> entityClass, Field field, boolean overridedField) {
		Class<?> declaringClass = field.getDeclaringClass();
		return !Modifier.isStatic(field.getModifiers())
				&& (overridedField || declaringClass == entityClass || declaringClass == Entity.class || declaringClass == EntityBase.class);
	}

	/**
	 * Cache of resolved names keyed by field, then by annotation class, so each reflection lookup
	 * happens once per repository instance.
	 */
	private final Map<Field, Map<Class<?>, String>> columnNames = new HashMap<Field, Map<Class<?>, String>>();

	protected <T extends Annotation> String getColumnName(Field field, Class<T> annotation) {
		Map<Class<?>, String> fieldColumnNames = columnNames.get(field);
		if (fieldColumnNames == null) {
			fieldColumnNames = new HashMap<Class<?>, String>();
			columnNames.put(field, fieldColumnNames);
		}
		String value = fieldColumnNames.get(annotation);
		if (value == null) {
			// Unmapped fields are cached as the empty string rather than null, so later calls hit
			// the cache and getColumns drops them through its isEmpty check. The Collection test
			// matches fields whose declared type accepts a Collection, such as Collection itself.
			if (field.getAnnotation(NotMapped.class) != null || field.getType().isAssignableFrom(Collection.class)) {
				value = "";
			}
			else {
				value = getAnnotationColumnName(field, annotation);
			}
			fieldColumnNames.put(annotation, value);
			return value;
		}
		else {
			return value;
		}
	}

	@SuppressWarnings({ "unchecked" })
	protected <T extends Annotation> String getAnnotationColumnName(Field field, Class<T> annotation) {
		T a = field.getAnnotation(annotation);
		if (a != null) {
			try {
				// Reads the annotation's value() element reflectively, so any annotation type with
				// a String value() works; a failure falls through to the field name.
				Method method = annotation.getMethod("value");
				return (String)method.invoke(a);
			}
			catch (Exception e) {
				// on se rabat sur le nom du champ
			}
		}
		String name = field.getName();
		// Without the annotation the capitalized field name is used, e.g. "libelle" gives
		// "Libelle". The root locale applies to the upper-casing.
		return name.substring(0, 1).toUpperCase(Locale.ROOT) + name.substring(1);
	}

	protected <T extends Annotation> Map<String, Field> getColumns(TEntity entity, Class<T> annotation, boolean entityClassToo) {
		Map<String, Field> columnFields = new HashMap<String, Field>();
		Class<?> entityClass = entity.getClass();
		// getFields returns only public fields, including inherited ones, so private or protected
		// fields are never mapped whatever acceptField says.
		for (Field field : entityClass.getFields()) {
			if (acceptField(entityClass, field, entityClassToo)) {
				String columnName = getColumnName(field, annotation);
				if (!TextUtils.isEmpty(columnName)) {
					// If two fields resolve to the same column name, the later one in iteration
					// order replaces the earlier.
					columnFields.put(columnName, field);
				}
			}
		}
		return columnFields;
	}

	/**
	 * One instance is shared by every call to getContentValues; its contents stay valid only until
	 * the next call clears it.
	 */
	private final ContentValues values = new ContentValues();

	protected ContentValues getContentValues() {
		values.clear();
		return values;
	}

	protected String getSQLLoadQuery(boolean loadSingleEntity) {
		return getSQLLoadQuery(loadSingleEntity, null);
	}

	/**
	 * The default null makes getCursor read the whole table; subclasses return SQL to join or
	 * filter.
	 */
	protected String getSQLLoadQuery(boolean loadSingleEntity, String orderBy) {
		return null;
	}

	@Override
	public Cursor getCursor() {
		TTable table = getTable();
		String sql = getSQLLoadQuery(false);
		// requete non specifiee du point de vue de la specialisation de l'objet. Execution implicite a partir de la table
		if (sql == null) {
			return getReadableDatabase().query(table.getTableName(), null, null, null, null, null, getOrderBy());
		}
		// requete specifiee du point de vue de la specialisation de l'objet
		else {
			return getReadableDatabase().rawQuery(sql, null);
		}
	}

	/**
	 * Runs saveEntity inside one transaction that is committed only when no exception escapes; the
	 * returned id comes from insertOrUpdate.
	 */
	public Long save(TEntity entity) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, IOException {
		Long isn = null;
		// on encapsule tout dans une session de modification unique
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			isn = saveEntity(entity);
			db.setTransactionSuccessful();
			return isn;
		}
		catch (Exception e) {
			// Any failure rolls the transaction back and is passed on to the caller. The default
			// insertOrUpdate always returns null, so null does not mean failure.
			throw e;
		}
		finally {
			db.endTransaction();
		}
	}

	protected Long saveEntity(TEntity entity) throws IllegalArgumentException, IllegalAccessException, SecurityException, InvocationTargetException, NoSuchMethodException {
		// on transfere les donnes de l'entite dans un ContentValues
		ContentValues values = new ContentValues();
		Map<String, Field> fields = getColumns(entity, Column.class, includeBaseClassFields());
		for (String column : fields.keySet()) {
			setValue(column, values, fields.get(column).get(entity));
		}
		// et on enregistre ces donnees...
		return insertOrUpdate(entity, values);
	}

	/**
	 * Default save path: a plain insert with no selection, so replace cannot fall back to an
	 * update and a constraint violation such as an existing key reaches the caller.
	 */
	protected Long insertOrUpdate(TEntity entity, ContentValues values) {
		replace(getTable().getTableName(), values, null, null);
		return null;
	}

	protected void replace(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
		// par defaut, on demande au moteur de base de donnees d'essayer de faire un insert ; s'il n'y parvient pas, on fait un update
		// ceci permet d'eviter une requete d'interrogation
		SQLiteConstraintException exception = null;
		try {
			// CONFLICT_ABORT makes a key clash raise SQLiteConstraintException, which is caught
			// below, instead of silently replacing the row.
			if (getWritableDatabase().insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_ABORT) != -1) {
				return;
			}
		} catch (SQLiteConstraintException e) {
			exception = e;
		}
		// With a selection, a clash becomes an update of the matching rows; the original
		// constraint exception is thrown again when no selection is given or no row matches.
		if (whereClause == null || getWritableDatabase().update(tableName, values, whereClause, whereArgs) == 0) {
			throw exception;
		}
	}

    /**
     * Unlike the other public deletions, this one removes only the rows matching the selection,
     * inside its own transaction.
     */
    protected void delete(String whereClause, String[] whereArgs) {
		// on encapsule total dans une session de modification unique
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
            db.delete(getTable().getTableName(), whereClause, whereArgs);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
    }

    protected void setValue(String columnName, ContentValues values, Object value)
	throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		// Order matters: Integer is tested before the enum branch, and every enum is expected to
		// expose a public getValue returning an Integer, which becomes the stored value.
		if (value == null) {
			values.putNull(columnName);
		} else if (value instanceof Integer) {
			values.put(columnName, (Integer)value);
		} else if (value.getClass().isEnum()) {
			Method method = value.getClass().getMethod("getValue");
			values.put(columnName, (Integer)method.invoke(value));
		} else if (value instanceof Boolean) {
			values.put(columnName, (Boolean)value);
		} else if (value instanceof byte[]) {
			values.put(columnName, (byte[])value);
		} else if (value instanceof Double) {
			values.put(columnName, (Double)value);
		} else if (value instanceof Float) {
			values.put(columnName, (Float)value);
		} else if (value instanceof Long) {
			values.put(columnName, (Long)value);
		} else if (value instanceof Short) {
			values.put(columnName, (Short)value);
		} else if (value instanceof Calendar) {
			// Dates are stored as text produced by DateFormat.toString, the same format used for
			// the upsizeTs parameter.
			values.put(columnName, DateFormat.toString((Calendar)value));
		} else if (value instanceof JsonPrimitive) {
			setValue(columnName, values, (JsonPrimitive)value);
		} else {
			// Any other type, such as String, is stored through toString.
			values.put(columnName, value.toString());
		}
	}

	protected void setValue(String columnName, ContentValues values, JsonPrimitive value) {
		if (value == null || value.isJsonNull()) {
			values.putNull(columnName);
		} else if (value.isBoolean()) {
			// JSON booleans become 1 or 0; numbers and strings are stored as text from
			// getAsString, e.g. 3.5 is stored as "3.5".
			values.put(columnName, value.getAsBoolean() ? 1 : 0);
		} else {
			values.put(columnName, value.getAsString());
		}
	}

	protected abstract TEntity createEntity();

	/**
	 * Shared buffer for subclasses; getStringBuilder empties it on each call, so a caller must
	 * finish with it before asking again.
	 */
	private final StringBuilder stringBuilder = new StringBuilder();

	protected StringBuilder getStringBuilder() {
		stringBuilder.delete(0, stringBuilder.length());
		return stringBuilder;
	}

	protected String getBaseUrl() {
		return null;
	}

	/**
	 * url pour recuperer les clefs primaires
	 */
	public String getGetIdentifiersUrl() {
		// getBaseUrl must be overridden to return a non-null value because endsWith is called on
		// it. A "/" is inserted only when the base ends with neither "/" nor "_", e.g. "Articles"
		// gives "Articles/Identifiers" and "Articles_" gives "Articles_Identifiers".
		String baseUrl = getBaseUrl();
		return String.format("%s%sIdentifiers", baseUrl, baseUrl.endsWith("/") || baseUrl.endsWith("_") ? "" : "/");
	}

	/**
	 * recuperation des clefs primaires
	 */
	public void synchronizationGetIdentifiers(Hashtable<String, TreeSet<Long>> identifiers) throws IOException, HttpException, URISyntaxException {
		if (!canSynchronize()) {
			return;
		}
		TreeSet<Long> current = null;
		String key;
		Context context = getContext();
		JsonHttpRequest http = Json.getJson(context, null, getGetIdentifiersUrl());
		try {
			JsonReader reader = http.getJsonReader();
			try {
				reader.beginArray();
				while (reader.hasNext()) {
					reader.beginObject();
					while (reader.hasNext()) {
						String name = reader.nextName();
						// "Key" must come before "Value" in each object, because Value adds to the
						// set chosen by the latest Key.
						if (name.equals("Key")) {
							key = reader.nextString();
							current = identifiers.get(key);
							if (current == null) {
								current = new TreeSet<Long>();
								identifiers.put(key, current);
							}
						}
						else if (name.equals("Value")) {
							reader.beginArray();
							while (reader.hasNext()) {
								current.add(Long.valueOf(reader.nextLong()));
							}
							reader.endArray();
						}
					}
					reader.endObject();
				}
				reader.endArray();
			}
			finally {
				// The reader is closed before the request, in nested finally blocks, so both are
				// released even when parsing fails.
				reader.close();
			}
		}
		finally {
			http.close();
		}
	}

	@Override
	public void synchronizationCheckPrerequisites() {
	}

	@Override
	public void synchronizationDelete(Hashtable<String, TreeSet<Long>> identifiers) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete(getTable().getTableName(), null, null);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void synchronizationSaveDate(Calendar dateSynchro) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, IOException {
		// Loads the Synchro row keyed by the table name, sets its date and saves it back; without
		// differential mode nothing is stored.
		if (isDifferentialSynchronization()) {
			SynchroRepository repository = new SynchroRepository(getContext());
			Synchro synchro = repository.load(getTable().getTableName());
			synchro.dateDerniereSynchronisation = dateSynchro;
			repository.save(synchro);
		}
	}

	/**
	 * Builds "INSERT INTO table (a, b) VALUES (?, ?)" from the keys in the iteration order of
	 * values; bindArgs must walk the same unchanged values so each placeholder gets the matching
	 * value.
	 */
	private SQLiteStatement createInsertStatement(ContentValues values) {
		StringBuilder sb1 = new StringBuilder();
		StringBuilder sb2 = new StringBuilder();
		for (Map.Entry<String, Object> item : values.valueSet()) {
			if (!sb1.toString().equals("")) {
				sb1.append(", ");
				sb2.append(", ");
			}
			sb1.append(item.getKey());
			sb2.append("?");
		}
		String sql = String.format("INSERT INTO %s (%s) VALUES (%s)", getTable().getTableName(), sb1.toString(), sb2.toString());
		return getWritableDatabase().compileStatement(sql);
	}

	protected void bindArgs(SQLiteStatement statement, ContentValues values) {
		int i = 1;
		// Placeholders are 1-based. Each non-null value is bound as text, e.g. Integer 5 becomes
		// "5", leaving conversion to the column's type affinity.
		for (Map.Entry<String, Object> item : values.valueSet()) {
			Object item1Value = item.getValue();
			if (item1Value == null) {
				statement.bindNull(i);
			}
			else {
				statement.bindString(i, item1Value.toString());
			}
			i += 1;
		}
	}

	/**
	 * A constraint violation, e.g. a key that already exists locally, is swallowed and gives null,
	 * so that row is left as it was and the caller reports -1.
	 */
	protected Long synchronizationReplace(ContentValues values) {
		try {
			return synchronizationInsert(values);
		} catch (SQLiteConstraintException exception) {
			return null;
		}
	}

	protected Long synchronizationInsert(ContentValues values) {
		// From API level 24 the framework insertOrThrow is used; older levels compile and run the
		// hand-built statement, closing it afterwards.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return getWritableDatabase().insertOrThrow(getTable().getTableName(), null, values);
		} else {
			SQLiteStatement statement = createInsertStatement(values);
			try {
				statement.clearBindings();
				bindArgs(statement, values);
				long rowId = statement.executeInsert();
				// executeInsert's -1 is turned into null so both branches report "no row" the same
				// way.
				return rowId != -1 ? rowId : null;
			} finally {
				statement.close();
			}
		}
	}

	/**
	 * Hook called with the shared ContentValues after the JSON fields are copied and before the
	 * insert; overrides may add or change columns.
	 */
	protected void synchronizationReplacing(Hashtable<String, TreeSet<Long>> identifiers, JsonObject object, ContentValues values)
	throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, NoSuchFieldException, IOException {
	}

	/**
	 * Hook called only after a successful insert, with the new row id.
	 */
	protected void synchronizationReplaced(Hashtable<String, TreeSet<Long>> identifiers, JsonObject object, long rowId)
	throws NoSuchFieldException, IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, IOException {
	}

	/**
	 * Recuperation des informations de mise a jour differentielle
	 */
	@Override
	public void synchronizationGetChanges(Hashtable<String, TreeSet<Long>> identifiers)
	throws IOException, URISyntaxException, IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, NoSuchFieldException, HttpException {
		if (!canSynchronize()) {
			return;
		}

		// Progress starts at 0 and ends at 100 only if the transaction body completes.
		SetProgress(0);

		Calendar dateSynchronisation = null;
		if (isDifferentialSynchronization()) {
			// The table name is the key of the Synchro row; a null date on that row means a full
			// download.
			dateSynchronisation = new SynchroRepository(getContext()).load(getTable().getTableName()).dateDerniereSynchronisation;
		}

		String getUrl;
		if (dateSynchronisation == null) {
			getUrl = getGetUrl();
		} else {
			// E.g. a stored date gives "<get url>?upsizeTs=<DateFormat text>", asking the server
			// only for changed rows; the count URL below gets the same suffix.
			getUrl = String.format("%s?upsizeTs=%s", getGetUrl(), DateFormat.toString(dateSynchronisation));
		}

		String responseCount = "";
		JsonHttpRequest http = null;
		JsonObject jsonObject = null;

		if (synchronizationIsSingleEntity()) {
			jsonObject = Json.getJsonObject(getContext(), null, getUrl);
		}
		else {
			String countUrl;
			if (dateSynchronisation == null) {
				countUrl = getCountUrl();
			} else {
				countUrl = String.format("%s?upsizeTs=%s", getCountUrl(), DateFormat.toString(dateSynchronisation));
			}
			try {
				// The count only drives the progress bar, so a failed request leaves responseCount
				// empty and the import goes on.
				responseCount = Json.getRawString(getContext(), null, countUrl);
			} catch (Exception exception) {
				// on ne veut pas interrompre la synchronisation a cause du nombre de resultats attendus "a peu pres"
			}
		}

		// One entity and one pair of column maps serve every element; fields missing from a JSON
		// object take this entity's default values.
		TEntity entity = createEntity();
		Map<String, Field> columns = getColumns(entity, Column.class, includeBaseClassFields());
		Map<String, Field> jsonColumns = getColumns(entity, JsonPropertyName.class, includeBaseClassFields());
		SQLiteDatabase db = getWritableDatabase();
		// All inserts of this synchronisation share one transaction; an exception before
		// setTransactionSuccessful rolls back every row written here.
		db.beginTransaction();
		try {
			if (synchronizationIsSingleEntity()) {
				SetProgress(50);
				synchronizationReplace(identifiers, entity, columns, jsonColumns, jsonObject);
			}
			else {
				// *** si echec du count, la progression n'est pas mise a jour : l'import n'est pas interrompu du fait que
				// le count n'a pas fonctionne
				double count = 0;
				if (!responseCount.equals("")) {
					try {
						count = Integer.parseInt(responseCount);
					}
					catch (Exception exception) {
						// exception d'appel de la methode de conversion. Je ne pense pas que ceci puisse interrompre la synchronisation
					}
				}
				JsonParser parser = new JsonParser();
				http = Json.getJson(getContext(), null, getUrl);
				JsonReader reader1 = null;
				try {
					reader1 = http.getJsonReader();
					reader1.beginArray();
					double count2 = 0;
					while (reader1.hasNext()) {
						// Elements are parsed one at a time from the stream, so the whole array is
						// never held in memory.
						JsonElement object1 = parser.parse(reader1);
						if (object1 == null || object1.isJsonNull()) {
							// element vide : rien a enregistrer
						}
						else {
							synchronizationReplace(identifiers, entity, columns, jsonColumns, object1.getAsJsonObject());
						}
						// progression du chargement
						count2 += 1;
						if (count > 0) {
							// With a count of 200, after the 50th element the value is
							// Math.round(100.0 / 200 * 50) = 25; a zero count skips updates until
							// the final 100.
							SetProgress(Math.round(100.0 / count * count2));
						}
					}
					reader1.endArray();
				} catch (JsonIOException exception) {
					// A lost stream is reported with the localised connection-lost message from
					// the app resources.
					throw new JsonIOException(getContext().getResources().getString(R.string.laConnexionAvecLeServeurAtalWebAEtePerdue));
				} finally {
					if (reader1 != null) {
						reader1.close();
					}
					http.close();
				}
			}
			SetProgress(100);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

		// correction possible des clefs si synchronisation differentielle
		if (dateSynchronisation != null && isDifferentialSynchronization()) {
			// Runs after the commit and only when a previous date existed, refreshing the caller's
			// key sets after a partial download.
			synchronizationGetIdentifiers(identifiers);
		}
	}

	public String getGetUrl() {
		String baseUrl = getBaseUrl();
		// Same base rules as getGetIdentifiersUrl, e.g. "Articles" gives "Articles/UpsizeTs".
		return String.format("%s%sUpsizeTs", baseUrl, baseUrl.endsWith("/") || baseUrl.endsWith("_") ? "" : "/");
	}

	public String getCountUrl() {
		String baseUrl = getBaseUrl();
		// E.g. "Articles" gives "Articles/Count"; the response body is read as a plain integer.
		return String.format("%s%sCount", baseUrl, baseUrl.endsWith("/") || baseUrl.endsWith("_") ? "" : "/");
	}

	/**
	 * Remplacement
	 * <p>
	 * Ajout ou modification de la table en fonction de l'eventuelle presence de la clef dans la base de donnees locale
	 */
	@Override
	public void synchronizationReplace(Hashtable<String, TreeSet<Long>> identifiers, JsonArray jsonArray) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, NoSuchFieldException, IOException {
		// *** definition de la correspondance entite-datatable
		TEntity entity = createEntity();
		// The maps are built once and reused for every element of the array.
		Map<String, Field> columns = getColumns(entity, Column.class, includeBaseClassFields());
		Map<String, Field> jsonColumns = getColumns(entity, JsonPropertyName.class, includeBaseClassFields());
		// *** parcours des elements du tableau
		for (JsonElement item : jsonArray) {
			// *** ajout des elements...
			synchronizationReplace(identifiers, entity, columns, jsonColumns, item.getAsJsonObject());
		}
	}

	/**
	 * Remplacement
	 * <p>
	 * Ajout ou modification de la table en fonction de l'eventuelle presence de la clef dans la base de donnees locale
	 */
	@Override
	public long synchronizationReplace(Hashtable<String, TreeSet<Long>> identifiers, JsonObject object) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, NoSuchFieldException, IOException {
		// *** definition de la correspondance entite-datatable
		TEntity entity = createEntity();
		// Builds the column maps for each call, so looping over many objects with this overload
		// repeats the reflection work, though the name cache limits it.
		Map<String, Field> columns = getColumns(entity, Column.class, includeBaseClassFields());
		Map<String, Field> jsonColumns = getColumns(entity, JsonPropertyName.class, includeBaseClassFields());
		return synchronizationReplace(identifiers, entity, columns, jsonColumns, object);
	}

	/**
	 * Remplacement
	 * <p>
	 * Ajout ou modification de la table en fonction de l'eventuelle presence de la clef dans la base de donnees locale
	 */
	@Override
	public long synchronizationReplaceRestricted(Hashtable<String, TreeSet<Long>> identifiers, JsonObject object) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, NoSuchFieldException, IOException {
		// Has no restriction of its own; subclasses may override it.
		return synchronizationReplace(identifiers, object);
	}

	/**
	 * Remplacement
	 * <p>
	 * Ajout ou modification de la table en fonction de l'eventuelle presence de la clef dans la base de donnees locale
	 */
	protected long synchronizationReplace(Hashtable<String, TreeSet<Long>> identifiers, TEntity defaultEntity, Map<String, Field> columns, Map<String, Field> jsonColumns, JsonObject object) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, NoSuchFieldException, IOException {
		// *** ajout ou mise a jour du tuple dans la table
		// *** construction des parametres d'ajout ou de modification
		ContentValues values = getContentValues();
		for (String column : columns.keySet()) {
			Field field = columns.get(column);
			// *** description de l'enregistrement...
			String jsonPropertyName = getColumnName(field, JsonPropertyName.class);
			if (object.has(jsonPropertyName)) {
				JsonElement item = object.get(jsonPropertyName);
				// objet non nul
				if (item != null && !item.isJsonNull()) {
					// Arrays and nested objects are neither stored nor defaulted: the column is
					// left out of values and the insert uses the table default.
					if (item.isJsonPrimitive()) {
						setValue(column, values, item.getAsJsonPrimitive());
					}
				}
				else {
					// NULL tel que depuis le serveur
					setValue(column, values, (JsonPrimitive)null);
				}
			}
			else {
				// A property absent from the JSON takes the value in the default entity, not NULL,
				// so a differential payload need not repeat every field.
				Object value1ItemValue = field.get(defaultEntity);
				setValue(column, values, value1ItemValue);
			}
		}
		// *** complements pour les specificites eventuelles des donnees (fichiers, descriptions, etc.)
		synchronizationReplacing(identifiers, object, values);
		// *** on enregistre les valeurs (par defaut, l'implementation utilise le remplacement pour eviter de faire une description prealable)
		Long insertedRowId = synchronizationReplace(values);
		// A null from the insert (a constraint violation) maps to -1, which skips
		// synchronizationReplaced and is returned to the caller.
		long rowId = insertedRowId != null ? insertedRowId : -1;
		// *** on signale la remplacemente de l'element
		if (rowId != -1) synchronizationReplaced(identifiers, object, rowId);
		return rowId;
	}

	/**
	 * Remplacement
	 */
	@Override
	public void synchronizationReplaceArray(Hashtable<String, TreeSet<Long>> identifiers, JsonObject object, String arrayColumnName) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, NoSuchFieldException, IOException {
		// Each element of the named array goes through the single-object replace with fresh column
		// maps; getAsJsonArray is expected to find an array under that name.
		JsonArray array = object.getAsJsonArray(arrayColumnName);
		for (JsonElement item : array) {
			synchronizationReplace(identifiers, item.getAsJsonObject());
		}
	}

}
