package weltafen.atal.data;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;

/**
 * Loader of a cursor queried directly, without a content provider. The cursor last delivered is
 * kept, given again on restart, and closed once replaced or when the loader is reset.
 */
public abstract class SimpleCursorLoader extends AsyncTaskLoader<Cursor> {
    private Cursor cursor;

    public SimpleCursorLoader(Context context) {
        super(context);
    }

    @Override
    public abstract Cursor loadInBackground();

    @Override
    public void deliverResult(Cursor result) {
        if (isReset()) {
            // Loader arrêté : le curseur n'a plus de destinataire
            if (result != null) {
                result.close();
            }
            return;
        }
        Cursor oldCursor = cursor;
        cursor = result;

        if (isStarted()) {
            super.deliverResult(result);
        }

        // The adapter has swapped to the new cursor before the old one is closed.
        if (oldCursor != null && oldCursor != result && !oldCursor.isClosed()) {
            oldCursor.close();
        }
    }

    @Override
    protected void onStartLoading() {
        if (cursor != null) {
            deliverResult(cursor);
        }
        if (takeContentChanged() || cursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor result) {
        if (result != null && !result.isClosed()) {
            result.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
    }
}
