/*
 * Pairs the inherited PieceJointeId column with BonDeTravauxId as the resource column.
 */
package weltafen.atal.data.tables;

public class BonsDeTravauxPieceJointeTable extends AssociationPieceJointeTable {

	public String getTableName() {
		return "BonsDeTravauxPieceJointe";
	}

	@Override
	public String getRessourceId() {
		return "BonDeTravauxId";
	}
}
