/*
 * Extends an asset with its link to an article: assignment and inventory flags, the article and
 * store-article ids, and the current assignment label.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.NotMapped;
import weltafen.atal.data.annotations.Required;

public class PatrimoineArticle extends Patrimoine {
    private static final long serialVersionUID = 1L;

    @Required
    public boolean affecte;
    @NotMapped
    public Article article;
    /**
     * articleId is a required primitive long; article holds the loaded object and is NotMapped.
     */
    @Required
    public long articleId;
    public Long articleMagasinId;
    public String libelleAffectationCourante;
    public String codeGesti;
    @Required
    public boolean inventorie;
}
