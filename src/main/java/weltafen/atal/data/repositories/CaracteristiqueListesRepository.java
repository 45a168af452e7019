/*
 * Repository for characteristic list values: it names the sync endpoints, which fetch a flattened
 * tree, and returns a cursor of one characteristic's values, optionally limited to those under one
 * parent.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.models.CaracteristiqueListe;
import weltafen.atal.data.tables.CaracteristiqueListesTable;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Locale;

public class CaracteristiqueListesRepository extends RepositoryEntityBase<CaracteristiqueListe, CaracteristiqueListesTable>
{
	//region constructor

	public CaracteristiqueListesRepository(Context context)
	{
		super(new CaracteristiqueListesTable(), context);
	}

	//endregion

	//region request path

	@Override
	public String getEntitiesIdentifier()
	{
		return "CaracteristiqueListe";
	}

	@Override
	public String getBaseUrl()
	{
		return "CaracteristiqueListes/FlattenedTree";
	}

	@Override
	public String getCountUrl()
	{
		return "CaracteristiqueListes/Count";
	}

	@Override
	public String getGetIdentifiersUrl()
	{
		return "CaracteristiqueListes/Identifiers";
	}

	//endregion

	@Override
	protected CaracteristiqueListe createEntity()
	{
		return new CaracteristiqueListe();
	}

	public Cursor getCursor(long caracteristiqueId, Long parentId)
	{
		final String selection;
		final String[] selectionArgs;
		final CaracteristiqueListesTable table = getTable();

		// A null parentId drops the parent condition entirely rather than matching rows without a
		// parent, so every row of the characteristic comes back whatever its ParentId.
		if (parentId == null)
		{
			selection = String.format(Locale.getDefault(), "%s = ?", "CaracteristiqueId");
			selectionArgs = new String[]{String.valueOf(caracteristiqueId)};
		} else
		{
			selection = String.format(Locale.getDefault(), "%s = ? AND %s = ?", "CaracteristiqueId", "ParentId");
			selectionArgs = new String[]{String.valueOf(caracteristiqueId), String.valueOf(parentId)};
		}

		final SQLiteDatabase database = getReadableDatabase();
		// A null column list selects all columns; rows are sorted by Libelle with UNICODE
		// collation.
		return database.query(table.getTableName(), null, selection, selectionArgs, null, null, "Libelle COLLATE UNICODE ASC");
	}
}
