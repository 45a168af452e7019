/*
 * Stock menu settings: a Required enabled flag and Required outillage, habillement and materiel
 * flags.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.Required;

public class MenuStock extends EntityBase
{
	private static final long serialVersionUID = 1L;

	@Required
	public boolean enabled;
	
	@Required
	public boolean outillage;
	
	@Required
	public boolean habillement;
	
	@Required
	public boolean materiel;
}
