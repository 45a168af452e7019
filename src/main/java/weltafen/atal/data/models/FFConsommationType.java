/*
 * A consumption type with a Required order, label, validity flag and FFNatureTarification id, plus
 * an optional unit. The tarification object sits unmapped beside its id.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.NotMapped;
import weltafen.atal.data.annotations.Required;

public class FFConsommationType extends EntityBase
{
	private static final long serialVersionUID = 1L;
	
	@Required
	public long ordre;
	@Required
	public String libelle;
	public String uniteDeConsommation;
	@Required
	public long ffNatureTarificationId;
	@NotMapped
	public FFNatureTarification ffNatureTarification;
	@Required
	public boolean valide;
}
