/*
 * Links attachment rows to an owning record through an association table, whose owner column name
 * comes from the concrete TTable, and hands the attachment rows themselves to a
 * PiecesJointesRepository. Reads join the association table to the attachment table and return a
 * cursor of six attachment columns sorted by label, filtered either by owner or by attachment
 * entity state. Saving writes the attachment first and only then the association row, while
 * deletion removes the association before the attachment. During synchronization each JSON
 * attachment is replaced through a fresh attachment repository and then linked to the given object
 * id.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.contracts.data.repositories.IPiecesJointesRepository;
import weltafen.atal.data.annotations.Column;
import weltafen.atal.data.models.AssociationPieceJointe;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.PieceJointe;
import weltafen.atal.data.tables.AssociationPieceJointeTable;
import weltafen.atal.data.tables.PiecesJointesTable;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

public abstract class AssociationPieceJointeRepository<TTable extends AssociationPieceJointeTable>
	extends RepositoryObjectBase<AssociationPieceJointe, TTable>
	implements IPiecesJointesRepository
{
	/**
	 * Helper for the attachment table, created once per repository; getPiecesJointesList and save
	 * go through it, while synchronizationReplace builds its own instance.
	 */
	private final PiecesJointesRepository piecesJointesRepository;

	//region constructor

	public AssociationPieceJointeRepository(TTable objectTable, Context context)
	{
		super(objectTable, context);
		piecesJointesRepository = new PiecesJointesRepository(context);
	}

	//endregion

	@Override
	protected AssociationPieceJointe createEntity()
	{
		return new AssociationPieceJointe();
	}

	@Override
	protected boolean includeBaseClassFields()
	{
		// Mapped columns also include fields declared on the base classes of
		// AssociationPieceJointe.
		return true;
	}

	@Override
	protected <T extends Annotation> Map<String, Field> getColumns(AssociationPieceJointe object, Class<T> annotationClass, boolean checkBaseClass)
	{
		final Map<String, Field> columns = super.getColumns(object, annotationClass, checkBaseClass);

		// Only the Column mapping is renamed: the generic "RessourceId" key is replaced by this
		// table's owner column from getRessourceId, so writes target the real column name, while
		// JsonPropertyName lookups keep the generic key.
		if (annotationClass == Column.class)
		{
			final Field field = columns.get("RessourceId");
			columns.remove("RessourceId");
			columns.put(getTable().getRessourceId(), field);
		}

		return columns;
	}

	//region fetching

	@Override
	public Cursor getPiecesJointes(long objectId)
	{
		return getPiecesJointes(objectId, null);
	}

	/**
	 * With a null objectId the WHERE clause tests the attachment's entity-state column against
	 * pjEntityState's value; otherwise it tests the association's owner column, so
	 * getPiecesJointes(42) binds "42" against a.<owner column>.
	 */
	private Cursor getPiecesJointes(Long objectId, EntityState pjEntityState)
	{
		final PiecesJointesTable piecesJointesTable = new PiecesJointesTable();
		final AssociationPieceJointeTable associationPieceJointeTable = getTable();
		final SQLiteDatabase database = getReadableDatabase();
		final String sql =
			"SELECT pj.%1$s, pj.%2$s, pj.%3$s, pj.%4$s, pj.%5$s, pj.%6$s " +
				"FROM %7$s pj " +
				"JOIN %8$s a ON a.%9$s = pj.%1$s " +
				"WHERE " + (objectId == null ? "pj.%11$s" : "a.%10$s") + " = ? " +
				"ORDER BY pj.%3$s %12$s";

		// Table and column names are formatted into the SQL text; only the single filter value is
		// bound as a parameter.
		return database.rawQuery(String.format(Locale.getDefault(), sql,
			piecesJointesTable.Id,
			"EtatEntite",
			"Libelle", // 3
			"MimeType",
			"NomDuFichier", // 5
			"TimeStamp", // 6
			piecesJointesTable.getTableName(), // 7
			associationPieceJointeTable.getTableName(), // 8
			"PieceJointeId", // 9
			associationPieceJointeTable.getRessourceId(), // 10
			"EtatEntite", // 11
			" COLLATE UNICODE ASC", // 12
			EntityState.Added.getValue()), // 13
			new String[]{
				objectId == null ? String.valueOf(pjEntityState.getValue()) : String.valueOf(objectId)
			});
	}

	@Override
	public Cursor getPiecesJointes(EntityState pjEtatEntite)
	{
		return getPiecesJointes(null, pjEtatEntite);
	}

	@Override
	public long getObjectId(long pieceJointeId)
	{
		final AssociationPieceJointeTable associationPieceJointeTable = getTable();
		final SQLiteDatabase database = getReadableDatabase();
		final String sql =
			"SELECT a.%1$s " +
				"FROM %2$s a " +
				"WHERE a.%3$s = ?";
		final Cursor cursor = database.rawQuery(String.format(Locale.getDefault(), sql,
			associationPieceJointeTable.getRessourceId(), // 1
			associationPieceJointeTable.getTableName(), // 2
			"PieceJointeId"), // 3
			new String[]{String.valueOf(pieceJointeId)});
		// Returns the owner of the first association row found for the attachment and throws
		// Resources.NotFoundException when there is none.
		if (cursor.moveToNext())
		{
			return cursor.getLong(0);
		} else
		{
			throw new Resources.NotFoundException();
		}
	}

	//endregion

	//region save

	public ArrayList<PieceJointe> getPiecesJointesList(long ressourceId)
	{
		// Wraps the owner-filtered cursor into PieceJointe objects using the attachment
		// repository's toList.
		return piecesJointesRepository.toList(getPiecesJointes(ressourceId), true);
	}

	public Long save(PieceJointe pieceJointe, Long ressourceId) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, IOException
	{
		// Only the Added and Deleted states cause writes; any other state just returns the
		// attachment's current id.
		if (pieceJointe.entityState == EntityState.Added)
		{
			// Evaluated before the attachment is saved, so it reflects the id on entry: an
			// association row is written only when that id was null or above Integer.MAX_VALUE;
			// otherwise the attachment is saved without a new link.
			final boolean pjAdded = pieceJointe.id == null || pieceJointe.id > Integer.MAX_VALUE;
			final Long pieceJointeId = piecesJointesRepository.save(pieceJointe);
			if (pjAdded)
			{
				final AssociationPieceJointe entity = createEntity();
				entity.pieceJointeId = pieceJointeId;
				entity.ressourceId = ressourceId;
				this.save((entity));
			}

			return pieceJointeId;
		} else if (pieceJointe.entityState == EntityState.Deleted)
		{
			// Deletion runs only for ids below -1; the association row matching both this
			// attachment and ressourceId is removed before the attachment row itself.
			if (pieceJointe.id < -1)
			{
				final AssociationPieceJointeTable associationPieceJointeTable = getTable();
				delete(String.format(Locale.getDefault(), "%s = ? AND %s = ?", "PieceJointeId", associationPieceJointeTable.getRessourceId()),
					new String[]{String.valueOf(pieceJointe.id), String.valueOf(ressourceId)});
				piecesJointesRepository.delete(pieceJointe);
			}
		}

		return pieceJointe.id;
	}

	protected void synchronizationReplace(Hashtable<String, TreeSet<Long>> identifiers, JsonObject json, long objectId)
		throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, NoSuchFieldException, IOException
	{
		final PiecesJointesRepository current = new PiecesJointesRepository(getContext());
		// The id returned by the attachment replacement is the one linked to objectId.
		final long pieceJointeId = current.synchronizationReplace(identifiers, json);

		final AssociationPieceJointe associationPieceJointe = createEntity();
		associationPieceJointe.pieceJointeId = pieceJointeId;
		associationPieceJointe.ressourceId = objectId;

		try
		{
			saveEntity(associationPieceJointe);
		} catch (SQLiteConstraintException e)
		{
			Log.d("AssociationPJRepository", e.getMessage());
		}
	}

	public void synchronizationReplaceArray(Hashtable<String, TreeSet<Long>> identifiers, JsonObject json, String arrayName, long objectId)
		throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, NoSuchFieldException, IOException
	{
		final JsonArray jsonArray = json.getAsJsonArray(arrayName);
		// Each element must be a JSON object, and all of them are linked to the same objectId in
		// array order.
		for (JsonElement element : jsonArray)
		{
			synchronizationReplace(identifiers, element.getAsJsonObject(), objectId);
		}
	}

	@Override
	public boolean canSynchronize()
	{
		return false;
	}

	//endregion
}
