/*
 * A labelled characteristic group holding a categorieId, the category object unmapped beside it,
 * and an optional Short order.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.NotMapped;

public class GroupeCaracteristique extends EntityBase
{
	private static final long serialVersionUID = 1L;
	public long categorieId;
	@NotMapped
	public CategorieCaracteristique categorie;
	public String libelle;
	public Short ordre;
}
