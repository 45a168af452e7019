/*
 * Looks up synchronization records by identifier and reads the latest last-synchronization date
 * across all records. When no row matches, load returns a new, unsaved entity that already carries
 * the requested identifier, so callers get an object in both cases.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.models.Synchro;
import weltafen.atal.data.tables.SynchroTable;
import weltafen.atal.utils.DateFormat;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.ParseException;
import java.util.Calendar;

public class SynchroRepository extends RepositoryEntityBase<Synchro, SynchroTable> {
    public SynchroRepository(Context context) {
        super(new SynchroTable(), context);
    }

    @Override
    protected Synchro createEntity() {
        return new Synchro();
    }

    public Synchro load(String identifiant) {
        Synchro synchro;
        SynchroTable table = getTable();
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.query(table.getTableName(), null, String.format("%s = ?", table.Identifiant), new String[] { identifiant }, null, null, null);

        try { if(cursor.moveToFirst()) { synchro = super.load(cursor); }
            else { synchro = createEntity(); synchro.identifiant = identifiant; } }
        finally { cursor.close(); }

        return synchro;
    }

    /**
     * Selects the MAX of the stored date column and parses it with DateFormat.fromString. Any
     * failure, including a parse error, is caught and gives null.
     */
    public Calendar GetMaxDate() throws ParseException {
        SynchroTable table = getTable();
        Cursor cursor = getReadableDatabase().query(table.getTableName(),
                new String[] { "MAX(" + table.DateDerniereSynchronisation + ")" },
                null, null, null, null, null);

        Calendar calendar = null;
        try {
            if(cursor.moveToFirst())
                calendar = DateFormat.fromString(cursor.getString(0));
        } catch (Throwable e) {
            calendar = null;
        } finally { cursor.close(); }

        return calendar;
    }
}
