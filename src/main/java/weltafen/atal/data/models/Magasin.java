/*
 * A store with a Required label and an optional Long number.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.Required;

public class Magasin extends EntityBase
{
	private static final long serialVersionUID = 1L;

	@Required
	public String libelle;
	
	public Long number;
}
