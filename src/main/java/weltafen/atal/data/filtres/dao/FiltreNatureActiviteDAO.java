package weltafen.atal.data.filtres.dao;

import weltafen.atal.data.filtres.models.FiltreNatureActivite;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Room DAO for FiltreNatureActivite. insertFiltre replaces a row with a conflicting key and returns the rowid.
 * getFiltre returns null when no row matches.
 */
@Dao
public interface FiltreNatureActiviteDAO
{
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertFiltre(FiltreNatureActivite filtre);

    @Delete
    void deleteFiltre(FiltreNatureActivite filtre);

    @Update
    void updateFiltre(FiltreNatureActivite filtre);

    @Query("SELECT * FROM FiltreNatureActivite")
    List<FiltreNatureActivite> getAllFiltres();

    @Query("SELECT * FROM FiltreNatureActivite WHERE id = :id")
    FiltreNatureActivite getFiltre(long id);
}
