/*
 * Holds a priority level with label, description, colour and its TypePriorite.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.Required;

public class Priorite extends Entity {
    private static final long serialVersionUID = 1L;

    @Required
    public String libelle;
    public String description;
    public String couleur;

    @Required
    public TypePriorite typePriorite;
}
