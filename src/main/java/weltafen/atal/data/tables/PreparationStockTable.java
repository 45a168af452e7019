/*
 * Names the PreparationStock table and its columns as string constants, read through an instance;
 * the key column name comes from the inherited Id field.
 */
package weltafen.atal.data.tables;

public class PreparationStockTable extends Table {

    /**
     * Each value is the column name exactly as stored, spelled like the field that holds it.
     */
    public final String DemandeFournitureId = "DemandeFournitureId";

    public final String NumeroDFO = "NumeroDFO";

    public final String ArticleMagasinId = "ArticleMagasinId";

    public final String MagasinId = "MagasinId";

    public final String MagasinierId = "MagasinierId";

    public final String MagasinNumero = "MagasinNumero";

    public final String NumeroArticle = "NumeroArticle";

    public final String ArticleId = "ArticleId";

    public final String Qte = "Qte";

    public final String BordereauLivLigneDeDemandeId = "BordereauLivLigneDeDemandeId";

    public final String NumeroColis = "NumeroColis";

    @Override
    public String getTableName() {
        return "PreparationStock";
    }
}
