package weltafen.atal.data.filtres.dao;

import weltafen.atal.data.filtres.models.FiltreVehicule;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Room DAO for FiltreVehicule. insertFiltre replaces a row with a conflicting key and returns the rowid.
 * getFiltre returns null when no row matches.
 */
@Dao
public interface FiltreVehiculeDAO
{
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertFiltre(FiltreVehicule filtre);

    @Delete
    void deleteFiltre(FiltreVehicule filtre);

    @Update
    void updateFiltre(FiltreVehicule filtre);

    @Query("SELECT * FROM FiltreVehicule")
    List<FiltreVehicule> getAllFiltres();

    @Query("SELECT * FROM FiltreVehicule WHERE id = :id")
    FiltreVehicule getFiltre(long id);
}
