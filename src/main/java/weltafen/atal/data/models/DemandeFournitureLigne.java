/*
 * One line of a DemandeFourniture: an optional article, a designation and a comment of up to 255
 * characters, and the quantities asked for and accepted.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.annotations.MaxLength;
import weltafen.atal.data.annotations.NotMapped;
import weltafen.atal.data.annotations.Required;

public class DemandeFournitureLigne extends Entity {

	private static final long serialVersionUID = 1L;

	@NotMapped
	public Article article;

	@JsonPropertyName(value = "ArticleId")
	public Long articleId;

	@JsonPropertyName(value = "Commentaire")
	@MaxLength(255)
	public String commentaire;

	@NotMapped
	public DemandeFourniture demandeFourniture;

	/**
	 * Required primitive link to the parent request, which lists its lines in
	 * demandeFournitureLignes.
	 */
	@JsonPropertyName(value = "DemandeFournitureId")
	@Required
	public long demandeFournitureId;

	@JsonPropertyName(value = "Designation")
	@MaxLength(255)
	public String designation;

	/**
	 * The external name QteAccepte is spelled differently from the field qteAcceptee; code
	 * matching by JSON name must use the former.
	 */
	@JsonPropertyName(value = "QteAccepte")
	@Required
	public float qteAcceptee;

	@JsonPropertyName(value = "QteDemandee")
	@Required
	public float qteDemandee;

}
