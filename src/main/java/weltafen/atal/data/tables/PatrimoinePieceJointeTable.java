/*
 * Sets AssociationPieceJointeTable's two names: the table "PatrimoinePieceJointe" and the resource
 * id "PatrimoineId".
 */
package weltafen.atal.data.tables;

public class PatrimoinePieceJointeTable extends AssociationPieceJointeTable {

  @Override
  public String getTableName() {
    return "PatrimoinePieceJointe";
  }

  @Override
  public String getRessourceId() {
      return "PatrimoineId";
  }

}
