/*
 * Reads patrimony states from their local table, choosing rows with bit flags stored in the
 * TypePatrimoine column, and gives the sync base class its identifier, endpoint and factory.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.models.EtatPatrimoine;
import weltafen.atal.data.models.TypePatrimoine;
import weltafen.atal.data.tables.EtatsPatrimoineTable;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class EtatsPatrimoineRepository extends RepositoryEntityBase<EtatPatrimoine, EtatsPatrimoineTable> {

    public EtatsPatrimoineRepository(Context context) {
        super(new EtatsPatrimoineTable(), context);
    }

    @Override
    public String getEntitiesIdentifier() {
        return "EtatPatrimoine";
    }

    /**
     * Returns Id and Libelle for states that share at least one bit with flags, because
     * (TypePatrimoine & flags) > 0. For example, a state with two type bits matches a request for
     * either one of them. Results sort by Libelle with UNICODE collation.
     */
    public Cursor getEtatsPatrimoine(TypePatrimoine flags) {
        EtatsPatrimoineTable table = getTable();
        return getReadableDatabase().query(
                table.getTableName(),
                new String[]{table.Id, "Libelle"},
                String.format("(%s & ?)>0 ", "TypePatrimoine"),
                new String[]{String.valueOf(flags.getValue())},
                null,
                null,
                "Libelle" + " COLLATE UNICODE ASC");
    }

    /**
     * Applies the same "share at least one bit" test against TypePatrimoine.HOM, returns every
     * column and sorts by Libelle. The caller closes the cursor.
     */
    public Cursor getEtatsPatrimoinesHOM() {
        EtatsPatrimoineTable table = getTable();
        String SQL = "SELECT * FROM %1$s ep" +
                " WHERE (ep.%2$s & %4$s)" +
                " > 0 ORDER BY ep.%3$s %5$s";
        SQL = String.format(SQL, table.getTableName(), "TypePatrimoine", "Libelle", TypePatrimoine.HOM, " COLLATE UNICODE ASC");
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(SQL, null);
        return cursor;
    }

    @Override
    public String getBaseUrl() {
        return "EtatsPatrimoine";
    }

    @Override
    protected EtatPatrimoine createEntity() {
        return new EtatPatrimoine();
    }
}
