/*
 * Reads nature-of-works rows from the local SQLite table as cursors of id and label, sorted with
 * the UNICODE collation and optionally narrowed by a substring match on the label. The no-argument
 * overload is the unfiltered case, and table and database access come from the base class.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.models.NatureDeTravaux;
import weltafen.atal.data.tables.NaturesDesTravauxTable;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

/**
 * Permet de construire une base de données des NaturesDesTravaux
 */
public class NaturesDesTravauxRepository extends RepositoryEntityBase<NatureDeTravaux, NaturesDesTravauxTable> {


    public NaturesDesTravauxRepository(Context context) {
        super(new NaturesDesTravauxTable(), context);
    }

    @Override
    public String getEntitiesIdentifier() {
        return "NatureDesTravaux";
    }

    public Cursor getNaturesDesTravaux() {
        return getNaturesDesTravaux(null);
    }

    public Cursor getNaturesDesTravaux(CharSequence filter) {
        NaturesDesTravauxTable naturesDesTravauxTable = getTable();

        SQLiteDatabase db = getReadableDatabase();
        // A null or empty filter drops both the selection and its argument; otherwise "Béton"
        // becomes the argument "%béton%", lowercased with the default locale by toLowerCase().
        return db.query(naturesDesTravauxTable.getTableName(),
                new String[] {naturesDesTravauxTable.Id, naturesDesTravauxTable.Libelle},
                TextUtils.isEmpty(filter) ? null : String.format("%s LIKE ?", naturesDesTravauxTable.Libelle),
                TextUtils.isEmpty(filter) ? null : new String[] { String.format("%%%s%%", filter.toString().toLowerCase()) },
                null,
                null,
                naturesDesTravauxTable.Libelle + " COLLATE UNICODE ASC");
    }

    @Override
    public String getBaseUrl() {
        return "NaturesDesTravaux";
    }

    @Override
    protected NatureDeTravaux createEntity() {
        return new NatureDeTravaux();
    }
}
