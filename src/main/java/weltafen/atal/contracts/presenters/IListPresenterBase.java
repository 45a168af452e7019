/*
 * Common list contract covering item clicks by position and id, choice mode, options menu handling
 * and a read-only flag.
 */
package weltafen.atal.contracts.presenters;

import android.view.MenuItem;

public interface IListPresenterBase extends IPresenter {

    void onListItemClick(int position, long id);

    int getChoiceMode();

    boolean onOptionsItemSelected(MenuItem item);

    boolean isReadOnly();
}
