/*
 * Gives access to the CauseRebut table. getCausesRebut returns every row, with no filter and no
 * ORDER BY, so the row order is whatever SQLite yields.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.models.CauseRebut;
import weltafen.atal.data.tables.CauseRebutTable;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class CauseRebutRepository extends RepositoryEntityBase<CauseRebut, CauseRebutTable> {

    public CauseRebutRepository(Context context) {
        super(new CauseRebutTable(), context);
    }

    @Override
    protected CauseRebut createEntity(){
        return new CauseRebut();
    }

    public Cursor getCausesRebut() {
        CauseRebutTable table = this.getTable();
        // %1s is an ordinary %s and receives the table name.
        String sql1 = String.format("SELECT * FROM %1s",
                table.getTableName());
        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery(sql1, null);
    }

}
