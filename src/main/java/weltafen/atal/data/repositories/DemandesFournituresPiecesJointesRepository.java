package weltafen.atal.data.repositories;

import weltafen.atal.data.tables.DemandeFourniturePieceJointeTable;

import android.content.Context;

/**
 * Association repository linking pieces jointes to demandes de fourniture.
 */
public class DemandesFournituresPiecesJointesRepository extends AssociationPieceJointeRepository<DemandeFourniturePieceJointeTable>
{
    public DemandesFournituresPiecesJointesRepository(Context context)
    {
        super(new DemandeFourniturePieceJointeTable(), context);
    }
}
