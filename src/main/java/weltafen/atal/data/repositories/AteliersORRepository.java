/*
 * Specialises the tiers repository for workshops acting as OR executants: its own sync endpoints,
 * and its own handling of the restriction flags during synchronization. Normal replacement strips
 * the three restriction columns and writes RestrictedExecutantOR as 0, while restricted
 * replacement starts from an entity whose restriction flags are all true. Both writes try an
 * insert first and fall back to an update keyed by _id when the insert hits a constraint.
 * getRestricted lists tiers holding a role that are either unrestricted for OR execution or are
 * the current tiers.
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

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

public class AteliersORRepository extends TiersRepository
{
	public AteliersORRepository(Context context)
	{
		super(context);
	}

	@Override
	public String getBaseUrl()
	{
		return "Tiers/AteliersExecutantsOR";
	}

	@Override
	public String getCountUrl()
	{
		return "Tiers/AteliersExecutantsORCount";
	}

	@Override
	public String getGetIdentifiersUrl()
	{
		return "Tiers/AteliersExecutantsORIdentifiers";
	}

	@Override
	protected Long synchronizationReplace(ContentValues contentValues)
	{
		// Restricted and RestrictedDemandeur are dropped so they take no part in the insert or the
		// update built from these values.
		if (contentValues.containsKey("Restricted"))
		{
			contentValues.remove("Restricted");
		}

		if (contentValues.containsKey("RestrictedDemandeur"))
		{
			contentValues.remove("RestrictedDemandeur");
		}

		if (contentValues.containsKey("RestrictedExecutantOR"))
		{
			contentValues.remove("RestrictedExecutantOR");
		}

		// Removing first and then putting leaves exactly one RestrictedExecutantOR value, 0,
		// whatever the incoming JSON carried.
		contentValues.put("RestrictedExecutantOR", 0);

		try
		{
			return synchronizationInsert(contentValues);
		} catch (SQLiteConstraintException e)
		{
			// On a constraint violation the previous updateStatement is closed and rebuilt from
			// the current key set, because the column list can differ from one call to the next.
			final Long tiersId = contentValues.getAsLong("_id");
			if (updateStatement != null)
				updateStatement.close();
			updateStatement = createUpdateStatement(contentValues);
			updateStatement.clearBindings();
			bindArgs(updateStatement, contentValues);
			// The row id is bound after all column values, at position size + 1; with 5 values the
			// id goes into parameter 6.
			updateStatement.bindLong(contentValues.size() + 1, tiersId);
			// If no row has that id, the update changed nothing and the original constraint
			// exception is rethrown.
			if (updateStatement.executeUpdateDelete() == 0)
			{
				throw e;
			}

			return tiersId;
		}
	}

	@Override
	public long synchronizationReplaceRestricted(Hashtable<String, TreeSet<Long>> identifiers, JsonObject json)
		throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, NoSuchFieldException, IOException
	{
		// Columns absent from the JSON take their values from this entity, so every restriction
		// flag defaults to true.
		final Tiers entity = createEntity();
		entity.restricted = true;
		entity.restrictedExecutantOR = true;
		entity.restrictedDemandeur = true;
		entity.restrictedGestionnaireInter = true;

		return synchronizationReplaceRestricted(identifiers, entity, getColumns(entity, Column.class, includeBaseClassFields()), getColumns(entity, JsonPropertyName.class, includeBaseClassFields()), json);
	}

	@Override
	protected long synchronizationReplaceRestricted(Hashtable<String, TreeSet<Long>> identifiers, Tiers entity, Map<String, Field> columns, Map<String, Field> jsonProperties, JsonObject json)
		throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, NoSuchFieldException, IOException
	{
		final ContentValues contentValues = getContentValues();
		for (String column : columns.keySet())
		{
			final Field field = columns.get(column);
			final String propertyName = getColumnName(field, JsonPropertyName.class);

			// A present non-null primitive sets the column, a JSON null sets it to null, and an
			// object or array leaves the column out; an absent property falls back to the entity
			// field.
			if (json.has(propertyName))
			{
				final JsonElement jsonElement = json.get(propertyName);
				if (jsonElement != null && !jsonElement.isJsonNull())
				{
					if (jsonElement.isJsonPrimitive())
					{
						setValue(column, contentValues, jsonElement.getAsJsonPrimitive());
					}
					continue;
				}

				setValue(column, contentValues, null);
			} else
			{
				setValue(column, contentValues, field.get(entity));
			}
		}

		synchronizationReplacing(identifiers, json, contentValues);

		final long id = synchronizationReplaceRestricted(contentValues);
		// synchronizationReplaced runs only when the write returned an id other than -1.
		if (id != -1)
		{
			synchronizationReplaced(identifiers, json, id);
		}

		return id;
	}

	@Override
	protected Long synchronizationReplaceRestricted(ContentValues contentValues)
	{
		// Same insert-then-update fallback as synchronizationReplace, but the restriction columns
		// are written as received.
		try
		{
			return synchronizationInsert(contentValues);
		} catch (SQLiteConstraintException e)
		{
			final Long tiersId = contentValues.getAsLong("_id");
			if (updateStatement != null)
				updateStatement.close();
			updateStatement = createUpdateStatement(contentValues);
			updateStatement.clearBindings();
			bindArgs(updateStatement, contentValues);
			updateStatement.bindLong(contentValues.size() + 1, tiersId);
			if (updateStatement.executeUpdateDelete() == 0)
			{
				throw e;
			}

			return tiersId;
		}
	}

	@Override
	public Cursor getRestricted(Role role, Long currentTiersId)
	{
		final TiersTable tiersTable = getTable();
		final TiersRoleTable tiersRoleTable = new TiersRoleTable();
		// A null current tiers is bound as 0.
		final long currentId = currentTiersId != null ? currentTiersId : 0;
		final SQLiteDatabase database = getReadableDatabase();
		// Rows flagged RestrictedExecutantOR are kept only when they are the current tiers;
		// results are sorted by Nom, then Prenom.
		final String sql =
			"SELECT t.* FROM %1$s t " +
				"JOIN %2$s tr ON tr.%3$s = t.%4$s " +
				"WHERE tr.%5$s = ? " +
				"AND (t.%8$s = 0 OR t.%4$s = ?) " +
				"ORDER BY t.%6$s  COLLATE UNICODE ASC, t.%7$s COLLATE UNICODE ASC";
		final String query = String.format(Locale.getDefault(), sql,
			tiersTable.getTableName(), // 1
			tiersRoleTable.getTableName(), // 2
			"TiersId", // 3
			tiersTable.Id, // 4
			"RoleId", // 5
			"Nom", // 6
			"Prenom", // 7
			"RestrictedExecutantOR"); // 8

		return database.rawQuery(query, new String[]{String.valueOf(role.getValue()), String.valueOf(currentId)});
	}
}
