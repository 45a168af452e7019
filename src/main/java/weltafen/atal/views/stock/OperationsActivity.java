/*
 * Activity listing stock operations in an OperationsFragment. The operation menu type arrives as
 * JSON in the TYPE_INTENT extra and is turned back into an object with Gson for the presenter. The
 * search query survives recreation: onSaveInstanceState stores it, onCreate reads it back into
 * filter, and putBackFilter applies it again after resume and after the first menu preparation.
 */
package weltafen.atal.views.stock;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IPresenter;
import weltafen.atal.data.models.operations.TypeMenuOperations;
import weltafen.atal.presenters.stock.OperationsPresenter;
import weltafen.atal.views.AtalActivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

import com.google.gson.Gson;

public class OperationsActivity extends AtalActivity {

    public static final String TYPE_INTENT = "TYPE_INTENT";

    private MenuItem searchMenuItem;
    private CharSequence filter = null;

    @Override
    protected IPresenter createPresenter() {
        return new OperationsPresenter(this);
    }

    @Override
    protected OperationsPresenter getPresenter() {
        return (OperationsPresenter)super.getPresenter();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before the list fragment is added, so the filter is ready when the menu is
        // prepared.
        if (savedInstanceState != null) filter = savedInstanceState.getCharSequence("filter");
        addListFragment(savedInstanceState, OperationsFragment.class);

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            Gson gson = new Gson();
            String json = extras.getString(TYPE_INTENT);
            if(json != null) {
                // The JSON must match the fields of TypeMenuOperations. Without the extra, the
                // presenter gets no menu type.
                TypeMenuOperations operations = gson.fromJson(json, TypeMenuOperations.class);
                getPresenter().setTypeMenuOperations(operations);
            }
        }
    }

    @Override
    protected void onPostResume(){
        super.onPostResume();
        putBackFilter();
    }

    private void putBackFilter() {
        if(searchMenuItem != null) {
            // An empty or whitespace-only query is not applied again. Passing true submits the
            // query, so the list is filtered again.
            if (filter != null && TextUtils.getTrimmedLength(filter) > 0) {
                ((SearchView)searchMenuItem.getActionView()).setQuery(filter, true);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Before the menu exists, the earlier filter value is kept unchanged.
        if(searchMenuItem != null) {
            SearchView searchView = (SearchView)searchMenuItem.getActionView();
            if(searchView != null) {
                // The query is kept in a field and in outState, so it survives a recreation of
                // the activity.
                filter = searchView.getQuery();
            }
        }
        // Written even when null, so a recreation with no search restores no filter.
        outState.putCharSequence("filter", filter);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Null until the menu is first prepared; onPostResume skips the restore until then, and
        // the first preparation puts the kept search text back once the list has set up its
        // search view.
        boolean firstPrepare = searchMenuItem == null;
        searchMenuItem = menu.findItem(R.id.menuItemSearch);
        if (firstPrepare) getWindow().getDecorView().post(this::putBackFilter);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.list;
    }
}
