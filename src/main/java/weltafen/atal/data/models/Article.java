/*
 * Describes a stock article: its label, number, nature code, pricing, quantity on order,
 * stock-management flags and links to its model, VAT rate and article type, with fields marked
 * Required, MaxLength or NotMapped.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.MaxLength;
import weltafen.atal.data.annotations.NotMapped;
import weltafen.atal.data.annotations.Required;

import java.math.BigDecimal;

public class Article extends EntityBase {

	private static final long serialVersionUID = 1L;

	@Required
	public long ArticleModeleId;

	@Required
	public boolean archive;

	@NotMapped
	public String articlePhoto;

	@Required
	public long codeNatureArticle;

	@Required
	public boolean divisibilite;

	@Required
	public boolean fAffecter;

	@Required
	public boolean fPret;

	@Required
	public boolean generique;

	@Required
	public boolean gestionLot;

	@Required
	public boolean horsStock;

	@MaxLength(100)
	@Required
	public String libelle;

	@Required
	public String number;

	@Required
	public BigDecimal prixDeVente;

	@Required
	public BigDecimal quantiteEnCommande;

	public String referenceFabriquant;

	/**
	 * The VAT rate is held twice, as this NotMapped object and as the required tauxDeTVAId below;
	 * changing one without the other leaves them disagreeing.
	 */
	@NotMapped
	public TauxDeTVA tauxDeTVA;

	@Required
	public long tauxDeTVAId;

	@Required
	public TypeArticle typeArticle;

	@NotMapped
	public TypePhotoArticle typePhotoArticle;

	public String uniteDeGestion;

}
