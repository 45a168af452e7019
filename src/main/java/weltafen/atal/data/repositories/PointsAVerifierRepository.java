/*
 * Reads check points for a control model: getPointsAVerifierList returns every row whose
 * ModeleControleId equals the given id, ordered by table id, and converts them through the base
 * class toList.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.models.PointAVerifier;
import weltafen.atal.data.tables.PointsAVerifierTable;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class PointsAVerifierRepository extends RepositoryEntityBase<PointAVerifier, PointsAVerifierTable> {


    public PointsAVerifierRepository(Context context) {
        super(new PointsAVerifierTable(), context);
    }

    @Override
    public String getEntitiesIdentifier() {
        return "PointAVerifier";
    }

    @Override
    protected PointAVerifier createEntity() {
        return new PointAVerifier();
    }

    public List<PointAVerifier> getPointsAVerifierList(long id) {
        PointsAVerifierTable table = getTable();
        SQLiteDatabase db = this.getReadableDatabase();


        // The id is bound as a string argument rather than written into the SQL text.
        Cursor cursor = db.rawQuery(String.format("SELECT * FROM %1$s pv WHERE pv.%2$s = ? ORDER BY pv.%3$s", table.getTableName(), "ModeleControleId", table.Id), new String[]{String.valueOf(id)});

        return toList(cursor, false);
    }

}
