/*
 * Form presenter for a DF line that adds an article by id and reference, lists articles, and takes
 * a magasin id and TypeVentil.
 */
package weltafen.atal.contracts.presenters;

import weltafen.atal.data.models.TypeVentil;

public interface IDFLignePresenter extends IFormPresenter {
    void addArticle(Long articleId, String referenceArticle);

    IListDataFilter getArticles();

    String getDesignation();

    boolean isArticleEditable();

    void setMagasinId(Long magasinId);

    void setTypeVentil(TypeVentil type);
}
