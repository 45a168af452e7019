/*
 * Binds AssociationPieceJointeRepository to an InterventionsPieceJointeTable instance and adds no
 * behaviour of its own, so every read and write follows the base class.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.tables.InterventionsPieceJointeTable;

import android.content.Context;

public class InterventionsPiecesJointesRepository extends AssociationPieceJointeRepository<InterventionsPieceJointeTable> {

    public InterventionsPiecesJointesRepository(Context context) {
        super(new InterventionsPieceJointeTable(), context);
    }
}
