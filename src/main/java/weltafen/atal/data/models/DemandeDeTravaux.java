/*
 * A work request with a required object, description and place, coordinates, a request number and
 * NotMapped attachments; each JsonPropertyName keeps a lowercase external name.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.annotations.NotMapped;
import weltafen.atal.data.annotations.Required;

import java.util.List;

public class DemandeDeTravaux extends Entity {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive floats, so a request without a position has coordinates 0 and 0 rather than null.
	 */
	@JsonPropertyName(value = "coordX")
	public float coordonneeX;

	@JsonPropertyName(value = "coordY")
	public float coordonneeY;

	@JsonPropertyName(value = "description")
	@Required
	public String description;

	@JsonPropertyName(value = "lieu")
	@Required
	public String lieu;

	public String numeroDemande;

	@JsonPropertyName(value = "objet")
	@Required
	public String objet;

	@NotMapped
	public List<PieceJointe> piecesJointes;

}
