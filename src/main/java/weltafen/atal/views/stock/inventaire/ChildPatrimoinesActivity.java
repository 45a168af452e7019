/*
 * Hosts the list of sub-items of one patrimoine: it passes the patrimoine id from the launching
 * intent to the presenter and adds the list fragment. It also keeps the search filter when the
 * activity is recreated. The query is read from the search view when state is saved and restored
 * into a field in onCreate. It is then pushed back into the search view after resume, or on the
 * first menu preparation if the menu appears later.
 */
package weltafen.atal.views.stock.inventaire;

import weltafen.atal.R;
import weltafen.atal.presenters.stock.inventaire.ChildPatrimoinesPresenter;
import weltafen.atal.views.AtalActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

public class ChildPatrimoinesActivity extends AtalActivity
{
    /**
     * Intent extra key for the parent patrimoine id. The fragment sets it when a sub-patrimoine
     * row is clicked, so each level of the tree opens another instance of this activity.
     */
    public static final String PATRIMOINE_ID = "PATRIMOINE_ID";
    private static final String FILTER_KEY = "FILTER";

    private MenuItem searchMenuItem;
    /**
     * Filter carried between saving and restoring state; it stays null until a saved state or the
     * search view supplies one.
     */
    private CharSequence filter = null;

    @Override
    protected void addPresenters()
    {
        super.addPresenters();
        addPresenters(new ChildPatrimoinesPresenter(this));
    }

    @Override
    protected ChildPatrimoinesPresenter getPresenter() {
        // The cast assumes the base class returns the ChildPatrimoinesPresenter registered in
        // addPresenters.
        return (ChildPatrimoinesPresenter) super.getPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            filter = savedInstanceState.getCharSequence(FILTER_KEY);
        }

        Intent mIntent = getIntent();
        if (mIntent != null){
            // A missing extra yields 0, which counts as no patrimoine, so the presenter's id is
            // left as it was.
            long defaultValue = 0;
            long patrimoineId = mIntent.getLongExtra(PATRIMOINE_ID, defaultValue);
            if (patrimoineId != 0) {
                getPresenter().setPatrimoineId(patrimoineId);
            }
        }

        addListFragment(savedInstanceState, ChildPatrimoinesFragment.class);

    }

    @Override
    protected void onPostResume()
    {
        super.onPostResume();
        putBackFilter();
    }

    /**
     * Does nothing until the menu has been prepared, or while the filter is null or only
     * whitespace (for example "  " trims to length 0). Otherwise it sets the query and submits it,
     * which makes the list filter again.
     */
    private void putBackFilter()
    {
        if(searchMenuItem != null) {
            if(filter != null && TextUtils.getTrimmedLength(filter) > 0) {
                ((SearchView) searchMenuItem.getActionView()).setQuery(filter, true);
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        if(searchMenuItem != null) {
            SearchView searchView = (SearchView) searchMenuItem.getActionView();
            if(searchView != null) {
                // The live query replaces the stored filter only when the search view exists.
                // Otherwise the value restored in onCreate is saved again, so the filter also
                // survives a second recreation that happens before the menu appears.
                filter = searchView.getQuery();
            }
        }
        outState.putCharSequence(FILTER_KEY, filter);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.list;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
        // Only the first preparation schedules the restore. Later preparations just refresh the
        // item reference, so the filter is not submitted again each time the menu is invalidated.
        boolean firstPrepare = searchMenuItem == null;
        searchMenuItem = menu.findItem(R.id.menuItemSearch);
        // After a recreation the menu is first prepared after onPostResume, so the kept filter is
        // put back once the list has set up its search view.
        if(firstPrepare)
            getWindow().getDecorView().post(this::putBackFilter);
        return super.onPrepareOptionsMenu(menu);
    }

}
