/*
 * Pairs the inherited PieceJointeId column with DemandeFournitureId as the resource column.
 */
package weltafen.atal.data.tables;

public class DemandeFourniturePieceJointeTable extends AssociationPieceJointeTable {

	@Override
	public String getTableName() {
		return "DemandeFourniturePieceJointe";
	}

	@Override
	public String getRessourceId() {
		return "DemandeFournitureId";
	}
}
