/*
 * Reads intervention-object rows from the local SQLite table as cursors of id and label, sorted
 * with the UNICODE collation. Results can be narrowed by a case-lowered substring match on the
 * label. The no-argument overload delegates with null, and table and database access come from the
 * base class.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.models.ObjetDesInterventions;
import weltafen.atal.data.tables.ObjetsDesInterventionsTable;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Permet de construire une base de données des ObjetsDesInterventions
 */
public class ObjetsDesInterventionsRepository extends RepositoryEntityBase<ObjetDesInterventions, ObjetsDesInterventionsTable> {


    public ObjetsDesInterventionsRepository(Context context) {
        super(new ObjetsDesInterventionsTable(), context);
    }

    @Override
    public String getEntitiesIdentifier() {
        return "ObjetIntervention";
    }

    public Cursor getObjetsDesInterventions() {
        return getObjetsDesInterventions(null);
    }

    public Cursor getObjetsDesInterventions(CharSequence filter) {
        ObjetsDesInterventionsTable objetsDesInterventionsTable = getTable();

        SQLiteDatabase db = getReadableDatabase();
        // A null or empty filter sends no WHERE clause and returns every object. Otherwise "Tonte"
        // becomes the LIKE argument "%tonte%", lowercased with the device's default locale before
        // it is bound.
        return db.query(objetsDesInterventionsTable.getTableName(),
                new String[] {objetsDesInterventionsTable.Id, objetsDesInterventionsTable.Libelle},
                TextUtils.isEmpty(filter) ? null : String.format("%s LIKE ?", objetsDesInterventionsTable.Libelle),
                TextUtils.isEmpty(filter) ? null : new String[] { String.format("%%%s%%", filter.toString().toLowerCase(Locale.getDefault())) },
                null,
                null,
                objetsDesInterventionsTable.Libelle + " COLLATE UNICODE ASC");
    }

    @Override
    public String getBaseUrl() {
        return "ObjetsDesInterventions";
    }

    @Override
    protected ObjetDesInterventions createEntity() {
        return new ObjetDesInterventions();
    }
}
