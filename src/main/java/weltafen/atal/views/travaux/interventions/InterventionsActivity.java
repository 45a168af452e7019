/*
 * Runs the intervention list screen, a master-details layout whose main presenter is
 * InterventionsPresenter. It also registers presenters for the selected intervention, its work
 * orders, patrimony items, controls and attachments. Launch extras can carry a search text, which
 * is sent to the presenter and shown as the title, and a filter state, which the presenter reads
 * from the intent. The search view's query is saved in the instance state and typed back after a
 * recreation, and the filter menu icon turns orange whenever the presenter reports an active
 * filter.
 */
package weltafen.atal.views.travaux.interventions;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IPresenter;
import weltafen.atal.data.models.Fonction;
import weltafen.atal.presenters.common.PiecesJointesPresenter;
import weltafen.atal.presenters.patrimoine.PatrimoinesPresenter;
import weltafen.atal.presenters.travaux.bons_de_travaux.BonsDeTravauxListPresenter;
import weltafen.atal.presenters.travaux.controles.ControlesListPresenter;
import weltafen.atal.presenters.travaux.interventions.InterventionPresenter;
import weltafen.atal.presenters.travaux.interventions.InterventionsPresenter;
import weltafen.atal.views.AtalActivity;
import weltafen.atal.views.filtres.interventions.InterventionsFiltreActivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

public class InterventionsActivity extends AtalActivity {

    /**
     * The search text is kept in a field and in the Bundle, so it is restored after a recreation
     * of the activity too.
     */
    private CharSequence filter = null;
    private MenuItem searchMenuItem;
    private MenuItem filterMenuItem;
    private boolean isFilter = false;

    @Override
    protected int getLayoutResID() {
        return R.layout.master_details;
    }

    @Override
    protected IPresenter createPresenter() {
        return new InterventionsPresenter(this);
    }

    @Override
    protected void addPresenters() {
        super.addPresenters();
        addPresenters(
                new InterventionPresenter(this, true),
                new BonsDeTravauxListPresenter(this, true),
                new PatrimoinesPresenter(this),
                new ControlesListPresenter(this, Fonction.Interventions, true),
                new PiecesJointesPresenter(this, true));
    }

    private String getSearchedText()  {
        // Returns null both when the intent has no extras and when the SearchedText key is absent.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null)
            return null;
        else
            return bundle.getString("SearchedText");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) filter = savedInstanceState.getCharSequence("filter");

        addListFragment(savedInstanceState, InterventionsListFragment.class);
        InterventionsPresenter presenter = (InterventionsPresenter)getPresenter();

        String searchedText = getSearchedText();
        if (searchedText != null) {
            presenter.setSearchQuery(searchedText);
            // The title wraps the text in asterisks, so a search for pump shows *pump*.
            setTitle("*" + searchedText + "*");
        }

        presenter.setIsFilterFromIntent(getIntent());
        // This filter state is known before the menu exists; onPrepareOptionsMenu uses it to pick
        // the icon.
        isFilter = presenter.getIsFilter();
    }

    // Restaure le texte de la barre de recherche s'il n'est pas vide
    @Override
    protected void onPostResume() {
        super.onPostResume();
        putBackFilter();
    }

    private void putBackFilter() {
        // Nothing is restored before the menu is prepared, or when the kept text is only blanks.
        // Passing true to setQuery also submits the query, so it is handled as a submitted search
        // and not only shown in the box.
        if (searchMenuItem != null) {
            if (filter != null && TextUtils.getTrimmedLength(filter) > 0)
                ((SearchView)searchMenuItem.getActionView()).setQuery(filter,true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // Sauvegarde le texte courant de la recherche
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Recherche
        if (searchMenuItem != null) {
            // The live query replaces the kept one only when the search view exists. Otherwise the
            // text restored in onCreate is saved again, so it survives several recreations in a
            // row.
            SearchView searchView = (SearchView)searchMenuItem.getActionView();
            if (searchView != null)
                filter = searchView.getQuery();
        }
        outState.putCharSequence("filter", filter);
    }

    // On lie la recherche au presenter
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Recherche
        boolean firstPrepare = searchMenuItem == null;
        searchMenuItem = menu.findItem(R.id.menuItemSearch);
        // After a recreation the menu is first prepared after onPostResume, so the kept search
        // text is put back once the list has set up its search view.
        if (firstPrepare) getWindow().getDecorView().post(this::putBackFilter);
        ((InterventionsPresenter)getPresenter()).setMenu(menu);

        // Filtre
        filterMenuItem = menu.findItem(R.id.menuItemFilter);
        // Only the orange icon is set here; switching back to the white icon is left to onResume.
        if (isFilter)
            filterMenuItem.setIcon(R.drawable.ic_filter_list_orange_24dp);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Filtre
        if (item.getItemId() == R.id.menuItemFilter) {
            InterventionsPresenter presenter = (InterventionsPresenter)getPresenter();
            if (presenter != null) {
                // The filter screen is opened through the presenter; when this activity resumes
                // afterwards, onResume rereads the filter state.
                presenter.showFiltres(InterventionsFiltreActivity.class);
            }

            // Returning true marks the item as handled, so super never sees the filter item.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filter, menu);
        return super.onCreateOptionsMenu(menu);
    }

    // Actualise la présence de filtre après la modif des filtres
    @Override
    protected void onResume() {
        super.onResume();

        InterventionsPresenter presenter = (InterventionsPresenter) getPresenter();
        if (presenter != null && filterMenuItem != null) {
            // This assignment inside the condition gives isFilter the presenter's current state,
            // and the icon follows it either way. filterMenuItem is null until the menu has been
            // prepared, so on the first resume the icon is left to onPrepareOptionsMenu.
            if (isFilter = presenter.getIsFilter())
                filterMenuItem.setIcon(R.drawable.ic_filter_list_orange_24dp);
            else
                filterMenuItem.setIcon(R.drawable.ic_filter_list_white_24dp);
        }
    }
}
