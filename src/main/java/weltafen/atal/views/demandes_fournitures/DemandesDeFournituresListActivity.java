package weltafen.atal.views.demandes_fournitures;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IPresenter;
import weltafen.atal.presenters.common.PiecesJointesPresenter;
import weltafen.atal.presenters.demandes_fournitures.DFLignesPresenter;
import weltafen.atal.presenters.demandes_fournitures.DemandeDeFourniturePresenter;
import weltafen.atal.presenters.demandes_fournitures.DemandesDeFournituresPresenter;
import weltafen.atal.presenters.patrimoine.PatrimoinesPresenter;
import weltafen.atal.views.AtalActivity;
import weltafen.atal.views.filtres.df.DFFiltreActivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.SearchView;

/**
 * La liste doit
 *      - Changer la couleur de l'icône des filtres quand il y a des filtres de selectionnés
 */
public class DemandesDeFournituresListActivity extends AtalActivity {

    /**
     * Both menu items are only set in onPrepareOptionsMenu and stay null until then, hence the
     * null checks in onPostResume, onSaveInstanceState and onResume.
     */
    private MenuItem searchMenuItem;
    private MenuItem filterMenuItem;
    /**
     * The search text is captured in onSaveInstanceState and replayed in onPostResume. It is also
     * written to the bundle, so it survives a recreation of the activity.
     */
    private CharSequence filter = null;
    private boolean isFilter = false;

    @Override
    protected IPresenter createPresenter() {
        return new DemandesDeFournituresPresenter(this);
    }

    @Override
    protected DemandesDeFournituresPresenter getPresenter() {
        return (DemandesDeFournituresPresenter) super.getPresenter();
    }

    @Override
    protected void addPresenters() {
        super.addPresenters();
        addPresenters(new DemandeDeFourniturePresenter(this, true),
                new PiecesJointesPresenter(this, true),
                new PatrimoinesPresenter(this),
                new DFLignesPresenter(this, true));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) this.filter = savedInstanceState.getCharSequence("filter");

        addListFragment(savedInstanceState, DemandesDeFournituresListFragment.class);
        DemandesDeFournituresPresenter presenter = getPresenter();
        presenter.setIsFilterFromIntent(getIntent());
        // isFilter is read here so that onPrepareOptionsMenu can colour the filter icon on first
        // display, since onResume returns early while the menu item is still null.
        isFilter = presenter.getIsFilter();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        putBackFilter();
    }

    private void putBackFilter() {
        if (searchMenuItem != null) {
            // get searchview and set the current query
            if (this.filter != null && TextUtils.getTrimmedLength(this.filter) > 0)
                ((SearchView) searchMenuItem.getActionView()).setQuery(this.filter, true);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //get the query of the searchView if it is not null
        if (searchMenuItem != null) {
            SearchView sv = (SearchView) searchMenuItem.getActionView();
            if (sv != null) {
                filter = sv.getQuery();
            }
        }
        outState.putCharSequence("filter", filter);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // get searchview menu
        boolean firstPrepare = searchMenuItem == null;
        searchMenuItem = menu.findItem(R.id.menuItemSearch);
        // After a recreation the menu is first prepared after onPostResume, so the kept search
        // text is put back once the list has set up its search view.
        if (firstPrepare) getWindow().getDecorView().post(this::putBackFilter);
        filterMenuItem = menu.findItem(R.id.menuItemFilter);

        getPresenter().setMenu(menu);

        // This only switches the icon to orange. The switch back to white happens in onResume.
        if (isFilter) {
            filterMenuItem.setIcon(R.drawable.ic_filter_list_orange_24dp);
        }

        return super.onPrepareOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuItemFilter) {
            if (getPresenter() != null) {
                getPresenter().showFiltres(DFFiltreActivity.class);
            }
            // The event is consumed even when there is no presenter to show the filters.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before the menu is prepared there is nothing to update, and onPrepareOptionsMenu applies
        // isFilter later.
        if (getPresenter() == null || filterMenuItem == null) return;

        isFilter = getPresenter().getIsFilter();
        if (isFilter) {
            filterMenuItem.setIcon(R.drawable.ic_filter_list_orange_24dp);
        } else {
            filterMenuItem.setIcon(R.drawable.ic_filter_list_white_24dp);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.filter, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.master_details;
    }
}
