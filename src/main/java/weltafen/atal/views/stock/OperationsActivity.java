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

/**
 * Operation list whose menu type arrives as JSON under TYPE_INTENT. It keeps the search query
 * across pause and resume.
 */
public class OperationsActivity extends AtalActivity {

    /**
     * Extra key holding a TypeMenuOperations serialized with Gson.
     */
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
        addListFragment(savedInstanceState, OperationsFragment.class);

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            Gson gson = new Gson();
            String json = extras.getString(TYPE_INTENT);
            // Without this extra the presenter keeps its own default menu type.
            if(json != null) {
                TypeMenuOperations operations = gson.fromJson(json, TypeMenuOperations.class);
                getPresenter().setTypeMenuOperations(operations);
            }
        }
    }

    @Override
    protected void onPostResume(){
        super.onPostResume();
        if(searchMenuItem != null) {
            // Blank or whitespace-only queries are not restored. Passing true submits the query
            // again, so the filter is reapplied.
            if (filter != null && TextUtils.getTrimmedLength(filter) > 0) {
                ((SearchView)searchMenuItem.getActionView()).setQuery(filter, true);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(searchMenuItem != null) {
            SearchView searchView = (SearchView)searchMenuItem.getActionView();
            if(searchView != null) {
                // The query is kept in a field, not in outState, so it only survives while this
                // activity instance lives.
                filter = searchView.getQuery();
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Null until the menu is first prepared; onPostResume skips the restore until then.
        searchMenuItem = menu.findItem(R.id.menuItemSearch);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.list;
    }
}
