package weltafen.atal.data.filtres.dao;

import weltafen.atal.data.filtres.models.FiltreEtatsDemandes;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Room DAO for FiltreEtatsDemandes. insertFiltre replaces a row with a conflicting key and returns the rowid.
 * getFiltre returns null when no row matches.
 */
@Dao
public interface FiltreEtatsDemandesDAO
{
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertFiltre(FiltreEtatsDemandes filtre);

    @Delete
    void deleteFiltre(FiltreEtatsDemandes filtre);

    @Update
    void updateFiltre(FiltreEtatsDemandes filtre);

    @Query("SELECT * FROM FiltreEtatsDemandes")
    List<FiltreEtatsDemandes> getAllFiltres();

    @Query("SELECT * FROM FiltreEtatsDemandes WHERE id = :id")
    FiltreEtatsDemandes getFiltre(long id);
}
