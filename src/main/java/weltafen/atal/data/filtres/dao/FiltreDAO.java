/*
 * Declares the insert, delete, update and lookup operations for Filtre rows that FiltreDAO_Impl
 * carries out on the Filtre table.
 */
package weltafen.atal.data.filtres.dao;

import static androidx.room.OnConflictStrategy.REPLACE;

import weltafen.atal.data.filtres.models.Filtre;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface FiltreDAO {

    /**
     * REPLACE deletes a clashing row before inserting, and the returned long is the new row id.
     */
    @Insert(onConflict = REPLACE)
    long insertFiltre(Filtre filtre);

    @Delete
    void deleteFiltre(Filtre filtre);

    @Update(onConflict = OnConflictStrategy.ABORT)
    void updateFiltre(Filtre filtre);

    @Query("SELECT * FROM Filtre")
    List<Filtre> getAllFiltres();

    @Query("SELECT * FROM Filtre WHERE id = :id")
    Filtre getFiltre(long id);
}
