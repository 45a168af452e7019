/*
 * Gives every repository its context, readable and writable database handles, and helpers that
 * copy JSON values into content values. Database handles are fetched from the open helper on each
 * call rather than kept. Filtered cursors are left to subclasses.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.DatabaseOpenHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public abstract class RepositoryBase {

    /**
     * The leading space lets these be appended directly after a column name in an ORDER BY clause.
     */
    protected static final String ASC = " COLLATE UNICODE ASC";
    protected static final String DESC = " COLLATE UNICODE DESC";

    public RepositoryBase(Context context) {
        setContext(context);
    }

    private Context context;

    protected Context getContext(){
        return context;
    }


    private void setContext(Context context){
        this.context = context;
    }

    private DatabaseOpenHelper getDbOpenHelper() {
        return DatabaseOpenHelper.getInstance(getContext());
    }

    protected SQLiteDatabase getReadableDatabase() {
        return getDbOpenHelper().getReadableDatabase();
    }

    protected SQLiteDatabase getWritableDatabase() {
        return getDbOpenHelper().getWritableDatabase();
    }

    protected void putStringValue(ContentValues values, JsonObject obj, String jsonName,  String columnName) {
        JsonElement elt = obj.get(jsonName);
        String tmp = null;
        if (elt !=null && !elt.isJsonNull())
            tmp = elt.getAsString();
        // A value is copied only when present, non-null and non-empty. Otherwise the column is
        // absent from the values, so an update keeps what the row already holds.
        if (!TextUtils.isEmpty(tmp))
            values.put(columnName, tmp);
    }

    protected void putIntValue(ContentValues values, JsonObject obj, String jsonName, String columnName) {
        JsonElement elt = obj.get(jsonName);
        int tmp = -1;
        if (elt !=null && !elt.isJsonNull())
            tmp = elt.getAsInt();
        // -1 doubles as the absent marker, so a JSON value of -1 is skipped just like a missing
        // one.
        if (tmp != -1)
            values.put(columnName, tmp);
    }

    public Cursor getCursor(CharSequence constraint){
        // Only an empty or null constraint is accepted, giving the unfiltered cursor; subclasses
        // that support filtering override this.
        if (!TextUtils.isEmpty(constraint))
            throw new UnsupportedOperationException();
        return getCursor();
    }


    public  abstract Cursor getCursor();

}
