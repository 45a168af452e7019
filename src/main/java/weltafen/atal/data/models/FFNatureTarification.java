/*
 * A tarification nature with a Required label, validity flag and CaracteristiqueListe id. The
 * CaracteristiqueListe object itself is kept unmapped beside that id.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.NotMapped;
import weltafen.atal.data.annotations.Required;

public class FFNatureTarification extends EntityBase
{
	private static final long serialVersionUID = 1L;
	
	@Required
	public String libelle;
	@Required
	public long typeTarificationCaracteristiqueListeId;
	@NotMapped
	public CaracteristiqueListe typeTarificationCaracteristiqueListe;
	@Required
	public boolean valide;
}
