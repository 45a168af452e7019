/*
 * Stores default characteristic values and lists those linked to one ElementDeclaratifId. During
 * synchronization each incoming row is inserted first. When that insert fails on a constraint, the
 * same values, without Restricted, are written instead as an update of the row whose _id they
 * carry.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.models.CaracteristiqueValeurDefaut;
import weltafen.atal.data.tables.CaracteristiqueValeurDefautTable;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

public class CaracteristiquesValeurDefautRepository extends RepositoryEntityBase<CaracteristiqueValeurDefaut, CaracteristiqueValeurDefautTable> {

    public CaracteristiquesValeurDefautRepository(Context context) {
        super(new CaracteristiqueValeurDefautTable(), context);
    }

    @Override
    protected CaracteristiqueValeurDefaut createEntity(){
        return new CaracteristiqueValeurDefaut();
    }

    @Override
    public String getBaseUrl() {
        return "CaracteristiqueValeurDefaut/Patrimoine";
    }

    @Override
    public String getGetIdentifiersUrl() {
        return "CaracteristiqueValeurDefaut/PatrimoineIdentifiers";
    }

    /**
     * codePatrimoine is compared with the ElementDeclaratifId column and bound as its decimal
     * string.
     */
    public Cursor getCursor(long codePatrimoine) {
        CaracteristiqueValeurDefautTable table = this.getTable();
        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery(String.format("SELECT * FROM %1$s WHERE %2$s = ?",
                table.getTableName(), "ElementDeclaratifId"),
                new String[] { String.valueOf(codePatrimoine) });
    }

    @Override
    protected boolean includeBaseClassFields() {
        return true;
    }

    @Override
    protected Long synchronizationReplace(ContentValues contentValues) {
        try {
            return synchronizationInsert(contentValues);
        }
        catch (SQLiteConstraintException ex) {
            Long id = contentValues.getAsLong("_id");

            // Restricted must be removed before the statement is built and before size() is read
            // below, so it is neither updated nor counted.
            if (contentValues.containsKey("Restricted")) {
                contentValues.remove("Restricted");
            }

            // The shared update statement is rebuilt on every fallback because its columns follow
            // this row's keys. The previous statement is closed first so it is not left open.
            if (updateStatement != null)
                updateStatement.close();
            updateStatement = createUpdateStatement(contentValues);
            updateStatement.clearBindings();

            bindArgs(updateStatement, contentValues);

            // The id is bound after one slot per remaining key. For example, with five keys it
            // goes at index 6.
            updateStatement.bindLong(contentValues.size() + 1, id);
            try {
                if (updateStatement.executeUpdateDelete() == 0) {
                    throw ex;
                }
            } catch (SQLiteConstraintException ignored) {
            }
            // The method returns the id carried by the incoming values, not a value read back from
            // the database.
            return id;
        }
    }
}
