/*
 * Concrete AssociationPieceJointeRepository bound to a new OrdresDeReparationPieceJointeTable for
 * each instance. It passes the context through and adds no members or overrides.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.tables.OrdresDeReparationPieceJointeTable;

import android.content.Context;

public class OrdresDeReparationPiecesJointesRepository extends AssociationPieceJointeRepository<OrdresDeReparationPieceJointeTable> {

    public OrdresDeReparationPiecesJointesRepository(Context context) {
        super(new OrdresDeReparationPieceJointeTable(), context);
    }

}
