/*
 * Declares the same insert, delete, update and lookup operations as FiltreDAO, here for FiltreDate
 * rows in the FiltreDate table.
 */
package weltafen.atal.data.filtres.dao;

import static androidx.room.OnConflictStrategy.REPLACE;

import weltafen.atal.data.filtres.models.FiltreDate;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface FiltreDateDAO {

    @Insert(onConflict = REPLACE)
    long insertFiltre(FiltreDate filtre);

    @Delete
    void deleteFiltre(FiltreDate filtre);

    /**
     * ABORT makes an update that breaks a constraint throw an exception and leaves the stored rows
     * unchanged.
     */
    @Update(onConflict = OnConflictStrategy.ABORT)
    void updateFiltre(FiltreDate filtre);

    @Query("SELECT * FROM FiltreDate")
    List<FiltreDate> getAllFiltres();

    @Query("SELECT * FROM FiltreDate WHERE id = :id")
    FiltreDate getFiltre(long id);
}
