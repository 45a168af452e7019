/*
 * An activity nature with a Required full label and Required Archive and Autorise flags, named as
 * written.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.Required;

import java.io.Serializable;

public class NatureActivite extends EntityBase implements Serializable
{
	private static final long serialVersionUID = 1L;

	@Required
	public String  libelleComplet;
	@Required
	public boolean Archive;
	@Required
	public boolean Autorise;

}
