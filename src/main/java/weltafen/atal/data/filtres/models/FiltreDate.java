/*
 * Date filter entity adding two date bounds stored as text.
 */
package weltafen.atal.data.filtres.models;

import androidx.room.Entity;

@Entity
public class FiltreDate extends Filtre {

    public String dateBefore;

    public String dateAfter;
}
