/*
 * Article filter entity: inherited Filtre columns plus a text value.
 */
package weltafen.atal.data.filtres.models;

import androidx.room.Entity;

@Entity
public class FiltreArticle extends Filtre {

    public String value;
}
