/*
 * Activity for editing characteristics: it registers its two presenters, places the tab fragment
 * in its container and wires the toolbar search view to that fragment. Menu items the base
 * activity does not consume go to the characteristics presenter. A submitted query, or a query
 * cleared to empty, reaches the tab fragment through setQuery(), which stores it in the presenter
 * and refreshes the category pages. The options menu is kept in a public field after creation.
 */
package weltafen.atal.views.patrimoine.caracteristiques;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IPresenter;
import weltafen.atal.contracts.views.IActivityHelper;
import weltafen.atal.presenters.common.PiecesJointesPresenter;
import weltafen.atal.presenters.patrimoine.PatrimoineCaracteristiquesPresenter;
import weltafen.atal.views.AtalFormActivity;
import weltafen.atal.views.ViewHelper;
import weltafen.atal.views.patrimoine.PatrimoineActivity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import java.util.List;

public class EditPatrimoineCaracteristiquesActivity extends AtalFormActivity {

    private MenuItem searchMenuItem;
    public Menu mOptionsMenu = null;

    @Override
    protected void addPresenters() {
        // Base presenters are registered before the two added here.
        super.addPresenters();

        addPresenters(
                new PatrimoineCaracteristiquesPresenter(this, false),
                new PiecesJointesPresenter(this, false)
        );
    }

    /**
     * Asks the activity helper for its default presenter and falls back to a lookup by the
     * IPresenter type; onOptionsItemSelected casts whatever this returns to
     * PatrimoineCaracteristiquesPresenter.
     */
    protected IPresenter getBasicPresenter() {
        IActivityHelper ah = getActivityHelper();
        IPresenter p = ah.getPresenter();

        if (p == null)
            p = ah.getPresenter(IPresenter.class);

        return p;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addFragment(savedInstanceState, R.id.caracteristique_container, EditPatrimoineCaracteristiquesTabFragment.class);

        // configSearch() looks up caracteristiques_search_view with findViewById, so it runs after
        // super.onCreate and the fragment setup.
        configSearch();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The presenter is only asked when the base activity did not consume the item.
        if (super.onOptionsItemSelected(item))
            // Make sure that the super processed the event
            return true;
        else
            return (((PatrimoineCaracteristiquesPresenter) getBasicPresenter()).onOptionsItemSelected(item));
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.edit_caracteristique_container;
    }

    @Override
    public void onHomeNavigating() {
        // Home goes to PatrimoineActivity through the activity helper.
        getActivityHelper().startActivity(PatrimoineActivity.class);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        boolean res = super.onCreateOptionsMenu(menu);

        // Kept so other code can reach the menu after creation.
        mOptionsMenu = menu;

        return res;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Tints the search text, hint and icon white, then filters on submit and again when the text
     * is cleared. For example, typing "abc" returns false without filtering, submitting "abc"
     * filters and hides the keyboard, and deleting back to "" filters with the empty query.
     */
    protected void configSearch() {
        final SearchView searchView = (SearchView) findViewById(R.id.caracteristiques_search_view);

        final EditText etSearch = (EditText) searchView.findViewById(R.id.search_src_text);
        etSearch.setTextColor(getResources().getColor(R.color.colorWhite));
        etSearch.setHintTextColor(getResources().getColor(R.color.colorWhite));

        final AppCompatImageView searchViewIcon = (AppCompatImageView) searchView.findViewById(R.id.search_button);
        searchViewIcon.setColorFilter(Color.WHITE);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                filterCaracterisques(query);

                // The keyboard is hidden only when the view helper is the concrete ViewHelper.
                if (getViewHelper() instanceof ViewHelper)
                    ((ViewHelper) getViewHelper()).hideKeyboard(searchView);

                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                if (TextUtils.isEmpty(query)) {
                    filterCaracterisques(query);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Effectue la recherche des caracteristiques
     */
    private void filterCaracterisques(String query) {
        // Only the first attached fragment is checked; if it is not the tab fragment, the query is
        // not applied.
        final List<Fragment> fragmentList = getSupportFragmentManager().getFragments();

        if (fragmentList.size()>0 && fragmentList.get(0).getClass() == EditPatrimoineCaracteristiquesTabFragment.class) {
            ((EditPatrimoineCaracteristiquesTabFragment) fragmentList.get(0)).setQuery(query);
        }
    }
}
