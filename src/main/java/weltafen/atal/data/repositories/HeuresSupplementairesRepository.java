/*
 * Read-only list of the possible extra hours, reached through "HeuresSupplementaires" and sorted
 * by label.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.models.HeureSupplementaire;
import weltafen.atal.data.tables.HeuresSupplementairesTable;

import android.content.Context;
import android.database.Cursor;

import java.util.List;

public class HeuresSupplementairesRepository extends RepositoryEntityBase<HeureSupplementaire, HeuresSupplementairesTable> {
	public HeuresSupplementairesRepository(Context context) {
		super(new HeuresSupplementairesTable(), context);
	}

	@Override
	protected HeureSupplementaire createEntity() {
		return new HeureSupplementaire();
	}

	@Override
	protected String getOrderBy() {
		// Orders by Libelle using the UNICODE collation, ascending.
		return getTable().Libelle + " COLLATE UNICODE ASC";
	}

	@Override
	public String getBaseUrl(){
		return "HeuresSupplementaires";
	}

	/**
	 * Returns the list of all possible extra hours
	 * @return the list of all possible extra hours
	 */
	public List<HeureSupplementaire> getHeuresSupplementaires(){
		// Reads through the base getCursor, then turns the cursor into a list with toList's flag
		// set to false.
		Cursor cursor = getCursor();
		return this.toList(cursor, false);
	}
}
