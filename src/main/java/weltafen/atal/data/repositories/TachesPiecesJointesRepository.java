/*
 * Binds the shared attachment-association repository behaviour to the TachesPieceJointeTable table
 * and adds nothing of its own.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.tables.TachesPieceJointeTable;

import android.content.Context;

public class TachesPiecesJointesRepository extends AssociationPieceJointeRepository<TachesPieceJointeTable> {
    public TachesPiecesJointesRepository(Context context) {
        super(new TachesPieceJointeTable(), context);
    }
}
