/*
 * Records one article quantity to prepare from a store for a supply request, with optional numbers
 * for the article, store, inventory and parcel. Only qte, articleId, demandeFournitureId and
 * magasinId are marked required; the other ids are nullable Long values.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.Required;

import java.io.Serializable;

public class PreparationHOM extends EntityBase implements Serializable{
    private static final long serialVersionUID = 1L;

    public Long articleMagasinId;
    public String numeroArticle;
    public String magasinNumero;
    public Long bordereauLivLigneDeDemandeId;
    /**
     * A float, so fractional quantities are allowed.
     */
    @Required
    public float qte;
    public String numeroDFO;
    @Required
    public long articleId;
    @Required
    public long demandeFournitureId;
    public Long magasinierId;
    @Required
    public long magasinId;

    public String numInv;

    public String numeroColis;

}
