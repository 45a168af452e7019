/*
 * Record of one preparation line. Required marks qte, magasinId, articleId and
 * demandeFournitureId. The other identifiers are boxed Long values or strings, so they may be null
 * when absent.
 */
package weltafen.atal.data.models.operations;

import weltafen.atal.data.annotations.Required;
import weltafen.atal.data.models.EntityBase;

import java.io.Serializable;

public class PreparationStock extends EntityBase implements Serializable {
    private static final long serialVersionUID = 1L;

    public String numeroColis;

    @Required
    public float qte;

    @Required
    public long magasinId;

    public String magasinNumero;

    @Required
    public long articleId;

    public Long articleMagasinId;

    public String numeroArticle;

    public Long magasinierId;

    @Required
    public long demandeFournitureId;

    public Long bordereauLivLigneDeDemandeId;

    public String numeroDFO;
}
