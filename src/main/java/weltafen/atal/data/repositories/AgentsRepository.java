/*
 * Stores agents as rows of the agent table joined on _id with the tiers table, and offers cursors
 * for name search, full-name search and lists of unrestricted agents, optionally narrowed to one
 * service. Synchronization has two paths: the ordinary one strips the four restriction flags
 * before writing, while the restricted one builds rows whose missing flags default to true. Both
 * paths try an insert first and fall back to an update by _id on a constraint error. Both also
 * write the matching tiers row through TiersRepository after running the base hook.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.annotations.Column;
import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.models.Agent;
import weltafen.atal.data.models.Tiers;
import weltafen.atal.data.tables.TiersAgentTable;
import weltafen.atal.data.tables.TiersTable;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

public class AgentsRepository extends RepositoryEntityBase<Agent, TiersAgentTable> {

	public AgentsRepository(Context context) {
		super(new TiersAgentTable(), context);
	}

	@Override
	protected Agent createEntity() {
		return new Agent();
	}

	@Override
	public String getBaseUrl() {
		return "AgentsExecutants";
	}

	@Override
	protected String getSQLLoadQuery(boolean one) {
		// Format arguments fill positions: %1$s is _id on both sides of the join, %2$s is the
		// tiers table aliased t, and %3$s is the agent table aliased ta; where("t", one) supplies
		// the filter tail against alias t.
		return String.format("SELECT ta.*, t.* FROM %2$s t" +
				" JOIN %3$s ta ON ta.%1$s = t.%1$s" +
				where("t", one),
				"_id", new TiersTable().getTableName(), getTable().getTableName());
	}

	@Override
	public Cursor getCursor(CharSequence constraint) {
		TiersAgentTable table = getTable();
		TiersTable tiersTable = new TiersTable();
		ArrayList<Object> params = new ArrayList<Object>();
		if (!TextUtils.isEmpty(constraint)) {
			// The constraint is lowercased with the default locale and wrapped in % wildcards, so
			// "Dup" becomes "%dup%".
			params.add(String.format("%%%s%%", constraint.toString().toLowerCase(Locale.getDefault())));
		}
		// Both LIKE clauses use the named parameter @constraint, and SQLite gives repeated names
		// one index, so the single value in params fills both. With no constraint, no WHERE is
		// added and params stays empty. The LEFT JOIN keeps agent rows with no tiers match, and
		// rows sort by Nom, then by Prenom with Unicode collation.
		String sql = String.format(
				new StringBuilder()
						.append("SELECT t.%4$s, t.%5$s, t.%6$s FROM %1$s ta")
						.append(" LEFT JOIN %3$s t ON t.%4$s = ta.%2$s ")
						.append(TextUtils.isEmpty(constraint) ?
								"" :
								"WHERE lower(t.%5$s) LIKE @constraint OR lower(t.%6$s) LIKE @constraint ")
						.append("ORDER BY t.%6$s ASC , t.%5$s %7$s ").toString(),
				table.getTableName(), table.Id,
				tiersTable.getTableName(), tiersTable.Id, "Prenom", "Nom",
				" COLLATE UNICODE ASC");
		return getReadableDatabase().rawQuery(
				sql, params.toArray(new String[params.size()]));
	}

	/**
	 * Column alias for the concatenated name, which callers use to read that value from the
	 * cursor.
	 */
	public static final String FULL_NAME_TIERS = "FULL_NAME_TIERS";

	public Cursor getCursorFullName(CharSequence constraint) {
		TiersTable tiersTable = new TiersTable();
		ArrayList<Object> params = new ArrayList<Object>();
		if (!TextUtils.isEmpty(constraint)) {
			params.add(String.format("%%%s%%", constraint.toString().toLowerCase(Locale.getDefault())));
		}
		// Builds the full name as Nom, a space, then Prenom, so Nom "A" and Prenom "B" give "A B".
		// The search matches the full name, Numero or CodeComplet with the same @constraint value,
		// and it queries the tiers table alone, without the agent join.
		String sql = String.format(
				new StringBuilder()
						.append("SELECT t.%4$s, (t.%6$s || ' ' || t.%5$s) AS %8$s, t.%1$s, t.%2$s  FROM %3$s t ")
						.append(TextUtils.isEmpty(constraint) ?
								"" :
								"WHERE lower(%8$s) LIKE @constraint OR lower(t.%1$s) LIKE @constraint OR lower(t.%2$s) LIKE @constraint ")
						.append("ORDER BY %8$s %7$s ").toString(),
				"Numero", "CodeComplet", tiersTable.getTableName(), tiersTable.Id,
				"Prenom", "Nom",
				" COLLATE UNICODE ASC", FULL_NAME_TIERS);
		return getReadableDatabase().rawQuery(
				sql, params.toArray(new String[params.size()]));
	}

	public Cursor getAgentsExecutantsRestricted() {
		// A null service id means no service filter is applied.
		return getAgentsExecutantsRestricted(null);
	}

	public Cursor getAgentsExecutantsRestrictedWithEmptyRow() {
		TiersAgentTable table = getTable();
		TiersTable tiersTable = new TiersTable();
		// A fixed row with _id 0 and Nom '(Aucun)' is unioned with the unrestricted agents, giving
		// a selectable "none" entry; UNION also drops duplicate rows.
		return getReadableDatabase().rawQuery(String.format(
				"SELECT 0 as _id, '(Aucun)' as Nom, '' as Prenom UNION " +
						"SELECT t.%1$s, t.%4$s, t.%5$s FROM %2$s t" +
						" JOIN %3$s ta ON ta.%1$s = t.%1$s" +
						" WHERE (NOT t.%8$s)" +
						" ORDER BY t.%4$s%7$s, t.%5$s%7$s",
				"_id", tiersTable.getTableName(), table.getTableName(), "Nom",
				"Prenom", "CodeComplet", " COLLATE UNICODE ASC",
				"Restricted"), null);	
	}
	
	public Cursor getAgentsExecutantsRestricted(Long serviceExecutantId) {
		TiersAgentTable table = getTable();
		TiersTable tiersTable = new TiersTable();
		// Only tiers whose Restricted flag is false are kept. When a service id is given,
		// CodeComplet must contain it between dots, so id 42 binds "%.42.%", which matches a code
		// such as "3.42.7". With null, no placeholder is appended and the argument array is null.
		return getReadableDatabase().rawQuery(String.format(
				new StringBuilder()
						.append("SELECT t.%1$s, t.%4$s, t.%5$s FROM %2$s t")
						.append(" JOIN %3$s ta ON ta.%1$s = t.%1$s")
						.append(" WHERE (NOT t.%8$s) ")
						.append(serviceExecutantId == null ? "" : "AND t.%6$s LIKE ? ")
						.append("ORDER BY t.%4$s%7$s, t.%5$s%7$s")
						.toString(),
				"_id", tiersTable.getTableName(), table.getTableName(), "Nom", "Prenom", "CodeComplet", " COLLATE UNICODE ASC",
				"Restricted"), serviceExecutantId == null ?
				null :
				new String[] { String.format("%%.%s.%%", serviceExecutantId) });
	}
	
	@Override
	protected void synchronizationReplacing(Hashtable<String,TreeSet<Long>> idTablesEntities, JsonObject entityJsonObject,
			ContentValues values) throws IllegalArgumentException,
			SecurityException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException,
			NoSuchFieldException, IOException {
		// The base hook runs first, and then the same JSON object is replaced as a tiers row, so
		// the tiers half is written along with the agent row.
		super.synchronizationReplacing(idTablesEntities, entityJsonObject, values);
		getRepository(TiersRepository.class).synchronizationReplace(idTablesEntities, entityJsonObject);
	}
	
	@Override
	protected Long synchronizationReplace(ContentValues values) {
		// The four restriction flags are dropped, so this path never writes them, and an update
		// leaves the stored flags unchanged.
		if (values.containsKey("RestrictedDemandeur"))
			values.remove("RestrictedDemandeur");
		if (values.containsKey("RestrictedExecutantOR"))
			values.remove("RestrictedExecutantOR");
		if (values.containsKey("RestrictedGestionnaireInter"))
			values.remove("RestrictedGestionnaireInter");
		if (values.containsKey("Restricted"))
			values.remove("Restricted");
		try {		
			// An insert is tried first, and a constraint violation, such as an existing _id,
			// switches to an update.
			return synchronizationInsert(values);
		} catch (SQLiteConstraintException ex) {
			Long id = values.getAsLong("_id");
			if (updateStatement != null)
				updateStatement.close();
			// The update statement is rebuilt from these values each time, because its column list
			// depends on which keys the values hold; the previous statement is closed first.
			updateStatement = createUpdateStatement(values);
			updateStatement.clearBindings();
			bindArgs(updateStatement, values);
			// Column values take positions 1 to size, so the _id used to match the row is bound at
			// size + 1; with 5 values, for example, the id goes to position 6.
			updateStatement.bindLong(values.size() + 1, id.longValue());		
			// When no row matched, the original constraint exception is rethrown, so a failure not
			// caused by an existing row still surfaces.
			if (updateStatement.executeUpdateDelete() == 0) {
				throw ex;
			}
			return id;
		}
	}
	
	@Override
	public long synchronizationReplaceRestricted(Hashtable<String,TreeSet<Long>> idTablesEntities, JsonObject entityJsonObject)
			throws IllegalArgumentException, SecurityException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException, NoSuchFieldException, IOException {
		// Template agent with all four flags set to true; its field values become the defaults for
		// columns absent from the JSON, so an agent sent without flags is stored as restricted.
		Agent emptyAgent = createEntity();
		emptyAgent.restricted = true;
		emptyAgent.restrictedDemandeur = true;
		emptyAgent.restrictedExecutantOR = true;
		emptyAgent.restrictedGestionnaireInter = true;
		return synchronizationReplaceRestricted(idTablesEntities, emptyAgent, getColumns(emptyAgent, Column.class,
						includeBaseClassFields()), getColumns(emptyAgent,
								JsonPropertyName.class, includeBaseClassFields()), entityJsonObject);
	}
	
	protected long synchronizationReplaceRestricted(Hashtable<String,TreeSet<Long>> idTablesEntities, Tiers emptyEntity,
			Map<String, Field> columns, Map<String, Field> propertiesColumns, JsonObject entityJsonObject) throws IllegalArgumentException, SecurityException,
			IllegalAccessException, InvocationTargetException, NoSuchMethodException,
			NoSuchFieldException, IOException {
		// For each column, a present non-null primitive is copied and a present JSON null writes
		// null. A present object or array is skipped, leaving the column unset, and an absent
		// property takes the template's field value.
		ContentValues values = getContentValues();
		for (String columnName : columns.keySet()) {
			Field field = columns.get(columnName);
			String propertyName = getColumnName(field, JsonPropertyName.class);
			if (entityJsonObject.has(propertyName)) {
				JsonElement propertyValue = entityJsonObject.get(propertyName);
				if (propertyValue != null
						&& !propertyValue.isJsonNull()) {					
					if (propertyValue.isJsonPrimitive())
						setValue(columnName, values, propertyValue.getAsJsonPrimitive());
				} else {
					setValue(columnName, values, (Object)null);
				}
			} else {
				setValue(columnName, values, field.get(emptyEntity));
			}
		}		
		// Runs the base hook and the tiers restricted replace before the agent row itself is
		// written.
		synchronizationReplacingRestricted(idTablesEntities, entityJsonObject, values);		
		// Unlike the ordinary path, this one keeps the restriction flags in the values.
		long id = synchronizationReplaceRestricted(values);
		// The after-write hook runs only when a real id came back rather than -1.
		if (id != -1)
			synchronizationReplaced(idTablesEntities, entityJsonObject,	id);
		return id;
	}
	
	protected void synchronizationReplacingRestricted(Hashtable<String,TreeSet<Long>> idTablesEntities, JsonObject entityJsonObject,
			ContentValues values) throws IllegalArgumentException,
			SecurityException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException,
			NoSuchFieldException, IOException {
		super.synchronizationReplacing(idTablesEntities, entityJsonObject, values);
		getRepository(TiersRepository.class).synchronizationReplaceRestricted(idTablesEntities, entityJsonObject);
	}
	
	/**
	 * Uses the same insert-then-update fallback as synchronizationReplace, but without stripping
	 * the restriction flags.
	 */
	protected Long synchronizationReplaceRestricted(ContentValues values) {
		try {		
			return synchronizationInsert(values);
		} catch (SQLiteConstraintException ex) {
			Long id = values.getAsLong("_id");
			if (updateStatement != null)
				updateStatement.close();
			updateStatement = createUpdateStatement(values);
			updateStatement.clearBindings();
			bindArgs(updateStatement, values);
			updateStatement.bindLong(values.size() + 1, id.longValue());	
			if (updateStatement.executeUpdateDelete() == 0) {
				throw ex;
			}
			return id;
		}
	}
}
