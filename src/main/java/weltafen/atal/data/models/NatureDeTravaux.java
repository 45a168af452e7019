/*
 * Holds a kind of works as an entity whose libelle is marked required.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.Required;

public class NatureDeTravaux extends EntityBase {
    private static final long serialVersionUID = 1L;
    @Required
    public String libelle;
}
