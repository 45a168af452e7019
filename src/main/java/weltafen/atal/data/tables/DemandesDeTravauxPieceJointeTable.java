/*
 * Pairs the inherited PieceJointeId column with DemandeDeTravauxId, singular Demande, as the
 * resource column.
 */
package weltafen.atal.data.tables;

public class DemandesDeTravauxPieceJointeTable extends AssociationPieceJointeTable {

	public String getTableName() {
		return "DemandesDeTravauxPieceJointe";
	}

	@Override
	public String getRessourceId() {
		return "DemandeDeTravauxId";
	}
}
