/*
 * Sets the two names AssociationPieceJointeTable asks for: the table "InterventionsPieceJointe"
 * and the resource id "InterventionId".
 */
package weltafen.atal.data.tables;

public class InterventionsPieceJointeTable extends AssociationPieceJointeTable {

  @Override
  public String getTableName() {
    return "InterventionsPieceJointe";
  }

  @Override
  public String getRessourceId() {
    return "InterventionId";
  }

}
