/*
 * Reads VAT rate rows, whose server path is "TauxDeTVA", to look up a rate's id or to list every
 * rate sorted by value.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.models.TauxDeTVA;
import weltafen.atal.data.tables.TauxDeTVATable;

import android.content.Context;
import android.database.Cursor;

public class TauxDeTVARepository extends RepositoryEntityBase<TauxDeTVA, TauxDeTVATable> {

    @Override
    public String getBaseUrl() { return "TauxDeTVA"; }

    public TauxDeTVARepository(Context context) {
        super(new TauxDeTVATable(), context);
    }

    @Override
    protected TauxDeTVA createEntity() { return new TauxDeTVA(); }

    public Long getIdFromTaux(float taux) {
        TauxDeTVATable table = getTable();

        // The float is written into the SQL through its string form, for example 5.5f becomes
        // "5.5", and compared for exact equality. The lookup gives null when no row matches and
        // the first row's id when several match.
        String query = String.format("SELECT %2$s FROM %1$s WHERE %3$s = %4$s",
                table.getTableName(),
                table.Id,
                table.Taux,
                taux);
        Cursor cursor = getReadableDatabase().rawQuery(query, null);
        Long result = null;
        if (cursor.moveToFirst()) {
            result = cursor.getLong(0);
        }
        cursor.close();
        return result;
    }

    public Cursor getTauxTVAListCursor() {
        TauxDeTVATable table = getTable();
        // The collation and the ascending order are passed together as a single format argument.
        String query = String.format("SELECT * FROM %1$s ORDER BY %2$s %3$s",
                table.getTableName(),
                table.Taux,
                " COLLATE UNICODE ASC");
        return getReadableDatabase().rawQuery(query, null);
    }
}
