package weltafen.atal.data.filtres.dao;

import weltafen.atal.data.filtres.models.FiltreNouvelleIntervention;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Room DAO for FiltreNouvelleIntervention. insertFiltre replaces a row with a conflicting key and returns the rowid.
 * getFiltre returns null when no row matches.
 */
@Dao
public interface FiltreNouvelleInterventionDAO
{
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertFiltre(FiltreNouvelleIntervention filtre);

    @Delete
    void deleteFiltre(FiltreNouvelleIntervention filtre);

    @Update
    void updateFiltre(FiltreNouvelleIntervention filtre);

    @Query("SELECT * FROM FiltreNouvelleIntervention")
    List<FiltreNouvelleIntervention> getAllFiltres();

    @Query("SELECT * FROM FiltreNouvelleIntervention WHERE id = :id")
    FiltreNouvelleIntervention getFiltre(long id);
}
