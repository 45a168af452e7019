/*
 * Gives the AssociationPieceJointeTable parent the table name TachesPieceJointe and the resource
 * column TacheId.
 */
package weltafen.atal.data.tables;

public class TachesPieceJointeTable extends AssociationPieceJointeTable {

    @Override
    public String getTableName() {
        return "TachesPieceJointe";
    }

    @Override
    public String getRessourceId() {
        return "TacheId";
    }
}
