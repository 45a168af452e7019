/*
 * Gives a ListFragment the same ViewHelper-driven lifecycle forwarding as AtalFragment and adds
 * list specific behaviour on top. The view is inflated through the helper from getLayoutResID.
 * Once the activity is created, the adapter from createListAdapter and the presenter's choice mode
 * are applied. Clicks and menu items go to the list presenter first. Each resume calls refresh,
 * which notifies an ArrayAdapter and then swaps the loading indicator in the empty view for the
 * empty message.
 */
package weltafen.atal.views;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IListPresenterBase;
import weltafen.atal.contracts.presenters.IPresenter;
import weltafen.atal.contracts.views.ICheckableListView;
import weltafen.atal.contracts.views.IFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

public class AtalListFragment extends ListFragment implements IFragment, ICheckableListView {
    private final ViewHelper viewHelper = createViewHelper();
    /**
     * Starts as ListView.INVALID_POSITION, the -1 value ListView uses for no position.
     */
    protected int positionSelected = ListView.INVALID_POSITION;

    private ViewHelper createViewHelper() {
        return new ViewHelper(this);
    }

    @Override
    public ViewHelper getViewHelper() {
        return viewHelper;
    }

    /**
     * The cast is unchecked, so the helper's presenter must implement IListPresenterBase or be
     * null.
     */
    @Override
    public IListPresenterBase getPresenter() {
        return (IListPresenterBase) getViewHelper().getPresenter();
    }

    /**
     * Presenter type of this view; none by default, override this method to specify one.
     */
    @Override
    public Class<?> getPresenterType() {
        return null;
    }

    public IPresenter getPresenter(final Class<?> presenterType) {
        return (IPresenter) getViewHelper().getPresenter(presenterType);
    }

    protected void showError(final Exception ex) {
        getViewHelper().showError(ex);
    }

    @Override
    public void setItemChecked(final int position) {
        // Negative positions such as INVALID_POSITION are ignored; otherwise the row is marked
        // checked and scrolled to.
        if (position >= 0) {
            ListView listView = getListView();
            listView.setItemChecked(position, true);
            listView.setSelection(position);
        }
    }

    @Override
    public void onListItemClick(final ListView l, final View v, final int position, final long id) {
        super.onListItemClick(l, v, position, id);
        final IListPresenterBase presenter = getPresenter();
        if (presenter != null) {
            presenter.onListItemClick(position, id);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The presenter gets the first chance to handle the item, then the default ListFragment
        // handling, and only after both is the home button handled; an exception from the home
        // handler is shown and the item reported as unhandled.
        IListPresenterBase presenter = getPresenter();
        if (presenter != null && presenter.onOptionsItemSelected(item)) {
            return true;
        }
        if (super.onOptionsItemSelected(item)) {
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            try {
                return onHomeButtonPressed();
            } catch (Exception ex) {
                showError(ex);
            }
        }
        return false;
    }

    /**
     * Handles the home button.
     */
    @Override
    public boolean onHomeButtonPressed() {
        return getViewHelper().onHomeButtonPressed();
    }

    @Override
    public boolean onBackPressed() {
        return getViewHelper().onBackPressed();
    }

    /**
     * return true if navigation success else false
     *
     * @return boolean
     */
    @Override
    public boolean onItemMenuNavigationPressed() {
        return getViewHelper().onItemMenuNavigationPressed();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // Unlike AtalFragment, this never uses a view from the base ListFragment: the layout
        // always comes from the helper, and onCreateFragmentView runs only when inflation produced
        // a view.
        View view = null;

        try {
            setHasOptionsMenu(showOptionsMenu());

            view = getViewHelper().onCreate(inflater, container, getLayoutResID());
        } catch (Exception ex) {
            showError(ex);
        }

        if (view != null) {
            getViewHelper().onCreateFragmentView();
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        getViewHelper().onStart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        getViewHelper().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getViewHelper().onDestroyFragmentView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getViewHelper().onDestroy();
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        getViewHelper().onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void refresh() {
        // The finally block hides the progress bar even when notifying the adapter throws.
        try {
            //If the ListView Adapter is an ArrayAdapter then it's notified of datasetChange else do nothing
            ListAdapter adapter = getListAdapter();
            if (adapter instanceof ArrayAdapter) {
                ((ArrayAdapter) adapter).notifyDataSetChanged();
            }
        } finally {
            hideProgressBar();
        }
    }

    /**
     * Switches the empty view from its loading state to its empty message; either child may be
     * missing, and a list without an empty view is left alone.
     */
    protected void hideProgressBar() {
        View viewEmpty = getListView().getEmptyView();

        if (viewEmpty != null) {
            View progressBar = viewEmpty.findViewById(R.id.listview_progressBar);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            //If a ViewGroup/TextView (listview_empty) exists, it shown when the listview is empty
            View listViewEmpty = viewEmpty.findViewById(R.id.listview_empty);
            if (listViewEmpty != null) {
                listViewEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reverse of hideProgressBar: hides the empty message and shows the progress bar while data
     * loads.
     */
    protected void showProgressBar() {
        View viewEmpty = getListView().getEmptyView();

        if (viewEmpty != null) {
            //If a ViewGroup/TextView (listview_empty) exists, it is hidden while loading
            View listViewEmpty = viewEmpty.findViewById(R.id.listview_empty);
            if (listViewEmpty != null) {
                listViewEmpty.setVisibility(View.GONE);
            }

            View progressBar = viewEmpty.findViewById(R.id.listview_progressBar);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // A null adapter keeps any adapter already set; the choice mode then comes from the
            // presenter, and a missing presenter throws into the catch, which shows the error.
            ListAdapter listAdapter = createListAdapter();
            if (listAdapter != null) {
                setListAdapter(listAdapter);
            }

            getListView().setChoiceMode(getPresenter().getChoiceMode());
        } catch (Exception ex) {
            getViewHelper().showError(ex);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getViewHelper().onSaveFragmentInstanceState(outState);
    }

    /**
     * Layout used by onCreateView; an override must still contain a ListView with the id
     * android.R.id.list so that ListFragment can find it.
     */
    protected int getLayoutResID() {
        return R.layout.listview;
    }

    protected ListAdapter createListAdapter() {
        return null;
    }

    /**
     * Read by onCreateView to decide setHasOptionsMenu; false by default.
     */
    protected boolean showOptionsMenu() {
        return false;
    }
}
