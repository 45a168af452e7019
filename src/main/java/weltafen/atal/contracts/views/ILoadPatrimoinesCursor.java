/*
 * Loads the home cursor, or returns a Cursor for a given id.
 */
package weltafen.atal.contracts.views;

import android.database.Cursor;

public interface ILoadPatrimoinesCursor {
    void loadHomeCursor();
    Cursor getCursorWithId(long idVariable);
}
