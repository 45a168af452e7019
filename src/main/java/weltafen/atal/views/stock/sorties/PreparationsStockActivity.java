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
     * Kept in this field and in the Bundle, so a recreated instance starts with the same filter.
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
		if (savedInstanceState != null) filter = savedInstanceState.getCharSequence("filter");
		addListFragment(savedInstanceState, PreparationsStockFragment.class);
	}

    @Override
    protected int getLayoutResID() {
        return R.layout.list;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        putBackFilter();
    }

    private void putBackFilter() {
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
        outState.putCharSequence("filter", filter);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Captured each time the menu is prepared. It stays null before that, so no query is
        // restored or saved until then; the first preparation puts the kept query back once the
        // list has set up its search view.
        boolean firstPrepare = searchMenuItem == null;
        searchMenuItem = menu.findItem(R.id.menuItemSearch);
        if (firstPrepare) getWindow().getDecorView().post(this::putBackFilter);
        return super.onPrepareOptionsMenu(menu);
    }
}
