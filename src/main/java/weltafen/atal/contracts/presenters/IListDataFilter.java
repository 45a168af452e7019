/*
 * Maps a filter text to a Cursor of matching entities.
 */
package weltafen.atal.contracts.presenters;

import android.database.Cursor;

public interface IListDataFilter {
    Cursor getEntityList(CharSequence filter);
}
