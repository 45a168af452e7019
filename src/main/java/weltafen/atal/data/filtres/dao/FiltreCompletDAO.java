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
     * The caller owns the returned Cursor and must close it.
     */
    @Query("SELECT * FROM FiltreComplet WHERE id = :lastFiltreId AND name = :base")
    Cursor getLastFiltreCompletForAdapter(long lastFiltreId, String base);

    @Insert (onConflict = OnConflictStrategy.REPLACE)
    public void insertAllFiltre(FiltreComplet... filtres);

    @Insert (onConflict = OnConflictStrategy.REPLACE)
    public long insertFiltre(FiltreComplet filtre);

    @Query("SELECT * FROM FiltreComplet WHERE typeId = :filterType")
    List<FiltreComplet> getListFiltresCompletsByType(int filterType);

    /**
     * NOT IN with a single value acts as !=. Rows with isActif 2 are always excluded, as are rows
     * whose isActif equals current.
     */
    @Query("SELECT * FROM FiltreComplet WHERE typeId NOT IN ( :filterType ) AND isActif != :current AND isActif != 2")
    List<FiltreComplet> getListFiltresCompletsByTypeExceptCurrent(int filterType, int current);

    /**
     * isActif 2 is excluded. The caller must close the Cursor.
     */
    @Query("SELECT * FROM FiltreComplet WHERE typeId = :filterType AND isActif != 2")
    Cursor getListFiltresCompletsByTypeCursor(int filterType);

    @Query("SELECT * FROM FiltreComplet")
    List<FiltreComplet> getAllFiltresComplets();

    @Delete
    public void deleteFiltre(FiltreComplet filtreComplet);

    @Update
    void updateFiltre(FiltreComplet filtreComplet);

    /**
     * Matches the id column, whatever the parameter name.
     */
    @Query("SELECT * FROM FiltreComplet WHERE id = :name")
    FiltreComplet getFiltreComplet(long name);

    @Query("SELECT * FROM FiltreComplet WHERE name = :name")
    FiltreComplet getFiltreComplet(String name);

    /**
     * One more than the highest id. It is only read, not reserved, so a concurrent insert can take
     * it.
     */
    @Query("SELECT id+1 FROM FiltreComplet ORDER BY id DESC LIMIT 1")
    long newId();

    /**
     * The row stays in the table; only isActif is set to 0.
     */
    @Query("UPDATE FiltreComplet SET isActif=0 WHERE id = :id")
    void deleteFiltreByQuery(long id);
}
