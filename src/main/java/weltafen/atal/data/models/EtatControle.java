/*
 * A control state whose label and categorieEtatsId are both marked Required. categorieEtatsId is a
 * primitive int, so it defaults to 0.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.Required;

import java.io.Serializable;

public class EtatControle extends EntityBase implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	@Required
	public int categorieEtatsId;
	
	@Required
	public String libelle;
}
