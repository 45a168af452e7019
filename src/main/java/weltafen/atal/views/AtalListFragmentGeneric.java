/*
 * Binds a list fragment to an IListPresenter of entities and reloads the list adapter from the
 * presenter's entities on each refresh, before the base class notifies it. The options menu exists
 * only when the presenter is not read-only, and it inflates the menu given by getMenuId.
 */
package weltafen.atal.views;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IListPresenter;
import weltafen.atal.contracts.views.IRefresh;
import weltafen.atal.data.models.Entity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Abstract class of {@link ListFragment}
 *
 * @param <TArrayAdapter> ArrayAdapter class
 * @param <TEntity>       Entity generic argument
 */
public abstract class AtalListFragmentGeneric<TArrayAdapter extends ArrayAdapter<TEntity>, TEntity extends Entity> extends AtalListFragment implements IRefresh {

    /**
     * Empties the adapter and adds each entity in iteration order; nothing happens when either
     * argument is null, and the adapter must be an ArrayAdapter because it is cast. Callers pass
     * false when a later step notifies the adapter anyway.
     */
    public static <TArrayAdapter extends ArrayAdapter<TEntity>, TEntity> void refresh(final ListAdapter listAdapter, final Iterable<TEntity> entities, final boolean notifyDataSetChanged) {
        if (listAdapter != null && entities != null) {
            ArrayAdapter<TEntity> adapter = (ArrayAdapter<TEntity>) listAdapter;
            adapter.clear();
            for (TEntity entity : entities) {
                adapter.add(entity);
            }
            if (notifyDataSetChanged) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected boolean showOptionsMenu() {
        // Called from onCreateView, so the presenter must already be available by then.
        return !getPresenter().isReadOnly();
    }

    protected Iterable<TEntity> getEntities() {
        return getPresenter().getEntities();
    }

    @Override
    public IListPresenter<TEntity> getPresenter() {
        //noinspection unchecked
        return (IListPresenter<TEntity>) super.getPresenter();
    }

    @Override
    public void refresh() {
        ListView listView = getListView();
        if (listView != null) {
            // Passes false because super.refresh notifies the ArrayAdapter and hides the progress
            // bar right after.
            refresh(listView.getAdapter(), getEntities(), false);
        }
        super.refresh();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The result count text is hidden for these lists whenever the layout has one.
        TextView tv = view.findViewById(R.id.number_results_txt);
        if (tv != null) {
            tv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        int menuResId = getMenuId();
        // INVALID_POSITION (-1) serves here as the no menu value, so by default no menu resource
        // is inflated.
        if (menuResId != ListView.INVALID_POSITION) {
            inflater.inflate(menuResId, menu);
        }
    }

    /**
     * Override and return the menu Id when special menu for list fragment is needed
     *
     * @return menu Id
     */
    protected int getMenuId() {
        return ListView.INVALID_POSITION;
    }
}
