/*
 * Shows the list of repair orders in a master/details layout and registers the list presenter plus
 * seven presenters for one order's parts, from OrdreDeReparationPresenter to
 * PiecesJointesPresenter. onCreate adds the list fragment and passes the presenter the search
 * query from the "SearchedText" extra, along with whether the intent carries a filter. The field
 * filter holds the search view text across recreation through the saved state. putBackFilter puts
 * that text back, running from onPostResume and once after the first menu preparation. The filter
 * menu item turns orange while the presenter reports a filter, and selecting it asks the presenter
 * to open the filter screen.
 */
package weltafen.atal.views.parc_auto;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IPresenter;
import weltafen.atal.data.models.Fonction;
import weltafen.atal.data.models.ParametreConfigApplication;
import weltafen.atal.presenters.common.PiecesJointesPresenter;
import weltafen.atal.presenters.parc_auto.OrdreDeReparationPresenter;
import weltafen.atal.presenters.parc_auto.OrdresDeReparationPresenter;
import weltafen.atal.presenters.patrimoine.PatrimoinesPresenter;
import weltafen.atal.presenters.travaux.controles.ControlesListPresenter;
import weltafen.atal.presenters.travaux.divers_fourniture.DiversFournituresPresenter;
import weltafen.atal.presenters.travaux.heures_agent.HeuresAgentPresenter;
import weltafen.atal.presenters.travaux.heures_vehicule.HeuresVehiculePresenter;
import weltafen.atal.views.AtalActivity;
import weltafen.atal.views.filtres.or.OrdresDeReparationsFiltreActivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

public class OrdresDeReparationActivity extends AtalActivity {

	private MenuItem searchMenuItem;
	/**
	 * Last search view text, null until read from the saved state or captured in
	 * onSaveInstanceState; putBackFilter ignores null or whitespace-only values.
	 */
	private CharSequence filter = null;
	private MenuItem filterMenuItem;
	/**
	 * Copy of presenter.getIsFilter(), taken in onCreate and again in onResume, which picks the
	 * orange or white filter icon.
	 */
	private boolean isFilter = false;

	@Override
	protected IPresenter createPresenter() {
		return new OrdresDeReparationPresenter(this);
	}

	@Override
	protected void addPresenters() {
		super.addPresenters();

		addPresenters(
				new OrdreDeReparationPresenter(this, true),
				new HeuresAgentPresenter(this, Fonction.OrdresDeReparation, ParametreConfigApplication.ParcAutoMainDOeuvreDecimale, true),
				new HeuresVehiculePresenter(this, Fonction.OrdresDeReparation, ParametreConfigApplication.ParcAutoMainDOeuvreDecimale, true),
				new PatrimoinesPresenter(this),
				new ControlesListPresenter(this, Fonction.OrdresDeReparation, true),
				new DiversFournituresPresenter(this, Fonction.OrdresDeReparation, true),
				new PiecesJointesPresenter(this, true)
		);
	}

	/**
	 * Returns null when the intent has no extras or when "SearchedText" is absent.
	 */
	private String getSearchedText() {
		final Bundle extras = getIntent().getExtras();
		if (extras == null)
			return null;
		return extras.getString("SearchedText");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a recreation restores the text; on a fresh start filter stays null, so
		// putBackFilter does nothing.
		if (savedInstanceState != null) filter = savedInstanceState.getCharSequence("filter");

		addListFragment(savedInstanceState, OrdresDeReparationListFragment.class);

		// La requête de recherche eventuelle provient d'un scan de QRCode.
		final OrdresDeReparationPresenter presenter = (OrdresDeReparationPresenter) getPresenter();
		final String searchedText = getSearchedText();
		if (searchedText != null) {
			presenter.setSearchQuery(searchedText);
			// The title marks the search, e.g. a search for AB12 is titled *AB12*.
			setTitle("*" + searchedText + "*");
		}

		presenter.setIsFilterFromIntent(getIntent());
		// Read here because on the first display filterMenuItem is still null in onResume, so
		// onPrepareOptionsMenu colours the icon from this value.
		isFilter = presenter.getIsFilter();
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.master_details;
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		putBackFilter();
	}

	private void putBackFilter() {
		// Needs the menu item found in onPrepareOptionsMenu and non-blank text; "  " has a trimmed
		// length of 0 and is not put back. Passing true to setQuery also submits the query.
		if (searchMenuItem != null && filter != null && TextUtils.getTrimmedLength(filter) > 0) {
			// restore searchview
			final SearchView searchView = (SearchView) searchMenuItem.getActionView();
			searchView.setQuery(filter, true);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The query is kept in the field and in outState, for onPostResume to put back.
		if (searchMenuItem != null) {
			final SearchView searchView = (SearchView) searchMenuItem.getActionView();
			if (searchView != null)
				filter = searchView.getQuery();
		}
		outState.putCharSequence("filter", filter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.filter, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// hook up search view
		boolean firstPrepare = searchMenuItem == null;
		searchMenuItem = menu.findItem(R.id.menuItemSearch);
		// After a recreation the menu is first prepared after onPostResume, so the kept search
		// text is put back once the list has set up its search view.
		if (firstPrepare) getWindow().getDecorView().post(this::putBackFilter);

		final OrdresDeReparationPresenter presenter = (OrdresDeReparationPresenter) getPresenter();
		presenter.setMenu(menu);

		filterMenuItem = menu.findItem(R.id.menuItemFilter);
		// Only the orange icon is set here; onResume sets the white one when the presenter no
		// longer reports a filter.
		if (isFilter){
			filterMenuItem.setIcon(R.drawable.ic_filter_list_orange_24dp);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		if (menuItem.getItemId() == R.id.menuItemFilter) {
			final OrdresDeReparationPresenter presenter = (OrdresDeReparationPresenter) getPresenter();
			if (presenter != null) {
				presenter.showFiltres(OrdresDeReparationsFiltreActivity.class);
			}

			// The click is consumed even when there is no presenter and nothing opens.
			return true;
		}

		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	protected void onResume() {
		super.onResume();

		final OrdresDeReparationPresenter presenter = (OrdresDeReparationPresenter) getPresenter();
		// filterMenuItem stays null until the menu is first prepared, so on the first resume the
		// icon is left to onPrepareOptionsMenu.
		if(presenter!=null && filterMenuItem !=null){
			isFilter = presenter.getIsFilter();

			if(isFilter){
				filterMenuItem.setIcon(R.drawable.ic_filter_list_orange_24dp);
			}
			else{
				filterMenuItem.setIcon(R.drawable.ic_filter_list_white_24dp);
			}
		}
	}
}
