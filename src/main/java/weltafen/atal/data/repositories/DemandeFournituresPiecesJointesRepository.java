/*
 * Ties attachment association handling to demandes de fourniture by passing a new
 * DemandeFourniturePieceJointeTable and the caller's context to AssociationPieceJointeRepository.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.tables.DemandeFourniturePieceJointeTable;

import android.content.Context;

/**
 * Association repository linking pieces jointes to demandes de fourniture.
 */
public class DemandeFournituresPiecesJointesRepository extends AssociationPieceJointeRepository<DemandeFourniturePieceJointeTable>
{
    public DemandeFournituresPiecesJointesRepository(Context context)
    {
        super(new DemandeFourniturePieceJointeTable(), context);
    }
}
