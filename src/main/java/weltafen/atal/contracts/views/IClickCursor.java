/*
 * Builds a click listener from a Cursor and a row position.
 */
package weltafen.atal.contracts.views;

import android.database.Cursor;
import android.view.View;

public interface IClickCursor {
    View.OnClickListener onClick(Cursor cursor, int position);
}
