/*
 * One point checked within an InterventionControle: primitive links to the control and the
 * PointAVerifier, an optional state id and comments.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.NotMapped;

public class InterventionControlePointAVerifier extends Entity
{
	private static final long serialVersionUID = 1L;

	public long interventionControleId;
	public long pointAVerifierId;
	@NotMapped
	public PointAVerifier pointAVerifier;
	public Long etatId;
	@NotMapped
	public EtatControle etat;
	public String commentaires;
}
