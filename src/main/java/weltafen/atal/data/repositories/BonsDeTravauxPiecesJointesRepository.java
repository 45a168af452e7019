/*
 * Attachment links for work orders: every fetch, save and synchronization step of
 * AssociationPieceJointeRepository runs against BonsDeTravauxPieceJointeTable.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.tables.BonsDeTravauxPieceJointeTable;

import android.content.Context;

public class BonsDeTravauxPiecesJointesRepository extends AssociationPieceJointeRepository<BonsDeTravauxPieceJointeTable>
{
	//region constructor

	public BonsDeTravauxPiecesJointesRepository(Context context)
	{
		super(new BonsDeTravauxPieceJointeTable(), context);
	}

	//endregion
}
