package weltafen.atal.data.filtres.dao;

import weltafen.atal.data.filtres.models.FiltreMaitreDOeuvre;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Room DAO for FiltreMaitreDOeuvre. insertFiltre replaces a row with a conflicting key and returns the rowid.
 * getFiltre returns null when no row matches.
 */
@Dao
public interface FiltreMaitreDOeuvreDAO
{
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertFiltre(FiltreMaitreDOeuvre filtre);

    @Delete
    void deleteFiltre(FiltreMaitreDOeuvre filtre);

    @Update
    void updateFiltre(FiltreMaitreDOeuvre filtre);

    @Query("SELECT * FROM FiltreMaitreDOeuvre")
    List<FiltreMaitreDOeuvre> getAllFiltres();

    @Query("SELECT * FROM FiltreMaitreDOeuvre WHERE id = :id")
    FiltreMaitreDOeuvre getFiltre(long id);
}
