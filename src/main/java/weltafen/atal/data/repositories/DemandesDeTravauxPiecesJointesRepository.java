/*
 * Binds the generic attachment association repository to the work-request link table; all of its
 * behaviour comes from AssociationPieceJointeRepository.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.tables.DemandesDeTravauxPieceJointeTable;

import android.content.Context;

public class DemandesDeTravauxPiecesJointesRepository extends AssociationPieceJointeRepository<DemandesDeTravauxPieceJointeTable>
{
    public DemandesDeTravauxPiecesJointesRepository(Context context)
    {
        super(new DemandesDeTravauxPieceJointeTable(), context);
    }
}
