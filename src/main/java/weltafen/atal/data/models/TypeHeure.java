/*
 * Holds a type of hours with a required label of at most 50 characters.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.MaxLength;
import weltafen.atal.data.annotations.Required;

public class TypeHeure extends EntityBase {
    private static final long serialVersionUID = 1L;

    @MaxLength(50)
    @Required
    public String Libelle;
}
