package weltafen.atal.data.filtres.dao;

import weltafen.atal.data.filtres.models.FiltreEtatsTravaux;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Room DAO for FiltreEtatsTravaux. insertFiltre replaces a row with a conflicting key and returns the rowid.
 * getFiltre returns null when no row matches.
 */
@Dao
public interface FiltreEtatsTravauxDAO
{
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertFiltre(FiltreEtatsTravaux filtre);

    @Delete
    void deleteFiltre(FiltreEtatsTravaux filtre);

    @Update
    void updateFiltre(FiltreEtatsTravaux filtre);

    @Query("SELECT * FROM FiltreEtatsTravaux")
    List<FiltreEtatsTravaux> getAllFiltres();

    @Query("SELECT * FROM FiltreEtatsTravaux WHERE id = :id")
    FiltreEtatsTravaux getFiltre(long id);
}
