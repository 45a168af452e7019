package weltafen.atal.data.filtres.dao;

import weltafen.atal.data.filtres.models.FiltreServiceExecutant;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Room DAO for FiltreServiceExecutant. insertFiltre replaces a row with a conflicting key and returns the rowid.
 * getFiltre returns null when no row matches.
 */
@Dao
public interface FiltreServiceExecutantDAO
{
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertFiltre(FiltreServiceExecutant filtre);

    @Delete
    void deleteFiltre(FiltreServiceExecutant filtre);

    @Update
    void updateFiltre(FiltreServiceExecutant filtre);

    @Query("SELECT * FROM FiltreServiceExecutant")
    List<FiltreServiceExecutant> getAllFiltres();

    @Query("SELECT * FROM FiltreServiceExecutant WHERE id = :id")
    FiltreServiceExecutant getFiltre(long id);
}
