/*
 * Holds an expense type with a required label of at most 50 characters and a required rate.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.MaxLength;
import weltafen.atal.data.annotations.Required;

public class TypeFrais extends EntityBase {
    private static final long serialVersionUID = 1L;

    @MaxLength(50)
    @Required
    public String Libelle;
    @Required
    public double TauxFrais;
}
