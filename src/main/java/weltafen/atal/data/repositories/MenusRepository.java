/*
 * Keeps the local set of the user's menu ids by full replacement. Each synchronization fetches a
 * JSON array of ids, empties the table, and reinserts every id inside one transaction. Contains
 * and ContainsOr scan the whole table cursor to test whether a menu id, or any of several, is
 * present. Differential synchronization is switched off.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.HttpException;
import weltafen.atal.data.Json;
import weltafen.atal.data.JsonHttpRequest;
import weltafen.atal.data.models.Menu;
import weltafen.atal.data.models.MenuId;
import weltafen.atal.data.tables.MenusTable;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Hashtable;
import java.util.TreeSet;

public class MenusRepository extends RepositoryEntityBase<Menu, MenusTable> {

    public MenusRepository(Context context) {
        super(new MenusTable(), context);
    }

    @Override
    protected Menu createEntity() {
        return new Menu();
    }

    @Override
    public String getEntitiesIdentifier() {
        return "UtilisateurMenus";
    }

    @Override
    public String getBaseUrl() {
        return "UtilisateurMenus";
    }

    @Override
    public String getGetUrl() {
        return getBaseUrl();
    }

    @Override
    public void synchronizationGetChanges(Hashtable<String, TreeSet<Long>> synchronizedIdentifiers) throws IOException, URISyntaxException, IllegalArgumentException, SecurityException, HttpException {
        final String url = getGetUrl();
        // try-with-resources closes the HTTP request once parsing ends, whether or not it
        // succeeds.
        try(JsonHttpRequest httpRequest = Json.getJson(getContext(), null, url)){
            SQLiteDatabase db = getWritableDatabase();
            ContentValues contentValues = getContentValues();
            db.beginTransaction();
            try {
                JsonReader reader = httpRequest.getJsonReader();
                try{
                    reader.beginArray();
                    MenusTable table = getTable();
                    // The delete is inside the transaction, so if reading or inserting fails the
                    // transaction ends without success and the previous rows remain.
                    db.delete(table.getTableName(), null, null);
                    while (reader.hasNext()){
                        // The array holds bare numbers, for example [3, 12], giving one row each;
                        // the same ContentValues is reused, and each put overwrites Id.
                        long menuId = reader.nextLong();
                        contentValues.put(table.Id, menuId);
                        synchronizationReplace(contentValues);
                    }
                    reader.endArray();
                }finally {
                    reader.close();
                }
                db.setTransactionSuccessful();
            }finally {db.endTransaction(); }
        }
    }

    public boolean Contains(MenuId menuId){
        Cursor cursor = getCursor();
        try{
            // Each call reads the full cursor from getCursor and checks the rows one by one; a
            // match returns early, and the finally still closes the cursor.
            int idColumnIndex = cursor.getColumnIndex(getTable().Id);
            while (cursor.moveToNext()){
                if (cursor.getLong(idColumnIndex) == menuId.getValue())
                    return true;
            }
            return false;
        }finally {
            cursor.close();
        }
    }

    /**
     * Returns true at the first row matching any given id; called with no ids, it returns false.
     */
    public boolean ContainsOr(MenuId... menuId){
        Cursor cursor = getCursor();
        try{
            int idColumnIndex = cursor.getColumnIndex(getTable().Id);
            while (cursor.moveToNext()){
                final long value = cursor.getLong(idColumnIndex);

                for (MenuId id: menuId){
                    if (value == id.getValue())
                        return true;
                }
            }
            return false;
        }finally {
            cursor.close();
        }
    }

    @Override
    public boolean isDifferentialSynchronization() {
        return false;
    }

}
