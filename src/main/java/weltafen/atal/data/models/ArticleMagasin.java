/*
 * Places one article in one magasin with its stock quantity, a default-location flag and an
 * optional location given by id and label.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.NotMapped;
import weltafen.atal.data.annotations.Required;

import java.math.BigDecimal;

public class ArticleMagasin extends EntityBase {

	private static final long serialVersionUID = 1L;

	@Required
	public long articleId;

	public String libelleLocalisation;

	@Required
	public boolean localisationParDefaut;

	@NotMapped
	public Magasin magasin;

	@Required
	public long magasinId;

	/**
	 * Boxed, so unlike articleId and magasinId this id may be null.
	 */
	public Long magasinLocalisationId;

	@Required
	public BigDecimal quantiteEnStock;
}
