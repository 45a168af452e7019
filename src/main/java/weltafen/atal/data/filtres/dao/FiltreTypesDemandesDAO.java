package weltafen.atal.data.filtres.dao;

import weltafen.atal.data.filtres.models.FiltreTypesDemandes;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Room DAO for FiltreTypesDemandes. insertFiltre replaces a row with a conflicting key and returns the rowid.
 * getFiltre returns null when no row matches.
 */
@Dao
public interface FiltreTypesDemandesDAO
{
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertFiltre(FiltreTypesDemandes filtre);

    @Delete
    void deleteFiltre(FiltreTypesDemandes filtre);

    @Update
    void updateFiltre(FiltreTypesDemandes filtre);

    @Query("SELECT * FROM FiltreTypesDemandes")
    List<FiltreTypesDemandes> getAllFiltres();

    @Query("SELECT * FROM FiltreTypesDemandes WHERE id = :id")
    FiltreTypesDemandes getFiltre(long id);
}
