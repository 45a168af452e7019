/*
 * Room data-access interface offering the same five operations as FiltreArticleDAO, applied to
 * FiltreCaracteristique rows in the FiltreCaracteristique table.
 */
package weltafen.atal.data.filtres.dao;

import weltafen.atal.data.filtres.models.FiltreCaracteristique;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface FiltreCaracteristiqueDAO {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertFiltre(FiltreCaracteristique filtreCaracteristique);

    @Delete
    void deleteFiltre(FiltreCaracteristique filtreCaracteristique);

    /**
     * ABORT makes an update that breaks a constraint fail with an exception instead of changing
     * the row.
     */
    @Update(onConflict = OnConflictStrategy.ABORT)
    void updateFiltre(FiltreCaracteristique filtreCaracteristique);

    @Query("SELECT * FROM FiltreCaracteristique")
    List<FiltreCaracteristique> getAllFiltres();

    @Query("SELECT * FROM FiltreCaracteristique WHERE id = :id")
    FiltreCaracteristique getFiltre(long id);
}
