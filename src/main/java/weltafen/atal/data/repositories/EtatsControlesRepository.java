/*
 * Stores control states locally and gives the base class its identifier, remote endpoint, Libelle
 * sort with UNICODE collation and a factory, plus a lookup of the states that belong to one
 * category.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.models.EtatControle;
import weltafen.atal.data.tables.EtatsControlesTable;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class EtatsControlesRepository extends RepositoryEntityBase<EtatControle, EtatsControlesTable> {

    public EtatsControlesRepository(Context context) {
        super(new EtatsControlesTable(), context);
    }

    @Override
    public String getEntitiesIdentifier() {
        return "EtatControle";
    }

    @Override
    public String getBaseUrl() {
        return "EtatsControles";
    }

    @Override
    protected String getOrderBy() {
        return "Libelle" + " COLLATE UNICODE ASC";
    }

    @Override
    protected EtatControle createEntity() {
        return new EtatControle();
    }

    /**
     * Returns all columns of the states whose CategorieEtatsId equals categorieId, which is bound
     * as a string parameter. getOrderBy is not used by this raw query, so the row order is not
     * specified. The caller closes the cursor.
     */
    public Cursor getCursor(long categorieId) {
        EtatsControlesTable etatsControlesTable = getTable();
        SQLiteDatabase db = getReadableDatabase();

        String SQL = "SELECT * FROM %1$s ec WHERE ec.%2$s = ?";
        SQL = String.format(SQL, etatsControlesTable.getTableName(), "CategorieEtatsId");
        Cursor cursor = db.rawQuery(SQL, new String[]{String.valueOf(categorieId)});
        return cursor;
    }
}
