/*
 * A named overtime kind with a Required float rate.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.Required;

public class HeureSupplementaire extends EntityBase
{
	private static final long serialVersionUID = 1L;

	@Required
	public String libelle;
	
	@Required
	public float taux;
}
