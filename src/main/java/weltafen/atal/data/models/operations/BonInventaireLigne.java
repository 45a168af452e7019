/*
 * Holds one inventory line and turns it into an INVV Operation for a given magasinierId.
 */
package weltafen.atal.data.models.operations;

import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.annotations.NotMapped;
import weltafen.atal.data.annotations.Required;
import weltafen.atal.data.models.Article;
import weltafen.atal.data.models.EntityBase;
import weltafen.atal.data.models.PatrimoineArticle;

public class BonInventaireLigne extends EntityBase {
    private static final long serialVersionUID = 1L;

    @JsonPropertyName("ArticleId")
    @Required
    public long articleId;

    @NotMapped
    public String articleNumber;

    @JsonPropertyName("NumeroInventaire")
    public String numeroInventaire;

    @JsonPropertyName("PatrimoineIdOrigine")
    public Long patrimoineIdOrigine;

    @JsonPropertyName("PatrimoineIdDestination")
    public Long patrimoineIdDestination;

    @JsonPropertyName("Qte")
    @Required
    public float qte;

    @JsonPropertyName("Checked")
    public boolean checked;

    @NotMapped
    public Article article;

    @NotMapped
    public PatrimoineArticle patrimoineArticle;

    /**
     * Builds a new Operation on each call. art takes articleNumber, and artDescription takes the
     * loaded Article's number or null. dest is the origin Patrimoine id as text, so 42 becomes
     * "42", or null when unset. id2 is set only for a non-zero id, so an unsaved line leaves it
     * null. patrimoineIdDestination, checked and patrimoineArticle are not copied.
     */
    public Operation ToOperation(long magasinierId) {
        Operation operation = new Operation();
        operation.art = articleNumber;
        operation.artDescription = article == null ? null : (article).number;
        operation.artId = articleId;
        operation.dest = patrimoineIdOrigine == null ? null : patrimoineIdOrigine.toString();
        if(id != 0) {
            operation.id2 = id;
        }
        operation.numInv = numeroInventaire;
        operation.qte = qte;
        operation.magasinierId = magasinierId;
        operation.typeOperation = TypeOperation.INVV;
        return operation;
    }
}
