/*
 * Declares the Room operations on FiltreDateLivraisonSouhaitee rows: replacing insert, delete and
 * update matched by id, a full listing, and a lookup by id that returns null when no row matches.
 */
package weltafen.atal.data.filtres.dao;

import weltafen.atal.data.filtres.models.FiltreDateLivraisonSouhaitee;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface FiltreDateLivraisonSouhaiteeDAO {
    /**
     * With REPLACE, inserting an id that already exists overwrites that row; the returned long is
     * the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertFiltre(FiltreDateLivraisonSouhaitee filtre);

    @Delete
    void deleteFiltre(FiltreDateLivraisonSouhaitee filtre);

    @Update
    void updateFiltre(FiltreDateLivraisonSouhaitee filtre);

    @Query("SELECT * FROM FiltreDateLivraisonSouhaitee")
    List<FiltreDateLivraisonSouhaitee> getAllFiltres();

    @Query("SELECT * FROM FiltreDateLivraisonSouhaitee WHERE id = :id")
    FiltreDateLivraisonSouhaitee getFiltre(long id);
}
