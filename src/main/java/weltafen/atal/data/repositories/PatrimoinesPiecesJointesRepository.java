/*
 * Ties the generic attachment-association repository to the patrimoine attachment table and adds
 * no behaviour of its own.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.tables.PatrimoinePieceJointeTable;

import android.content.Context;

public class PatrimoinesPiecesJointesRepository extends AssociationPieceJointeRepository<PatrimoinePieceJointeTable> {
    public PatrimoinesPiecesJointesRepository(Context context){
        super(new PatrimoinePieceJointeTable(), context);
    }
}
