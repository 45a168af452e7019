/*
 * Shows the article lines of a vehicle inventory slip in a cursor list. Each row's tap, check and
 * cross buttons call back into this fragment's three listener factories. Each listener ignores
 * repeat taps within one second and then asks the presenter to open the operation form, or to
 * validate or invalidate the line; after validating or invalidating it reloads the list. On phones
 * it adds the search menu and the new-item menu and wires search text into the list, while on
 * tablets it adds neither. Result counts arrive as CursorEventTwoLists events, and only those not
 * flagged as the parent list are handled here.
 */
package weltafen.atal.views.stock.inventaire;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IClickArticleInventaireVehicule;
import weltafen.atal.presenters.stock.inventaire.InventaireVehiculesArticlesPresenter;
import weltafen.atal.utils.CursorEventTwoLists;
import weltafen.atal.views.AtalCursorListFragment;

import android.database.Cursor;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;

public class InventaireVehiculesArticlesListFragment extends AtalCursorListFragment implements IClickArticleInventaireVehicule {

    private MenuItem searchMenuItem;

    // Pour dissocier le comportement du menu sur Phone/Tablet
    private boolean isTablet;

    @Override
    public Class<?> getPresenterType() {
        return InventaireVehiculesArticlesPresenter.class;
    }

    @Override
    public InventaireVehiculesArticlesPresenter getPresenter() {
        return (InventaireVehiculesArticlesPresenter) super.getPresenter();
    }

    @Override
    protected ListAdapter createListAdapter() {
        InventaireVehiculesArticlesPresenter presenter = getPresenter();
        // The adapter receives this fragment as its IClickArticleInventaireVehicule, so every
        // row's listeners come from the three methods below. The presenter decides which reference
        // column is shown and also supplies the filter queries.
        InventaireVehiculesArticlesSimpleCursorAdapter  customSimpleCursorAdapter = new InventaireVehiculesArticlesSimpleCursorAdapter(getContext(), this, presenter.isUseRefFabricant());
        customSimpleCursorAdapter.setFilterQueryProvider(getPresenter());
        return customSimpleCursorAdapter;
    }

    @Override
    protected Integer getOptionsMenuId() {
        // isTablet is only ever set here, and both menu callbacks read it. Until this method runs
        // they see false and take the phone branch.
        isTablet = getPresenter().isTablet();
        // On tablets the method returns null instead of the search menu id.
        return !isTablet ? R.menu.search : null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if (!isTablet) {
            inflater.inflate(R.menu.new_item_invv, menu);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (!isTablet) {
            // The search item is looked up once and then cached, but the text listener is attached
            // again on every prepare.
            if (searchMenuItem == null) {
                searchMenuItem = menu.findItem(R.id.menuItemSearch);
            }

            // If the menu has no such item, findItem gives null and the lookup is retried on the
            // next prepare.
            if (searchMenuItem != null) {
                setSearchTextListener(searchMenuItem);
            }
        }
    }

    @Override
    public View.OnClickListener clickOnArticle(final long bilId, final long operationId) {
        return new View.OnClickListener() {
            // Each listener keeps its own last-click time, so the guard works per listener. The
            // adapter builds new listeners on every bind, so a rebind resets this time to 0.
            long mLastClickTime = 0;

            @Override
            public void onClick(View v) {
                // The time only moves on accepted taps. For example, with a tap accepted at 5000
                // ms, a tap at 5600 ms is dropped because 600 < 1000. A tap at 6200 ms passes
                // because 1200 is measured from 5000.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
                    // on bloque le 2eme click
                    return;
                }

                mLastClickTime = SystemClock.elapsedRealtime();
                // on charge la fiche d'opération de l'article cliqué
                getPresenter().loadFormOperation(bilId, operationId);
            }
        };
    }

    @Override
    public View.OnClickListener validateArticle(final long bilId, final long operationId) {
        return new View.OnClickListener() {
            long mLastClickTime = 0;

            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
                    // on bloque le 2eme click
                    return;
                }

                mLastClickTime = SystemClock.elapsedRealtime();
                // Validation l'article cliqué
                getPresenter().validateArticleInventaire(bilId, operationId);
                // Refresh de la liste après la validatio ou non validation de l'article
                refresh();
            }
        };
    }

    @Override
    public View.OnClickListener invalidateArticle(final long bilId, final long operationId) {
        return new View.OnClickListener() {
            long mLastClickTime = 0;

            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
                    // on bloque le 2eme click
                    return;
                }

                mLastClickTime = SystemClock.elapsedRealtime();
                // Invalidation de l'article cliqué
                getPresenter().invalidateArticleInventaire(bilId, operationId);
                // Refresh de la liste après la validatio ou non validation de l'article
                refresh();
            }
        };
    }

    @Subscribe
    public void updateNumberResults(CursorEventTwoLists cursorEvent) {
        // Parent-list events are handled by InventairesVehiculesListFragment, so this fragment
        // reacts only to child-list events.
        if (!cursorEvent.isParentList) {
            Cursor cursor = cursorEvent.cursor;

            // Permet de savoir si le filtre de recherche s'applique sur ce fragment ou un autre
            View view = getView();
            // When the fragment has no view, getView() is null and the event is ignored.
            if (view != null) {
                if (cursor != null) {
                    TextView textResult = view.findViewById(R.id.number_results_txt);
                    textResult.setVisibility(View.VISIBLE);
                    cursor.moveToFirst();
                    // getCount gives the total number of rows whatever the cursor position. For
                    // example, 3 rows show "3 " plus the resultats text, and 0 rows show
                    // aucunResultat instead.
                    int numberResult = cursor.getCount();

                    textResult.setText(numberResult > 0 ? numberResult + " " + getResources().getString(R.string.resultats) :
                            getResources().getString(R.string.aucunResultat));
                } else {
                    // A null cursor hides the result line.
                    view.findViewById(R.id.number_results_txt).setVisibility(View.GONE);
                }
            }
        }
    }

}
