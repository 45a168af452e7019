package weltafen.atal.data.filtres.dao;

import weltafen.atal.data.filtres.models.FiltreCompteur;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Room DAO for FiltreCompteur. insertFiltre replaces a row with a conflicting key and returns the rowid.
 * getFiltre returns null when no row matches.
 */
@Dao
public interface FiltreCompteurDAO
{
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertFiltre(FiltreCompteur filtre);

    @Delete
    void deleteFiltre(FiltreCompteur filtre);

    @Update
    void updateFiltre(FiltreCompteur filtre);

    @Query("SELECT * FROM FiltreCompteur")
    List<FiltreCompteur> getAllFiltres();

    @Query("SELECT * FROM FiltreCompteur WHERE id = :id")
    FiltreCompteur getFiltre(long id);
}
