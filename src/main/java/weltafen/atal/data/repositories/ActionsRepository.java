/*
 * Repository for Action rows that finds one action by its function and action type, and returns an
 * empty Action when no row matches; the base class supplies table access, row loading and
 * synchronization settings.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.models.Action;
import weltafen.atal.data.models.Fonction;
import weltafen.atal.data.models.TypeAction;
import weltafen.atal.data.tables.ActionsTable;

import android.content.Context;
import android.database.Cursor;

public class ActionsRepository extends RepositoryEntityBase<Action, ActionsTable> {

	public ActionsRepository(Context context) {
		super(new ActionsTable(), context);
	}

	@Override
	public String getEntitiesIdentifier() {
		return "Action";
	}

	@Override
	protected Action createEntity() {
		return new Action();
	}

	public Action getAction(Fonction fonction, TypeAction typeAction) {
		ActionsTable table = getTable();
		// Both values are bound as string parameters against the Fonction and TypeAction columns,
		// and only the first matching row is loaded.
		Cursor cursor = getReadableDatabase().query(
				table.getTableName(), null,
				String.format("%s = ? AND %s = ?", "Fonction", "TypeAction"),
				new String[] { String.valueOf(fonction.getValue()), String.valueOf(typeAction.getValue()) },
				null, null, null);
		try {
			if (cursor.moveToNext()) {
				return load(cursor);
			}
		} finally {
			// The close call sits in finally, so the cursor is released both on the early return
			// and when no row is found.
			cursor.close();
		}
		return new Action();
	}
	
	@Override
	public String getBaseUrl() {
		return "Actions/Mobile";
	}

	@Override
	public boolean isDifferentialSynchronization() {
		return false;
	}
}
