/*
 * A miscellaneous supply entry tied to a work order, task or repair order by nullable ids. It
 * records a date, a label, a quantity, a unit price before tax, a billable flag and an optional
 * article.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.NotMapped;
import weltafen.atal.data.annotations.Required;

import java.math.BigDecimal;
import java.util.Calendar;

public class DiversFourniture extends Entity {

	private static final long serialVersionUID = 1L;

	@NotMapped
	public Article Article;

	public Long ArticleId;

	public Long OrdreDeReparationId;

	@Required
	public BigDecimal Quantite;

	@NotMapped
	public BonDeTravaux bonDeTravaux;

	public Long bonDeTravauxId;

	@Required
	public Calendar dateFourniture;

	@Required
	public boolean facturable;

	@Required
	public String libelle;

	@Required
	public BigDecimal montantUnitaireHT;

	@NotMapped
	public OrdreDeReparation ordreDeReparation;

	@NotMapped
	public Tache tache;

	public Long tacheId;

	/**
	 * The VAT rate is stored here as a value, while tauxDeTVAId is the field marked NotMapped, the
	 * reverse of Article.
	 */
	public BigDecimal tauxDeTVA;

	@NotMapped
	public Long tauxDeTVAId;

}
