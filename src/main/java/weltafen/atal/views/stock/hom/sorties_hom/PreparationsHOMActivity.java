package weltafen.atal.views.stock.hom.sorties_hom;

import weltafen.atal.R;
import weltafen.atal.presenters.stock.hom.PreparationsHOMPresenter;
import weltafen.atal.views.AtalActivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

public class PreparationsHOMActivity extends AtalActivity {

	/**
	 * Search text kept in a field and in the bundle, so it outlasts a recreation of this activity.
	 */
	private CharSequence filter = null;
	private MenuItem searchMenuItem;

	protected void addPresenters() {
		super.addPresenters();
		addPresenters(new PreparationsHOMPresenter(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) filter = savedInstanceState.getCharSequence("filter");

		addListFragment(savedInstanceState, PreparationsHOMFragment.class);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPostResume()
	 */
	@Override
	protected void onPostResume() {
		// Re-applies and submits a non-blank saved query. Nothing happens before the menu is
		// prepared, because searchMenuItem is still null.
		super.onPostResume();
		putBackFilter();
	}

	private void putBackFilter() {
		if (searchMenuItem != null && filter != null && TextUtils.getTrimmedLength(filter) > 0) {
			SearchView searchView = (SearchView) searchMenuItem.getActionView();
			searchView.setQuery(filter, true);
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The query is captured here and kept in outState.
		if (searchMenuItem != null) {
			SearchView searchView = (SearchView) searchMenuItem.getActionView();
			if (searchView != null)
				filter = searchView.getQuery();
		}
		outState.putCharSequence("filter", filter);
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		// Kept so the query can be read on save and restored on resume; the first preparation
		// puts the kept query back once the list has set up its search view.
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
