package weltafen.atal.data.filtres.dao;

import weltafen.atal.data.filtres.models.FiltreNaturesPatrimoines;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Room DAO for FiltreNaturesPatrimoines. insertFiltre replaces a row with a conflicting key and returns the rowid.
 * getFiltre returns null when no row matches.
 */
@Dao
public interface FiltreNaturesPatrimoinesDAO
{
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertFiltre(FiltreNaturesPatrimoines filtre);

    @Delete
    void deleteFiltre(FiltreNaturesPatrimoines filtre);

    @Update
    void updateFiltre(FiltreNaturesPatrimoines filtre);

    @Query("SELECT * FROM FiltreNaturesPatrimoines")
    List<FiltreNaturesPatrimoines> getAllFiltres();

    @Query("SELECT * FROM FiltreNaturesPatrimoines WHERE id = :id")
    FiltreNaturesPatrimoines getFiltre(long id);
}
