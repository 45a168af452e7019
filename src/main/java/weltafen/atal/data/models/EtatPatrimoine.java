/*
 * A labelled patrimoine state tagged with an int typePatrimoine; both fields are Required.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.Required;

import java.io.Serializable;

public class EtatPatrimoine extends EntityBase implements Serializable
{
	private static final long serialVersionUID = 1L;
	@Required
	public String libelle;
	
	@Required
	public int typePatrimoine;
}
