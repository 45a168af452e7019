package weltafen.atal.views.stock.sorties;

import weltafen.atal.R;
import weltafen.atal.presenters.stock.sorties.PreparationsStockPresenter;
import weltafen.atal.views.AtalActivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

/**
 * Stock preparation list, whose search query is reapplied when the activity resumes.
 */
public class PreparationsStockActivity extends AtalActivity {

    private MenuItem searchMenuItem;
    /**
     * Kept only in this field, not in the Bundle, so a recreated instance starts with no filter.
     */
    private CharSequence filter = null;

    @Override
    protected void addPresenters() {
        super.addPresenters();
        addPresenters(new PreparationsStockPresenter(this));
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addListFragment(savedInstanceState, PreparationsStockFragment.class);
	}

    @Override
    protected int getLayoutResID() {
        return R.layout.list;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Whitespace-only filters are skipped. Passing true submits the query again, so the list
        // is re-filtered.
        if (searchMenuItem != null && filter != null && TextUtils.getTrimmedLength(filter) > 0) {
            ((SearchView) searchMenuItem.getActionView()).setQuery(filter, true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (searchMenuItem != null) {
            SearchView searchView = (SearchView) searchMenuItem.getActionView();
            if (searchView != null) {
                filter = searchView.getQuery();
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Captured each time the menu is prepared. It stays null before that, so no query is
        // restored or saved until then.
        searchMenuItem = menu.findItem(R.id.menuItemSearch);
        return super.onPrepareOptionsMenu(menu);
    }
}
