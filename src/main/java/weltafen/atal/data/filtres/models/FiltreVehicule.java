/*
 * Vehicle filter entity using only the inherited Filtre columns.
 */
package weltafen.atal.data.filtres.models;

import androidx.room.Entity;

@Entity
public class FiltreVehicule extends Filtre {

}
