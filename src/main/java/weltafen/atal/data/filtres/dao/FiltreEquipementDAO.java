/*
 * Declares the Room operations on FiltreEquipement rows: replacing insert, delete and update by
 * primary key, a full listing, and a lookup by id.
 */
package weltafen.atal.data.filtres.dao;

import weltafen.atal.data.filtres.models.FiltreEquipement;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface FiltreEquipementDAO {
    /**
     * REPLACE makes an insert with an existing key overwrite that row; the returned long is the
     * row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertFiltre(FiltreEquipement filtre);

    @Delete
    void deleteFiltre(FiltreEquipement filtre);

    @Update
    void updateFiltre(FiltreEquipement filtre);

    @Query("SELECT * FROM FiltreEquipement")
    List<FiltreEquipement> getAllFiltres();

    @Query("SELECT * FROM FiltreEquipement WHERE id = :id")
    FiltreEquipement getFiltre(long id);
}
