/*
 * Cursor loader for operations that, when given a TypeMenuOperations, limits both the initial
 * background load and every filter query to that menu type through
 * OperationsRepository.getCursorOnTypeMenu. The initial load passes null as the constraint. When
 * the menu type is null, both calls fall back to the base CursorLoader behaviour.
 */
package weltafen.atal.presenters.stock;

import weltafen.atal.data.CursorLoader;
import weltafen.atal.data.models.operations.TypeMenuOperations;
import weltafen.atal.data.repositories.OperationsRepository;
import weltafen.atal.data.repositories.RepositoryBase;

import android.content.Context;
import android.database.Cursor;

public class OperationsCursorLoader extends CursorLoader {
    private final TypeMenuOperations typeMenuOperations;

    public OperationsCursorLoader(Context context, RepositoryBase repository, TypeMenuOperations typeMenuOperations) {
        super(context, repository);
        this.typeMenuOperations = typeMenuOperations;
    }

    @Override
    protected OperationsRepository getRepository() {
        return (OperationsRepository) super.getRepository();
    }

    @Override
    public Cursor loadInBackground() {
        if (typeMenuOperations != null) {
            return getRepository().getCursorOnTypeMenu(null, typeMenuOperations);
        }
        return super.loadInBackground();
    }

    @Override
    public Cursor runQuery(CharSequence contraint) {
        if (typeMenuOperations != null) {
            return getRepository().getCursorOnTypeMenu(contraint, typeMenuOperations);
        }
        return super.runQuery(contraint);
    }
}
