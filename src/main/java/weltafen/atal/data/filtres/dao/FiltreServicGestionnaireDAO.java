package weltafen.atal.data.filtres.dao;

import weltafen.atal.data.filtres.models.FiltreServiceGestionnaire;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Room DAO for FiltreServiceGestionnaire. insertFiltre replaces a row with a conflicting key and returns the rowid.
 * getFiltre returns null when no row matches.
 */
@Dao
public interface FiltreServicGestionnaireDAO
{
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertFiltre(FiltreServiceGestionnaire filtre);

    @Delete
    void deleteFiltre(FiltreServiceGestionnaire filtre);

    @Update
    void updateFiltre(FiltreServiceGestionnaire filtre);

    @Query("SELECT * FROM FiltreServiceGestionnaire")
    List<FiltreServiceGestionnaire> getAllFiltres();

    @Query("SELECT * FROM FiltreServiceGestionnaire WHERE id = :id")
    FiltreServiceGestionnaire getFiltre(long id);
}
