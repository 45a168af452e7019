/*
 * Room data-access interface for FiltreArticle rows: insert, delete or update one row, read all
 * rows, or read one row by id.
 */
package weltafen.atal.data.filtres.dao;

import weltafen.atal.data.filtres.models.FiltreArticle;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface FiltreArticleDAO {
    /**
     * REPLACE overwrites a row whose key conflicts, and the call returns the inserted row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertFiltre(FiltreArticle filtreCaracteristique);

    @Delete
    void deleteFiltre(FiltreArticle filtreCaracteristique);

    @Update(onConflict = OnConflictStrategy.ABORT)
    void updateFiltre(FiltreArticle filtreCaracteristique);

    @Query("SELECT * FROM FiltreArticle")
    List<FiltreArticle> getAllFiltres();

    @Query("SELECT * FROM FiltreArticle WHERE id = :id")
    FiltreArticle getFiltre(long id);
}
