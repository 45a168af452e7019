/*
 * Event that pairs a Cursor with a flag saying whether it belongs to the parent list or to the
 * other list.
 */
package weltafen.atal.utils;

import android.database.Cursor;

public class CursorEventTwoLists {

    final public Cursor cursor;
    final public boolean isParentList;



    public CursorEventTwoLists(Cursor cursor, boolean isParentList)
    {
        this.cursor = cursor;
        this.isParentList = isParentList;
    }
}
