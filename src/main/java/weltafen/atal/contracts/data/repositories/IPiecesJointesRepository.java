/*
 * Repository contract giving an object id for an id, and PiecesJointes Cursors selected by entity
 * id or by EntityState.
 */
package weltafen.atal.contracts.data.repositories;

import weltafen.atal.data.models.EntityState;

import android.database.Cursor;

public interface IPiecesJointesRepository {
    long getObjectId(long id);

    Cursor getPiecesJointes(long entityId);
    Cursor getPiecesJointes(EntityState state);
}
