/*
 * Shows a cursor-backed list whose rows come from a loader supplied by the presenter, and keeps a
 * result-count label, a search box and an optional three-state legend in step with it. refresh()
 * shows the progress bar and restarts loader 0, onCreateLoader asks the presenter for that loader,
 * and onLoadFinished swaps the cursor into the adapter, hides the progress bar, passes the cursor
 * to the presenter and updates the count. Submitted search text filters the adapter, and the
 * filter's completion callback recounts from the adapter's new cursor. The fragment stays
 * registered on the default EventBus from onStart until onDestroy, so posted CursorEvent objects
 * also update the count label.
 */
package weltafen.atal.views;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IListCursorPresenter;
import weltafen.atal.utils.CursorEvent;

import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Subclasses supply the options menu through getOptionsMenuId() and can override the three
 * isEtatTravaux hooks and filtreEtatsTravaux to drive the legend filter; the defaults here inflate
 * no menu, start with all three entries checked and do nothing when the filter changes.
 */
public class AtalCursorListFragment extends AtalListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Set by the first onPrepareOptionsMenu that finds the search item; once it is set, later
     * prepares only resubmit the current query and do not attach listeners again.
     */
    private MenuItem searchMenuItem;
    /**
     * Last submitted query text; null until a search is submitted, and not reset when the search
     * text is cleared.
     */
    private String searchQuery = null;

    /**
     * Narrows the inherited adapter, so the list must have been given a SimpleCursorAdapter or the
     * cast throws ClassCastException.
     */
    public SimpleCursorAdapter getListAdapter() {
        return (SimpleCursorAdapter) super.getListAdapter();
    }

    /**
     * The view helper's presenter must implement IListCursorPresenter, because the loader
     * callbacks and the new-item menu action call it.
     */
    public IListCursorPresenter getPresenter() {
        return (IListCursorPresenter) getViewHelper().getPresenter();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Called by LoaderManager for loader id 0 when refresh() restarts it, so each restart gets
        // a fresh loader from the presenter.
        return getPresenter().getCursorLoader();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A null or already closed cursor is ignored, which leaves the previous rows, the progress
        // bar and the count label as they were.
        if (cursor == null || cursor.isClosed()) {
            return;
        }

        // Swap errors are swallowed, and the finally block hides the progress bar whether or not
        // the swap succeeded.
        try {
            getListAdapter().swapCursor(cursor);
        } catch (Exception e) {
            e.toString();
        } finally {
            hideProgressBar();
        }

        // If the presenter fails while handling the cursor, the load is cancelled, but the count
        // label below is still updated from this cursor.
        try {
            getPresenter().onLoadFinished(cursor);
        } catch (Exception e) {
            loader.cancelLoad();
        }

        // Mise à jour du nombre de résultats
        View view = getView();
        if (view != null) {
            final TextView numberResults = view.findViewById(R.id.number_results_txt);
            // Example: 5 rows show "5 " plus the plural string, 1 row shows the singular string,
            // and 0 rows hide the label instead of showing the no-result text used by
            // updateNumberResults.
            if (cursor.getCount() > 1) {
                numberResults.setVisibility(View.VISIBLE);
                numberResults.setText(String.valueOf(cursor.getCount()) + " " + getResources().getString(R.string.resultats));
            } else if (cursor.getCount() > 0)   {
                numberResults.setVisibility(View.VISIBLE);
                numberResults.setText(String.valueOf(cursor.getCount()) + " " + getResources().getString(R.string.resultat));
            } else {
                numberResults.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets up the legend only when the cursor has rows; for an empty cursor the container's
     * visibility is left as it is and no click listeners are attached. Each entry's checkbox and
     * colours come from its isEtatTravaux hook, so a subclass can restore an earlier filter
     * choice.
     */
    protected void initLegendEtatTravaux(View view, Cursor cursor) {
        if (cursor.getCount() > 0) {
            view.findViewById(R.id.legende_bt_container).setVisibility(View.VISIBLE);

            View pasCommenceView = view.findViewById(R.id.linear_leg_pas_commence);
            View enCoursView = view.findViewById(R.id.linear_leg_en_cours);
            View termineView = view.findViewById(R.id.linear_leg_termine);

            final AppCompatCheckedTextView pasCommence = view.findViewById(R.id.legende_bt_pas_commence);
            final AppCompatCheckedTextView enCours = view.findViewById(R.id.legende_bt_en_cours);
            final AppCompatCheckedTextView termine = view.findViewById(R.id.legende_bt_termine);

            pasCommence.setChecked(true);
            enCours.setChecked(true);
            termine.setChecked(true);

            View pasCommenceSep = view.findViewById(R.id.legende_bt_pas_commence_sep);
            View enCoursSep = view.findViewById(R.id.legende_bt_en_cours_sep);
            View termineSep = view.findViewById(R.id.legende_bt_termine_sep);

            boolean ppc = isEtatTravauxPasCommenceChecked();
            pasCommence.setChecked(ppc);
            if (ppc) {
                checkLegend(pasCommenceView, pasCommenceSep, R.color.colorEtatTravauxPasCommence);
            } else {
                uncheckLegend(pasCommenceView, pasCommenceSep);
            }

            boolean et = isEtatTravauxEnCoursChecked();
            enCours.setChecked(et);
            if (et) {
                checkLegend(enCoursView, enCoursSep, R.color.colorEtatTravauxEnCours);
            } else {
                uncheckLegend(enCoursView, enCoursSep);
            }

            boolean at = isEtatTravauxTermineChecked();
            termine.setChecked(at);
            if (at) {
                checkLegend(termineView, termineSep, R.color.colorEtatTravauxTermine);
            } else {
                uncheckLegend(termineView, termineSep);
            }

            pasCommenceView.setOnClickListener(new View.OnClickListener() {
                // Each listener keeps its own last-click time, so a second tap on the same entry
                // within 1000 ms of the last accepted tap is dropped, while taps on different
                // entries do not block each other.
                long mLastClickTime = 0;
                @Override
                public void onClick(View v) {
                    // Unnecessary call on double tap
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) return;
                    mLastClickTime = SystemClock.elapsedRealtime();
                    updateLegend(pasCommence, pasCommenceView, pasCommenceSep, R.color.colorEtatTravauxPasCommence);
                    // updateLegend must run first, because the filter hook reads all three
                    // checkboxes and needs the toggled state of this entry.
                    filtreEtatsTravaux(pasCommence.isChecked(), enCours.isChecked(), termine.isChecked());
                }
            });

            enCoursView.setOnClickListener(new View.OnClickListener() {
                long mLastClickTime = 0;
                @Override
                public void onClick(View v) {
                    // Unnecessary call on double tap
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) return;
                    mLastClickTime = SystemClock.elapsedRealtime();
                    updateLegend(enCours, enCoursView, enCoursSep, R.color.colorEtatTravauxEnCours);
                    filtreEtatsTravaux(pasCommence.isChecked(), enCours.isChecked(), termine.isChecked());
                }
            });

            termineView.setOnClickListener(new View.OnClickListener() {
                long mLastClickTime = 0;
                @Override
                public void onClick(View v) {
                    // Unnecessary call on double tap
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) return;
                    mLastClickTime = SystemClock.elapsedRealtime();
                    updateLegend(termine, termineView, termineSep, R.color.colorEtatTravauxTermine);
                    filtreEtatsTravaux(pasCommence.isChecked(), enCours.isChecked(), termine.isChecked());
                }
            });
         }
    }

    /**
     * Toggles the checkbox and recolours from the state it had before the toggle: a checked entry
     * turns unchecked with grey colours, an unchecked one turns checked with its state colour on
     * the separator.
     */
    private void updateLegend(AppCompatCheckedTextView textView, View view, View sepView, int resSelectedColor) {
        boolean ppcChecked = textView.isChecked();
        textView.setChecked(!ppcChecked);

        if (ppcChecked) {
            uncheckLegend(view, sepView);
        } else {
            checkLegend(view, sepView, resSelectedColor);
        }
    }

    /**
     * Unselected look: grey background on the entry and grey separator.
     */
    private void uncheckLegend(View v, View sep) {
        v.setBackgroundColor(getResources().getColor(R.color.colorUnselectedGrey));
        sep.setBackgroundColor(getResources().getColor(R.color.colorGrey));
    }

    /**
     * Selected look: white background on the entry and the entry's state colour on its separator.
     */
    private void checkLegend(View v, View sep, int resSelectedColor) {
        v.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        sep.setBackgroundColor(getResources().getColor(resSelectedColor));
    }

    /**
     * Hook called after every accepted legend tap with the three checked states in the order
     * pasCommence, enCours, termine.
     */
    protected void filtreEtatsTravaux(boolean pasCommence, boolean enCours, boolean termine) {}

    /**
     * Initial checked state for each legend entry; all three hooks default to true.
     */
    protected boolean isEtatTravauxPasCommenceChecked() {
        return true;
    }

    protected boolean isEtatTravauxEnCoursChecked() {
        return true;
    }

    protected boolean isEtatTravauxTermineChecked() {
        return true;
    }

    /**
     * Counts the adapter's cursor after a search filter completes; a missing view does nothing and
     * a null cursor hides the label. Example: 0 rows show the no-result string, 1 row "1 " plus
     * the singular string, 3 rows "3 " plus the plural string. It also moves that cursor to its
     * first row before counting.
     */
    protected void updateNumberResults(Cursor cursor) {
        View view = getView();
        if (view != null) {
            if (cursor != null) {
                view.findViewById(R.id.number_results_txt).setVisibility(View.VISIBLE);
                final TextView numberResults = view.findViewById(R.id.number_results_txt);
                cursor.moveToFirst();
                int resultsNumber = cursor.getCount();

                String textResult;
                if (resultsNumber == 0) {
                    textResult = getResources().getString(R.string.aucunResultat);
                } else if (resultsNumber == 1) {
                    textResult = String.valueOf(resultsNumber) + " " + getResources().getString(R.string.resultat);
                } else {
                    textResult = String.valueOf(resultsNumber) + " " + getResources().getString(R.string.resultats);
                }

                numberResults.setText(textResult);
            } else {
                view.findViewById(R.id.number_results_txt).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Drops the adapter's reference to the old cursor when the loader is reset; the progress bar
     * is hidden only if that swap throws.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        try {
            getListAdapter().swapCursor(null);
        } catch (Exception e) {
            hideProgressBar();
        }
    }

    /**
     * restartLoader with id 0 discards any existing loader with that id and goes through
     * onCreateLoader again; a failure here hides the progress bar and reports the error through
     * the view helper.
     */
    @Override
    public void refresh() {
        try {
            showProgressBar();
            LoaderManager.getInstance(this).restartLoader(0, null, this);
        } catch (Exception e) {
            hideProgressBar();
            getViewHelper().showError(e);
        }
    }

    /**
     * True exactly when a subclass supplies a menu resource id.
     */
    protected boolean showOptionsMenu() {
        return getOptionsMenuId() != null;
    }

    /**
     * The subclass menu is inflated before the superclass adds its own items.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        Integer menuId = getOptionsMenuId();
        if (menuId != null) {
            menuInflater.inflate(menuId, menu);
        }

        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * The first prepare that finds the search item only attaches listeners; later prepares
     * resubmit a non-empty query still shown in the SearchView, which refilters and recounts, so
     * the filter is applied again each time the menu is prepared.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (searchMenuItem != null) {
            SearchView searchView = (SearchView) searchMenuItem.getActionView();
            if (searchView != null) {
                CharSequence query = searchView.getQuery();
                if (!TextUtils.isEmpty(query)) {
                    searchView.setQuery(query, true);
                }
            }
        } else {
            searchMenuItem = menu.findItem(R.id.menuItemSearch);
            if (searchMenuItem != null) {
                setSearchTextListener(searchMenuItem);
            }
        }
    }

    /**
     * Starts the search view collapsed and iconified. Opening it clears any filter; submitting
     * stores the query, filters the adapter and drops focus; clearing the text while expanded
     * removes the filter. Returning false from onQueryTextChange leaves the SearchView's default
     * handling in place.
     */
    protected void setSearchTextListener(final MenuItem searchMenuItem) {
        final View view = searchMenuItem.getActionView();
        if (view == null) return;

        final SearchView searchView = (SearchView) view;
        searchView.setIconifiedByDefault(true);
        searchView.setIconified(true);

        searchMenuItem.collapseActionView();

        searchView.setOnSearchClickListener(view1 -> getListAdapter().getFilter().filter(null));


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                setSearchQuery(newText);
                if (getListAdapter() != null) {
                    // The count is read in the filter-complete callback because filtering runs in
                    // the background and the adapter's cursor is replaced only when the results
                    // are published.
                    getListAdapter().getFilter().filter(newText, count -> updateNumberResults(getListAdapter().getCursor()));
                    searchView.clearFocus();
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (!searchView.isIconified() && TextUtils.isEmpty(newText)) {
                    if (getListAdapter() != null) {
                        getListAdapter().getFilter().filter(null);
                    }
                }
                return false;
            }
        });
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    /**
     * The new-item action is handed to the presenter; every other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuItemNew) {
            getPresenter().newItem();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        super.onListItemClick(list, view, position, id);
    }

    /**
     * EventBus subscriber with the same counting rules as updateNumberResults(Cursor), for cursors
     * posted as CursorEvent; with no thread mode given it runs on the posting thread, which must
     * then be the main thread for the view updates.
     */
    @Subscribe
    public void updateNumberResults(CursorEvent cursorEvent) {
        Cursor cursor = cursorEvent.cursor;

        View view = getView();
        if (view != null) {
            if (cursor != null) {
                view.findViewById(R.id.number_results_txt).setVisibility(View.VISIBLE);
                final TextView numberResults = view.findViewById(R.id.number_results_txt);
                cursor.moveToFirst();
                int resultsNumber = cursor.getCount();

                String textResult;
                if (resultsNumber == 0) {
                    textResult = getResources().getString(R.string.aucunResultat);
                } else if (resultsNumber == 1) {
                    textResult = String.valueOf(resultsNumber) + " " + getResources().getString(R.string.resultat);
                } else {
                    textResult = String.valueOf(resultsNumber) + " " + getResources().getString(R.string.resultats);
                }

                numberResults.setText(textResult);
            } else {
                view.findViewById(R.id.number_results_txt).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Registration is guarded because onStart runs again after every stop, while unregistration
     * happens only in onDestroy, and EventBus throws when a subscriber is registered twice.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Menu resource id for the options menu; null means no menu is inflated.
     */
    protected Integer getOptionsMenuId() {
        return null;
    }
}
