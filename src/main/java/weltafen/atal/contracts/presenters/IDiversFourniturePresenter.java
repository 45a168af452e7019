/*
 * Form presenter that adds an article by id and reference, lists articles and TVA rates, takes a
 * rate id and searches an article from barcode data.
 */
package weltafen.atal.contracts.presenters;

import android.database.Cursor;

public interface IDiversFourniturePresenter extends IFormPresenter {
    void addArticle(Long articleId, String referenceArticle);

    IListDataFilter getArticles();

    String getLibelle();

    Cursor getTauxTVAList();

    void searchArticleAfterScan(String barcodeData);

    void setTauxTVAId(Long tauxTVAId);
}
