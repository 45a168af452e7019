/*
 * Declares Room operations on FiltreObjet rows: an insert that replaces a conflicting row and
 * returns the row id, and a delete and an update matched by the entity's primary key. It also
 * declares a read of all rows and a lookup by id that yields null when nothing matches.
 */
package weltafen.atal.data.filtres.dao;

import weltafen.atal.data.filtres.models.FiltreObjet;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface FiltreObjetDAO
{
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertFiltre(FiltreObjet filtre);

    @Delete
    void deleteFiltre(FiltreObjet filtre);

    @Update
    void updateFiltre(FiltreObjet filtre);

    @Query("SELECT * FROM FiltreObjet")
    List<FiltreObjet> getAllFiltres();

    @Query("SELECT * FROM FiltreObjet WHERE id = :id")
    FiltreObjet getFiltre(long id);
}
