/*
 * Loads the attachments of one record in the background by asking the given repository for a
 * cursor, keyed by the id fixed when the loader is built.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.contracts.data.repositories.IPiecesJointesRepository;
import weltafen.atal.data.SimpleCursorLoader;

import android.content.Context;
import android.database.Cursor;

public class PiecesJointesCursorLoader extends SimpleCursorLoader {
    private final IPiecesJointesRepository piecesJointesRepository;
    private final long id;

    public PiecesJointesCursorLoader(Context context, IPiecesJointesRepository piecesJointesRepository, long id) {
        super(context);

        this.piecesJointesRepository = piecesJointesRepository;
        this.id = id;
    }

    @Override
    public Cursor loadInBackground() {
        return piecesJointesRepository.getPiecesJointes(id);
    }

}
