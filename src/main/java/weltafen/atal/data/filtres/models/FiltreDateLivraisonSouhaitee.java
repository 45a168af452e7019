/*
 * Desired delivery date filter adding two text date bounds.
 */
package weltafen.atal.data.filtres.models;

import androidx.room.Entity;

@Entity
public class FiltreDateLivraisonSouhaitee extends Filtre {

    public String dateBefore;

    public String dateAfter;
}
