package weltafen.atal.data.filtres.dao;

import weltafen.atal.data.filtres.models.FiltreServiceDemandeur;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Room DAO for FiltreServiceDemandeur. insertFiltre replaces a row with a conflicting key and returns the rowid.
 * getFiltre returns null when no row matches.
 */
@Dao
public interface FiltreServiceDemandeurDAO
{
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertFiltre(FiltreServiceDemandeur filtre);

    @Delete
    void deleteFiltre(FiltreServiceDemandeur filtre);

    @Update
    void updateFiltre(FiltreServiceDemandeur filtre);

    @Query("SELECT * FROM FiltreServiceDemandeur")
    List<FiltreServiceDemandeur> getAllFiltres();

    @Query("SELECT * FROM FiltreServiceDemandeur WHERE id = :id")
    FiltreServiceDemandeur getFiltre(long id);
}
