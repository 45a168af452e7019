/*
 * Declares the Room operations on FiltreNumeros rows: an insert that replaces a row on conflict
 * and returns its row id, delete and update matched by id, and reads of all rows or one by id.
 * FiltreNumerosDAO_Impl implements it.
 */
package weltafen.atal.data.filtres.dao;

import weltafen.atal.data.filtres.models.FiltreNumeros;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface FiltreNumerosDAO
{
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertFiltre(FiltreNumeros filtre);

    @Delete
    void deleteFiltre(FiltreNumeros filtre);

    @Update
    void updateFiltre(FiltreNumeros filtre);

    @Query("SELECT * FROM FiltreNumeros")
    List<FiltreNumeros> getAllFiltres();

    @Query("SELECT * FROM FiltreNumeros WHERE id = :id")
    FiltreNumeros getFiltre(long id);
}
