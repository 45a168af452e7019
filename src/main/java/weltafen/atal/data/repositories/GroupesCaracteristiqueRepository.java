/*
 * Repository for GroupeCaracteristique rows, reached through the server path
 * "GroupesCaracteristique" and sorted by their Ordre column.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.models.GroupeCaracteristique;
import weltafen.atal.data.tables.GroupesCaracteristiqueTable;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class GroupesCaracteristiqueRepository extends RepositoryEntityBase<GroupeCaracteristique, GroupesCaracteristiqueTable> {
	public GroupesCaracteristiqueRepository(Context context) {
		super(new GroupesCaracteristiqueTable(), context);
	}
	
	@Override
	public String getEntitiesIdentifier() {
		return "GroupeCaracteristique";
	}

	@Override
	public String getBaseUrl() {
		return "GroupesCaracteristique";
	}
	

	@Override
	protected GroupeCaracteristique createEntity() {
		return new GroupeCaracteristique();
	}
	

	@Override
	protected String getOrderBy() {
		// Sorts by Ordre using the UNICODE collation in ascending order; the cursor below reuses
		// this order.
		return getTable().Ordre + " COLLATE UNICODE ASC";
	}

	@Override
	public Cursor getCursor(){
		GroupesCaracteristiqueTable table = this.getTable();
		SQLiteDatabase db = this.getReadableDatabase();
		return db.query(table.getTableName(),
				new String []{table.Id, table.CategorieId, table.Libelle, table.Ordre},
				null, null, null, null, this.getOrderBy());
	}
}
