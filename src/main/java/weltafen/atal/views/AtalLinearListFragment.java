/*
 * Shows entities in a LinearListView, forwards item clicks to a list presenter and reloads the
 * adapter from getEntities each time the fragment resumes. The layout comes from the base class
 * onCreateView, after which this class wires the click listener and an optional adapter from
 * createListAdapter.
 */
package weltafen.atal.views;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IListPresenterBase;
import weltafen.atal.contracts.presenters.IPresenter;
import weltafen.atal.contracts.views.IListView;
import weltafen.atal.contracts.views.IRefresh;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

/**
 * Abstract fragment showing entities in a {@link LinearListView}
 *
 * @param <TArrayAdapter> ArrayAdapter class
 * @param <TEntity>       Entity generic argument
 */
public abstract class AtalLinearListFragment<TArrayAdapter extends ArrayAdapter<TEntity>, TEntity> extends AtalFragment
        implements IRefresh, LinearListView.OnItemClickListener, IListView {

    /**
     * Narrows the base presenter to IListPresenterBase and returns null rather than throwing when
     * the presenter is of another kind, so callers check for null.
     */
    @Override
    public IListPresenterBase getPresenter() {
        IPresenter result = super.getPresenter();
        if (result instanceof IListPresenterBase) {
            return (IListPresenterBase) result;
        }
        return null;
    }

    /**
     * Searches the whole activity rather than this fragment's view, so refresh sees null when the
     * activity holds no view with that id.
     */
    protected LinearListView getListView() {
        return getActivity().findViewById(getLinearListViewId());
    }

    protected int getLinearListViewId() {
        return R.id.linearListView;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.linearlistview;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // A failed inflation leaves view null and skips the wiring; the click listener is attached
        // even when no adapter is supplied.
        if (view != null) {
            try {
                ListAdapter listAdapter = createListAdapter();
                LinearListView listView = view.findViewById(getLinearListViewId());
                listView.setOnItemClickListener(this);

                if (listAdapter != null) {
                    listView.setAdapter(listAdapter);
                }
            } catch (final Exception ex) {
                showError(ex);
            }
        }
        return view;
    }

    @Override
    public void onItemClick(final LinearListView parent, final View view, final int position, final long id) {
        final IListPresenterBase presenter = getPresenter();
        if (presenter != null) {
            presenter.onListItemClick(position, id);
        }
    }

    @Override
    public void refresh() {
        LinearListView linearListView = getListView();
        if (linearListView != null) {
            // Clears and refills the adapter with the current entities and notifies it, since
            // nothing else notifies this adapter afterwards.
            AtalListFragmentGeneric.refresh(linearListView.getAdapter(), getEntities(), true);
        }
    }

    protected abstract Iterable<TEntity> getEntities();

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Null by default, which leaves the LinearListView without an adapter, so refresh has nothing
     * to fill.
     */
    protected ListAdapter createListAdapter() {
        return null;
    }
}
