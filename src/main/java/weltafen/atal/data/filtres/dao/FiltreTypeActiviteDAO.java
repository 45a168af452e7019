package weltafen.atal.data.filtres.dao;

import weltafen.atal.data.filtres.models.FiltreTypeActivite;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Room DAO for FiltreTypeActivite. insertFiltre replaces a row with a conflicting key and returns the rowid.
 * getFiltre returns null when no row matches.
 */
@Dao
public interface FiltreTypeActiviteDAO
{
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertFiltre(FiltreTypeActivite filtre);

    @Delete
    void deleteFiltre(FiltreTypeActivite filtre);

    @Update
    void updateFiltre(FiltreTypeActivite filtre);

    @Query("SELECT * FROM FiltreTypeActivite")
    List<FiltreTypeActivite> getAllFiltres();

    @Query("SELECT * FROM FiltreTypeActivite WHERE id = :id")
    FiltreTypeActivite getFiltre(long id);
}
