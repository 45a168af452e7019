/*
 * Supplies "InterventionControlePointsAVerifier" and four constants on EntityTable.
 * InterventionControleId is the InterventionControle table name with Id appended.
 */
package weltafen.atal.data.tables;

public class InterventionControlePointsAVerifierTable extends EntityTable {
  
  public final String InterventionControleId = "InterventionControleId";
  public final String PointAVerifierId = "PointAVerifierId";
  public final String EtatId = "EtatId";
  public final String Commentaires = "Commentaires";

  @Override
  public String getTableName() {
    return "InterventionControlePointsAVerifier";
  }

}
