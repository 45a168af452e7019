package weltafen.atal.data.filtres.dao;

import weltafen.atal.data.filtres.models.FiltreTypeElementDeclaratif;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Room DAO for FiltreTypeElementDeclaratif. insertFiltre replaces a row with a conflicting key and returns the rowid.
 * getFiltre returns null when no row matches.
 */
@Dao
public interface FiltreTypeElementDeclaratifDAO
{
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertFiltre(FiltreTypeElementDeclaratif filtre);

    @Delete
    void deleteFiltre(FiltreTypeElementDeclaratif filtre);

    @Update
    void updateFiltre(FiltreTypeElementDeclaratif filtre);

    @Query("SELECT * FROM FiltreTypeElementDeclaratif")
    List<FiltreTypeElementDeclaratif> getAllFiltres();

    @Query("SELECT * FROM FiltreTypeElementDeclaratif WHERE id = :id")
    FiltreTypeElementDeclaratif getFiltre(long id);
}
