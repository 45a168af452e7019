package weltafen.atal.data.filtres.dao;

import weltafen.atal.data.filtres.models.FiltrePriorites;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Room DAO for FiltrePriorites. insertFiltre replaces a row with a conflicting key and returns the rowid.
 * getFiltre returns null when no row matches.
 */
@Dao
public interface FiltrePrioritesDAO
{
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertFiltre(FiltrePriorites filtre);

    @Delete
    void deleteFiltre(FiltrePriorites filtre);

    @Update
    void updateFiltre(FiltrePriorites filtre);

    @Query("SELECT * FROM FiltrePriorites")
    List<FiltrePriorites> getAllFiltres();

    @Query("SELECT * FROM FiltrePriorites WHERE id = :id")
    FiltrePriorites getFiltre(long id);
}
