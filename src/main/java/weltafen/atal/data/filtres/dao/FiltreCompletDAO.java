/*
 * Declares the Room queries on the FiltreComplet table. They cover inserts that replace clashing
 * rows, updates, and deletes by entity or id. They also cover lookups by id, name or
 * typeFiltreComplet, returned as lists or raw Cursors, and a next-id helper.
 */
package weltafen.atal.data.filtres.dao;

import weltafen.atal.data.filtres.models.FiltreComplet;

import android.database.Cursor;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface FiltreCompletDAO {
    /**
     * Matches only a row where both id and name fit. The caller must close the returned Cursor.
     */
    @Query("SELECT * FROM FiltreComplet WHERE id = :lastFiltreId AND name = :base")
    Cursor getLastFiltreCompletForAdapter(long lastFiltreId, String base);

    /**
     * All given rows go in with one call, each replacing any row it clashes with.
     */
    @Insert (onConflict = OnConflictStrategy.REPLACE)
    public void insertAllFiltre(FiltreComplet... filtres);

    /**
     * Returns the row id of the inserted row, including one that replaced a clashing row.
     */
    @Insert (onConflict = OnConflictStrategy.REPLACE)
    public long insertFiltre(FiltreComplet filtre);

    @Query("SELECT * FROM FiltreComplet WHERE typeFiltreComplet = :filterType")
    List<FiltreComplet> getListFiltresCompletsByType(int filterType);

    /**
     * The row whose id is current (the list's current filter) is left out.
     */
    @Query("SELECT * FROM FiltreComplet WHERE typeFiltreComplet = :filterType AND id != :current")
    List<FiltreComplet> getListFiltresCompletsByTypeExceptCurrent(int filterType, int current);

    /**
     * The caller must close the Cursor.
     */
    @Query("SELECT * FROM FiltreComplet WHERE typeFiltreComplet = :filterType")
    Cursor getListFiltresCompletsByTypeCursor(int filterType);

    @Query("SELECT * FROM FiltreComplet")
    List<FiltreComplet> getAllFiltresComplets();

    @Delete
    public void deleteFiltre(FiltreComplet filtreComplet);

    @Update
    void updateFiltre(FiltreComplet filtreComplet);

    /**
     * This overload filters on the id column.
     */
    @Query("SELECT * FROM FiltreComplet WHERE id = :name")
    FiltreComplet getFiltreComplet(long name);

    @Query("SELECT * FROM FiltreComplet WHERE name = :name")
    FiltreComplet getFiltreComplet(String name);

    /**
     * Sorts ids from highest down, keeps the first and adds one; with ids 3, 5 and 9 it returns
     * 10.
     */
    @Query("SELECT id+1 FROM FiltreComplet ORDER BY id DESC LIMIT 1")
    long newId();

    /**
     * Deletes by id alone, so no loaded FiltreComplet object is needed.
     */
    @Query("DELETE FROM FiltreComplet WHERE id = :id")
    void deleteFiltreByQuery(long id);
}
