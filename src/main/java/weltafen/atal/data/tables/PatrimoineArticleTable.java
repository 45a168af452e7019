/*
 * Names "PatrimoineArticle" and six constants on Table rather than EntityTable. Each string is
 * equal to its field name.
 */
package weltafen.atal.data.tables;

public class PatrimoineArticleTable extends Table {

  public final String ArticleId                   = "ArticleId";
  public final String Affecte                     = "Affecte";
  public final String Inventorie                  = "Inventorie";
  /**
   * ArticleMagasinId is a separate string from ArticleId; neither is derived from the other.
   */
  public final String ArticleMagasinId            = "ArticleMagasinId";
  public final String LibelleAffectationCourante  = "LibelleAffectationCourante";
  public final String CodeGesti                   = "CodeGesti";

  @Override
  public String getTableName() {
    return "PatrimoineArticle";
  }
}
