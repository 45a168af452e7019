/*
 * A control template. It has a Required label, a TypeControle stored in the CodeTypeControle
 * column, a state category id, and TypePatrimoine and TypeBon masks. It also has an optional
 * default EtatControle, a maximum occurrence count and an activity nature. Each optional link is a
 * nullable id with its object unmapped.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.Column;
import weltafen.atal.data.annotations.NotMapped;
import weltafen.atal.data.annotations.Required;

import java.io.Serializable;

public class ModeleControle extends EntityBase implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	@Required
	public String libelle;
	@Required
	@Column("CodeTypeControle")
	public TypeControle typeControle;
	@Required
	public int categorieEtatsId;
	
	public Long etatControleDefautId;
	@NotMapped
	public EtatControle etatControleDefaut;

	
	public Long nbOccurrenceMaxi;
	@Required
	public TypePatrimoine masqueTypePatrimoine;
	public Long natureActiviteId;
	@NotMapped
	public NatureActivite natureActivite;
	@Required
	public TypeBon masqueTypeBon;
}
