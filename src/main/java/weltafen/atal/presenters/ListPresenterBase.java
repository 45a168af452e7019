/*
 * Holds what list presenters share: a read-only flag, single-choice selection, the "new" menu item
 * and its icon, and refreshing every view that implements IRefresh. The current Action gates both
 * item clicks and the enabled state of the "new" item through its valeur1 flag.
 */
package weltafen.atal.presenters;

import weltafen.atal.contracts.presenters.IListPresenterBase;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.contracts.views.IRefresh;
import weltafen.atal.contracts.views.IView;
import weltafen.atal.data.models.Action;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

public abstract class ListPresenterBase extends Presenter implements IListPresenterBase {
    private transient boolean isReadOnly;

    public ListPresenterBase(IActivity activity) {
        super(activity);
    }

    public ListPresenterBase(IActivity activity, boolean isReadOnly) {
        this(activity);
        setReadOnly(isReadOnly);
    }

    @Override
    public boolean isReadOnly() {
        return isReadOnly;
    }

    public void setReadOnly(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
    }

    protected void refreshView() {
        for(IView view : getViews()) {
            if (view instanceof IRefresh) {
                ((IRefresh)view).refresh();
            }
        }
    }

    @Override
    public int getChoiceMode() {
        return ListView.CHOICE_MODE_SINGLE;
    }

    protected int getOptionMenuItemNewDrawable() {
        return weltafen.atal.R.drawable.ic_baseline_add_24;
    }

    protected int getOptionMenuItemNewId() {
        return weltafen.atal.R.id.menuItemNew;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onListItemClick(int position, long id) {
        Action action = getAction();
        // With no Action every click is allowed; otherwise valeur1 decides.
        if (action == null || action.valeur1) {
            onItemSelected(position, id);
        }
    }

    /**
     * Empty hook; subclasses open details or editors here.
     */
    protected void onItemSelected(int position, long id) {
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(getOptionMenuItemNewId());
        if (item != null) {
            Action action = getAction();
            // With no Action the menu item keeps its current state.
            if (action != null) {
                setMenuItemEnabled(item, action.valeur1, getOptionMenuItemNewDrawable());
            }
        }
    }
}
