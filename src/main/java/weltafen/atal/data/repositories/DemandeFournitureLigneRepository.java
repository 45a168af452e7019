/*
 * Gives DemandeFournitureLigne records a repository over their own table, with a query that
 * fetches the lines belonging to one supply request. Synchronization is reported as unavailable,
 * and deletion is left to the base Repository.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.models.DemandeFournitureLigne;
import weltafen.atal.data.tables.DemandeFournitureLigneTable;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class DemandeFournitureLigneRepository extends Repository<DemandeFournitureLigne, DemandeFournitureLigneTable>
{

    public DemandeFournitureLigneRepository(Context context)
    {
        super(new DemandeFournitureLigneTable(), context);
    }

    @Override
    public String getEntitiesIdentifier()
    {
        return "DemandeFournitureLigne";
    }

    @Override
    protected DemandeFournitureLigne createEntity()
    {
        return new DemandeFournitureLigne();
    }

    @Override
    public String getBaseUrl()
    {
        return "DemandeFournitureLigneMobile";
    }

    @Override
    public boolean canSynchronize()
    {
        return false;
    }

    /**
     * Selects every line whose DemandeFournitureId equals the given id, binding the id as a
     * parameter, and converts the cursor with toList. An id with no matching lines yields an empty
     * result set.
     */
    public List<DemandeFournitureLigne> loadFromDemandeFourniture(long demandeFourniturId)
    {
        DemandeFournitureLigneTable demandeFournitureLigneTable = getTable();
        SQLiteDatabase database = getReadableDatabase();
        String query = String.format("SELECT * FROM %1$s WHERE %2$s = ?",
                demandeFournitureLigneTable.getTableName(),
                demandeFournitureLigneTable.DemandeFournitureId);

        Cursor c = database.rawQuery(query, new String[]{String.valueOf(demandeFourniturId)});
        List<DemandeFournitureLigne> items = toList(c, false);
        return items;
    }

    /**
     * Overridden only to call the base delete; the declared reflection exceptions come from that
     * call.
     */
    @Override
    public void delete(DemandeFournitureLigne demandeFournitureLigne) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException
    {
        super.delete(demandeFournitureLigne);
    }
}
