/*
 * Hosts the master-details task list for one task type, Bâtiment here, with subclasses overriding
 * getTypeTache. The activity creates a TachesPresenter and registers the detail presenters, all
 * using the same type, then adds TachesListFragment. It seeds the search from a "SearchedText"
 * intent extra (a scan) and loads filters from the intent. The search text is kept across
 * recreation through the filter field and put back into the SearchView once the menu exists. The
 * filter icon turns orange while filters are active.
 */
package weltafen.atal.views.travaux.taches;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IPresenter;
import weltafen.atal.data.models.ParametreConfigApplication;
import weltafen.atal.data.models.TypeTache;
import weltafen.atal.presenters.common.PiecesJointesPresenter;
import weltafen.atal.presenters.patrimoine.PatrimoinesPresenter;
import weltafen.atal.presenters.travaux.controles.ControlesListPresenter;
import weltafen.atal.presenters.travaux.divers_fourniture.DiversFournituresPresenter;
import weltafen.atal.presenters.travaux.heures_agent.HeuresAgentPresenter;
import weltafen.atal.presenters.travaux.heures_vehicule.HeuresVehiculePresenter;
import weltafen.atal.presenters.travaux.taches.TachePresenter;
import weltafen.atal.presenters.travaux.taches.TachesPresenter;
import weltafen.atal.views.AtalActivity;
import weltafen.atal.views.filtres.taches.TachesFiltreActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

public class TachesBatimentActivity extends AtalActivity
{
	/**
	 * Search text captured in onSaveInstanceState and reapplied in onPostResume. It is also kept
	 * in the saved bundle, so it survives a recreation of the activity.
	 */
	private CharSequence filter = null;
	/**
	 * Taken from the menu on every prepare, and null before the first one, which is why
	 * putBackFilter and onSaveInstanceState check it.
	 */
	private MenuItem searchMenuItem;
	private MenuItem filterMenuItem;
	/**
	 * Mirrors the presenter's getIsFilter: read in onCreate, refreshed in onResume, and used to
	 * choose the filter icon.
	 */
	private boolean isFilter = false;

	/**
	 * createPresenter and addPresenters both call this, so the list presenter and every detail
	 * presenter get the same type.
	 */
	protected TypeTache getTypeTache()
	{
		return TypeTache.Batiment;
	}

	@Override
	protected IPresenter createPresenter()
	{
		TypeTache typeTache = this.getTypeTache();

		return new TachesPresenter(this, typeTache);
	}

	@Override
	protected void addPresenters()
	{
		super.addPresenters();

		TypeTache typeTache = this.getTypeTache();

		// Presenters accessibles depuis les vues
		addPresenters(
				new TachePresenter(this, typeTache, true),
				new HeuresAgentPresenter(this, null, ParametreConfigApplication.MainDOeuvreDecimale, true),
				new HeuresVehiculePresenter(this, null, ParametreConfigApplication.MainDOeuvreDecimale, true),
				new PatrimoinesPresenter(this),
				new ControlesListPresenter(this, null, true),
				new PiecesJointesPresenter(this, true),
				new DiversFournituresPresenter(this, null, true));
	}

	@Override
	protected int getLayoutResID()
	{
		return R.layout.master_details;
	}

	/**
	 * @return textQuery ou null
	 */
	private String getSearchedText()
	{
		// Without extras no search is applied and null is returned.
		Bundle bundle = getIntent().getExtras();

		if(bundle == null) return null;

		return bundle.getString("SearchedText");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The search text is restored before the list fragment is added, but it is only shown
		// later, by putBackFilter.
		if(savedInstanceState != null) this.filter = savedInstanceState.getCharSequence("filter");

		addListFragment(savedInstanceState, TachesListFragment.class);

		TachesPresenter tachesPresenter = (TachesPresenter)getPresenter();

		// Si la recherche a ete faite a partir d'un scan, filtrer
		String searchedTExt = this.getSearchedText();
		if(searchedTExt != null)
		{
			// A scanned value such as A12 becomes the presenter's query, and the title reads
			// *A12*.
			tachesPresenter.setSearchQuery(searchedTExt);

			// Afficher dans le titre
			this.setTitle("*" + searchedTExt + "*");
		}

		// Charger les filtres
		tachesPresenter.setIsFilterFromIntent(this.getIntent());

		// This must come after setIsFilterFromIntent so the flag reflects the filters just loaded.
		this.isFilter = tachesPresenter.getIsFilter();
	}

	@Override
	protected void onPostResume()
	{
		super.onPostResume();
		putBackFilter();
	}

	private void putBackFilter()
	{
		// Remettre le texte cherche
		if( this.searchMenuItem != null && this.filter != null &&
			TextUtils.getTrimmedLength(this.filter) > 0)
		{
			SearchView sv = (SearchView) this.searchMenuItem.getActionView();

			// Passing true submits the query, so the list filters as if the user had searched.
			sv.setQuery(this.filter, true);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Sauvegarder le texte cherche
		if (this.searchMenuItem != null)
		{
			SearchView sv = (SearchView) this.searchMenuItem.getActionView();

			// The live query is taken from the search view when it exists; otherwise the
			// previously kept filter is saved, so a restored value that has not yet been shown
			// still survives.
			if(sv != null) this.filter = sv.getQuery();
		}

		outState.putCharSequence("filter", this.filter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.filter, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Conserver l'instance de l'item
		boolean firstPrepare = this.searchMenuItem == null;
		this.searchMenuItem = menu.findItem(R.id.menuItemSearch);
		// After a recreation the menu is first prepared after onPostResume, so the kept search
		// text is put back once the list has set up its search view.
		if(firstPrepare) getWindow().getDecorView().post(this::putBackFilter);

		TachesPresenter tachesPresenter = (TachesPresenter)getPresenter();

		this.filterMenuItem = menu.findItem(R.id.menuItemFilter);
		if(this.isFilter)
		{
			MenuItem filterItem = menu.findItem(R.id.menuItemFilter);
			// Only the orange icon is set here; switching back to white happens in onResume.
			filterItem.setIcon(R.drawable.ic_filter_list_orange_24dp);
		}

		// Ajouter le menu au presenter pour pouvoir le modifier
		tachesPresenter.setMenu(menu);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int menuItemId = item.getItemId();

		if (menuItemId == R.id.menuItemFilter)
		{
			Intent intent = new Intent(this, TachesFiltreActivity.class);
			intent.putExtra("CLASS", TachesBatimentActivity.class.getName());

			TachesPresenter presenter = (TachesPresenter) getPresenter();
			if(presenter != null)
			{
				// The filter screen is opened by the presenter, and the item counts as handled
				// even when there is no presenter.
				presenter.showFiltres(TachesFiltreActivity.class);
			}
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		TachesPresenter presenter = (TachesPresenter)getPresenter();
		if(	presenter != null &&
			this.filterMenuItem != null)
		{
			// The assignment refreshes isFilter and picks the icon in one step, so clearing the
			// filters turns the icon white on return. Before the first menu prepare filterMenuItem
			// is null and this is skipped.
			if(this.isFilter = presenter.getIsFilter())
			{
				this.filterMenuItem.setIcon(R.drawable.ic_filter_list_orange_24dp);
			}
			else
			{
				this.filterMenuItem.setIcon(R.drawable.ic_filter_list_white_24dp);
			}
		}
	}
}
