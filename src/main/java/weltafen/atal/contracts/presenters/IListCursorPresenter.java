/*
 * Cursor-backed list presenter. It supplies a Loader for the cursor and receives the loaded cursor
 * back, and as a FilterQueryProvider it also returns filtered cursors.
 */
package weltafen.atal.contracts.presenters;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

import androidx.loader.content.Loader;

public interface IListCursorPresenter extends IListPresenterBase, FilterQueryProvider {

    Loader<Cursor> getCursorLoader();

    void onLoadFinished(Cursor data);

    void newItem();
}
