/*
 * Event that wraps a Cursor in a single final field for passing along.
 */
package weltafen.atal.utils;

import android.database.Cursor;

public class CursorEvent {

    final public Cursor cursor;

    public CursorEvent(Cursor cursor)
    {
        this.cursor = cursor;
    }
}
