/*
 * Holds an intervention subject as an entity with a required libelle.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.Required;

public class ObjetDesInterventions extends EntityBase {
    private static final long serialVersionUID = 1L;

    @Required
    public String libelle;
}
