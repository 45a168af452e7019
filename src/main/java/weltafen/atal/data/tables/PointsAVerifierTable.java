/*
 * Names "PointsAVerifier" and four constants on Table.
 */
package weltafen.atal.data.tables;

public class PointsAVerifierTable extends Table {
  
  public final String ModeleControleId = "ModeleControleId";
  /**
   * The field is called CategorieId, but its string is "CategorieEtatsId", the same as in
   * ModelesControleTable.
   */
  public final String CategorieId = "CategorieEtatsId";
  public final String Libelle = "Libelle";
  public final String EtatControleDefautId = "EtatControleDefautId";

  @Override
  public String getTableName() {
    return "PointsAVerifier";
  }

}
