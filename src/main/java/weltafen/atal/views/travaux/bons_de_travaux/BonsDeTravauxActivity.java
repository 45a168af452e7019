/*
 * Lists work orders in a master-details layout, with the list in BonsDeTravauxFragment, a main
 * BonsDeTravauxPresenter and further presenters registered in addPresenters. A search text passed
 * in the launching intent narrows the list and appears in the title. Filter state read from the
 * intent decides whether the filter icon is orange. The search view's query is saved in
 * onSaveInstanceState and put back after resume or after the first menu preparation. The filter
 * menu item opens BonsDeTravauxFiltreActivity through the presenter.
 */
package weltafen.atal.views.travaux.bons_de_travaux;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IPresenter;
import weltafen.atal.data.models.Fonction;
import weltafen.atal.data.models.ParametreConfigApplication;
import weltafen.atal.presenters.common.PiecesJointesPresenter;
import weltafen.atal.presenters.patrimoine.PatrimoinesPresenter;
import weltafen.atal.presenters.travaux.bons_de_travaux.BonDeTravauxPresenter;
import weltafen.atal.presenters.travaux.bons_de_travaux.BonsDeTravauxPresenter;
import weltafen.atal.presenters.travaux.divers_fourniture.DiversFournituresPresenter;
import weltafen.atal.presenters.travaux.heures_agent.HeuresAgentPresenter;
import weltafen.atal.presenters.travaux.heures_vehicule.HeuresVehiculePresenter;
import weltafen.atal.views.AtalActivity;
import weltafen.atal.views.filtres.bt.BonsDeTravauxFiltreActivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;

public class BonsDeTravauxActivity extends AtalActivity {
    private MenuItem searchMenuItem;
    private MenuItem filterMenuItem;
    /**
     * The query is read from the search view in onSaveInstanceState and replayed in onPostResume.
     * It is also kept in the Bundle, so it survives a recreation of the activity.
     */
    private CharSequence filter = null;
    /**
     * Mirrors the presenter's getIsFilter: it is read in onCreate, refreshed in onResume and used
     * to colour the filter icon.
     */
    private boolean isFilter = false;

    /**
     * Returns null when the intent has no extras or no "SearchedText" entry.
     */
    private String getSearchedText() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return null;
        }
        return bundle.getString("SearchedText");
    }

    @Override
    protected IPresenter createPresenter() {
        return new BonsDeTravauxPresenter(this);
    }

    @Override
    protected void addPresenters() {
        super.addPresenters();

        // These are registered after the base presenters; the hours and supplies presenters are
        // tied to Fonction.BonsDeTravaux.
        addPresenters(new BonDeTravauxPresenter(this, true),
                      new HeuresAgentPresenter(this, Fonction.BonsDeTravaux, ParametreConfigApplication.MainDOeuvreDecimale, true),
                      new HeuresVehiculePresenter(this, Fonction.BonsDeTravaux, ParametreConfigApplication.MainDOeuvreDecimale, true),
                      new PatrimoinesPresenter(this),
                      new PiecesJointesPresenter(this, true),
                      new DiversFournituresPresenter(this, Fonction.BonsDeTravaux, true)
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the saved query is restored first, so putBackFilter can replay it later.
        if (savedInstanceState != null) filter = savedInstanceState.getCharSequence("filter");

        addListFragment(savedInstanceState, BonsDeTravauxFragment.class);

        BonsDeTravauxPresenter bonsDeTravauxPresenter = (BonsDeTravauxPresenter) getPresenter();
        String searchedText = getSearchedText();// recuperer le texte a rechercher de l activite appellante

        // For a search text "pompe", the presenter filters on it and the title becomes "*pompe*".
        if (searchedText != null){
            bonsDeTravauxPresenter.setSearchQuery(searchedText); // filtrer
            setTitle("*" + searchedText + "*"); // mettre le texte recherche entre etoiles dans le titre
        }

        // The presenter reads the filter state from the intent first, so getIsFilter already
        // reflects it before the menu is prepared.
        bonsDeTravauxPresenter.setIsFilterFromIntent(getIntent());
        isFilter = bonsDeTravauxPresenter.getIsFilter();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        putBackFilter();
    }

    private void putBackFilter() {
        // Only a non-blank query is replayed: "  " has a trimmed length of 0 and is skipped.
        // Passing true to setQuery also submits it, which runs the search again.
        if (searchMenuItem != null && filter != null && TextUtils.getTrimmedLength(filter) > 0) {
            ((SearchView) searchMenuItem.getActionView()).setQuery(filter, true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The menu, and so its search view, may not exist yet. In that case the filter value kept
        // so far is saved unchanged, and it can be null.
        if (searchMenuItem != null) {
            View view = searchMenuItem.getActionView();

            if (view != null) {
                SearchView searchView = (SearchView) view;
                filter = searchView.getQuery();
            }
        }
        outState.putCharSequence("filter", filter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        inflater.inflate(R.menu.filter, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();

        BonsDeTravauxPresenter presenter = (BonsDeTravauxPresenter) getPresenter();

        // filterMenuItem stays null until onPrepareOptionsMenu has run, so the icon is then set
        // there instead. On later resumes, e.g. back from the filter screen, the icon is
        // recoloured to match the presenter.
        if (presenter != null && filterMenuItem != null) {
            isFilter = presenter.getIsFilter();

            if (isFilter) {
                    filterMenuItem.setIcon(R.drawable.ic_filter_list_orange_24dp);
            } else {
                    filterMenuItem.setIcon(R.drawable.ic_filter_list_white_24dp);
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean firstPrepare = searchMenuItem == null;
        searchMenuItem = menu.findItem(R.id.menuItemSearch);
        // After a recreation the menu is first prepared after onPostResume, so the kept search
        // text is put back once the list has set up its search view.
        if (firstPrepare) getWindow().getDecorView().post(this::putBackFilter);
        ((BonsDeTravauxPresenter)getPresenter()).setMenu(menu);

        filterMenuItem = menu.findItem(R.id.menuItemFilter);

        // This only switches the icon to orange; turning it back to white is left to onResume.
        if (isFilter) {
            filterMenuItem.setIcon(R.drawable.ic_filter_list_orange_24dp);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The filter item is consumed here even when no presenter is available. All other items go
        // to the base handling.
        if (item.getItemId() == R.id.menuItemFilter) {
            BonsDeTravauxPresenter presenter = (BonsDeTravauxPresenter) getPresenter();

            if (presenter != null) {
                presenter.showFiltres(BonsDeTravauxFiltreActivity.class);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.master_details;
    }
}
