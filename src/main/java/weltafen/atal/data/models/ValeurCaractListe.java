/*
 * Abstract entity that refers to a CaracteristiqueListe by identifier, exposed as
 * CaracteristiqueListeId. The label and the resolved list object are marked NotMapped.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.annotations.NotMapped;

public abstract class ValeurCaractListe extends Entity {

    private static final long serialVersionUID = 1L;

    @NotMapped
    public String Libelle;

    @NotMapped
    public CaracteristiqueListe caracteristiqueListe;

    @JsonPropertyName("CaracteristiqueListeId")
    public Long caracteristiqueListeId;
}
