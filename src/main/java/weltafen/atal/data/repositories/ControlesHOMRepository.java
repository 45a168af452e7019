/*
 * Queries the ControlesHOM table joined with ModelesControle, and with Patrimoines in one of the
 * two queries. One query lists the control models still open for a given patrimoine. The other
 * finds the id of the ControlesHOM row linking a patrimoine to one model, returning null when none
 * exists.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.models.ControlesHOM;
import weltafen.atal.data.tables.ControlesHOMTable;
import weltafen.atal.data.tables.ModelesControleTable;
import weltafen.atal.data.tables.PatrimoinesTable;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ControlesHOMRepository extends RepositoryEntityBase<ControlesHOM, ControlesHOMTable> {

    public ControlesHOMRepository(Context context) {
        super(new ControlesHOMTable(), context);
    }

    @Override
    protected ControlesHOM createEntity(){
        return new ControlesHOM();
    }

    /**
     * Returns the model id, the model Libelle, NbControlesEffectues and NbOccurenceMaxi, sorted by
     * the model Libelle. Because the WHERE tests p's id, only controls whose patrimoine row exists
     * are listed.
     */
    public Cursor getControlesFromPatrimoineId(long patrimoineId) {
        ControlesHOMTable table = this.getTable();
        ModelesControleTable modeleControleTable = new ModelesControleTable();
        PatrimoinesTable patrimoineTable = new PatrimoinesTable();

        // Placeholders: %1 ControlesHOM, %2 ModeleControleId, %3 PatrimoineId, %4/%5 model table
        // and id, %6 Libelle, %7/%8 patrimoine table and id, %9 the requested id, %10 collation,
        // %11 NbControlesEffectues, %12 NbOccurenceMaxi. A control stays listed while it has no
        // maximum or is below it: max 3 with 2 done is kept, max 3 with 3 done is dropped, and a
        // NULL max is always kept.
        String sql1 = String.format("SELECT mc.%5$s, mc.%6$s, c.%11$s, c.%12$s FROM %1$s c " +
                        "LEFT JOIN %4$s mc ON mc.%5$s = c.%2$s " +
                        "LEFT JOIN %7$s p ON p.%8$s = c.%3$s " +
                        "WHERE p.%8$s = %9$s "+
                        "AND (c.%12$s IS NULL OR c.%11$s < c.%12$s) " +
                        "ORDER BY mc.%6$s %10$s",
                table.getTableName(),
                "ModeleControleId",
                "PatrimoineId",
                modeleControleTable.getTableName(),
                modeleControleTable.Id,
                "Libelle",
                patrimoineTable.getTableName(),
                patrimoineTable.Id,
                patrimoineId,
                " COLLATE UNICODE ASC",
                "NbControlesEffectues",
                "NbOccurenceMaxi");

        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery(sql1, null);
    }

    /**
     * Yields the id of the first ControlesHOM row for this patrimoine and model, or null when
     * there is none. The condition on mc's id also requires that the model row exists.
     */
    public Long getControleHOMId(long patrimoineId, long modeleControlId) {
        ControlesHOMTable table = this.getTable();
        ModelesControleTable modeleControleTable = new ModelesControleTable();

        String sql1 = String.format("SELECT c.%7$s FROM %1$s c " +
                "LEFT JOIN %4$s mc ON mc.%5$s = c.%2$s " +
                "WHERE c.%3$s = %8$s " +
                "AND mc.%5$s = %9$s ",
                table.getTableName(),
                "ModeleControleId",
                "PatrimoineId",
                modeleControleTable.getTableName(),
                modeleControleTable.Id,
                "Libelle",
                table.Id,
                patrimoineId,
                modeleControlId);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql1, null);
        Long cId = null;
        // moveToFirst is false on an empty result, which leaves cId null.
        if (cursor.moveToFirst()) {
            cId = cursor.getLong(0);
        }
        // The cursor is closed before returning, so the caller only receives the value.
        cursor.close();
        return cId;
    }

}
