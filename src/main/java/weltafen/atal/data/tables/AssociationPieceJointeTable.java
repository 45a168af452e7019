/*
 * Shares the static PieceJointeId column; each subclass supplies its other column through
 * getRessourceId.
 */
package weltafen.atal.data.tables;

public abstract class AssociationPieceJointeTable extends TableBase {

	public static final String PieceJointeId = "PieceJointeId";

	public abstract String getRessourceId();

	public AssociationPieceJointeTable() {
	}
}
