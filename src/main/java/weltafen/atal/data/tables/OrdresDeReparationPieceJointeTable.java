/*
 * Sets AssociationPieceJointeTable's two names: the table "OrdresDeReparationPieceJointe" and the
 * resource id "OrdreDeReparationId".
 */
package weltafen.atal.data.tables;

public class OrdresDeReparationPieceJointeTable extends AssociationPieceJointeTable {

  @Override
  public String getTableName() {
    return "OrdresDeReparationPieceJointe";
  }

  @Override
  public String getRessourceId() {
    return "OrdreDeReparationId";
  }

}
