package weltafen.atal.data.filtres.dao;

import weltafen.atal.data.filtres.models.FiltreTypesPatrimoines;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Room DAO for FiltreTypesPatrimoines. insertFiltre replaces a row with a conflicting key and returns the rowid.
 * getFiltre returns null when no row matches.
 */
@Dao
public interface FiltreTypesPatrimoinesDAO
{
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertFiltre(FiltreTypesPatrimoines filtre);

    @Delete
    void deleteFiltre(FiltreTypesPatrimoines filtre);

    @Update
    void updateFiltre(FiltreTypesPatrimoines filtre);

    @Query("SELECT * FROM FiltreTypesPatrimoines")
    List<FiltreTypesPatrimoines> getAllFiltres();

    @Query("SELECT * FROM FiltreTypesPatrimoines WHERE id = :id")
    FiltreTypesPatrimoines getFiltre(long id);
}
