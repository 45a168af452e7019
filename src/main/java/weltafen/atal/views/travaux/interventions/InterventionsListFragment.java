/*
 * Shows the intervention list from a cursor, with a search box, a filter on work state and a
 * user-chosen sort column. The adapter is built once with a fixed mapping from columns to views.
 * Choosing a sort swaps the last mapped column and its view binder, then re-queries through
 * changeCursor, which runs the presenter's query with the SearchView text and hands the result to
 * the adapter. Search text and the filter flag are read from the presenter at creation, can be
 * replaced by saved state, and are applied once the options menu exists. A click on a row's
 * attachment icon checks that row, posts a sticky event and opens the row as a normal item click.
 */
package weltafen.atal.views.travaux.interventions;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IClickPJ;
import weltafen.atal.contracts.views.IClickTriListe;
import weltafen.atal.data.models.TypeTri;
import weltafen.atal.data.tables.InterventionsPieceJointeTable;
import weltafen.atal.data.tables.InterventionsTable;
import weltafen.atal.data.tables.NaturesActiviteTable;
import weltafen.atal.data.tables.PatrimoinesTable;
import weltafen.atal.data.tables.PrioritesTable;
import weltafen.atal.data.tables.TiersTable;
import weltafen.atal.presenters.travaux.interventions.InterventionsPresenter;
import weltafen.atal.utils.ClickPJEvent;
import weltafen.atal.views.AtalCursorListFragment;
import weltafen.atal.views.BottomSheetTriFragment;
import weltafen.atal.views.StringViewBinder;
import weltafen.atal.views.misc.DateViewBinder;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class InterventionsListFragment extends AtalCursorListFragment implements IClickPJ, IClickTriListe {
    /**
     * True when at least one work state is filtered out; while true, preparing the menu re-runs
     * the query so the filter applies.
     */
    private boolean isFilter = false;

    /**
     * Text put into the SearchView when the menu is prepared; read from the presenter in onCreate
     * and replaced by the saved "searchText" value when the fragment is recreated.
     */
    private String searchTextFromScan = null;

    /**
     * Null until onPrepareOptionsMenu runs; changeCursor does nothing while it is null.
     */
    private MenuItem searchMenuItem;

    private InterventionsSimpleCursorAdapter simpleCursorAdapter2;

    @Override
    public Class<?> getPresenterType() {
        return InterventionsPresenter.class;
    }

    @Override
    protected Integer getOptionsMenuId() {
        return R.menu.interventions;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final InterventionsPresenter presenter = (InterventionsPresenter) getPresenter();
        isFilter = presenter.getIsFilter();
        searchTextFromScan = presenter.getSearchQuery();
    }

    @Override
    protected SimpleCursorAdapter createListAdapter() {
        new InterventionsTable();
        InterventionsPieceJointeTable pieceJointeTable = new InterventionsPieceJointeTable();
        new PrioritesTable();

        // The six column names pair by index with the six view ids below. The last pair
        // (DateDemande to the date view) is the slot that onTriChoose replaces with the chosen
        // sort column.
        String[] from = new String[]{"Numero", "Objet",
                "EtatTravaux", "Libelle",
                pieceJointeTable.getRessourceId(), "DateDemande"};

        int[] to = {R.id.interventions_row_textViewNumero, R.id.interventions_row_textViewObjet,
                R.id.row_etatTravaux_view, R.id.interventions_row_textViewPriorite,
                R.id.interventions_row_attachment, R.id.interventions_row_textViewDate};

        // Create an empty adapter we will use to display the loaded data.
        simpleCursorAdapter2 = new InterventionsSimpleCursorAdapter(getContext(),
                R.layout.interventions_row, null, from, to, InterventionsSimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER, this);
        // The presenter is the filter query provider, so adapter filtering runs its queries.
        simpleCursorAdapter2.setFilterQueryProvider(getPresenter());

        new InterventionsTable();

        DateViewBinder dateViewBinder = new DateViewBinder("DateDemande",
                "EtatEntite", R.id.interventions_row_textViewPasDeDate);

        simpleCursorAdapter2.setViewBinder(dateViewBinder);

        // Must be false before onTriChoose runs below. The adapter starts in two-date mode, and in
        // that mode changeLibelleViewBinder would shorten the six names to five, fewer than the
        // six target views bindView walks.
        simpleCursorAdapter2.setTri2Dates(false);

        // Restores the sort last saved by the sort sheet; if the stored name matches no TypeTri,
        // the default mapping stays.
        TypeTri typeTri = getLastTypeTri();

        if (typeTri != null) {
            onTriChoose(typeTri);
        }

        return simpleCursorAdapter2;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override()
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        searchMenuItem = menu.findItem(R.id.menuItemSearch);

        // Submitting the query (true) applies the restored text as if the user had entered it.
        if (searchMenuItem != null && searchTextFromScan != null) {
            SearchView searchView = (SearchView) searchMenuItem.getActionView();
            searchView.setQuery(searchTextFromScan, true);
        }
        // An active state filter is applied to a fresh query as soon as the search view exists.
        if (isFilter) {
            changeCursor(true);
        }

        if (searchMenuItem != null) {
            setSearchTextListener(searchMenuItem);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A saved "searchText" wins over the presenter's query read in onCreate.
        if (savedInstanceState != null && savedInstanceState.containsKey("searchText")) {
            searchTextFromScan = savedInstanceState.getString("searchText");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("searchText", searchTextFromScan);

        super.onSaveInstanceState(outState);
    }


    /**
     * Runs the presenter's query synchronously with the current SearchView text and gives the new
     * cursor to the adapter, whose changeCursor also closes the previous one. Returns false
     * without querying when the search item or its action view is not there yet, for example
     * before the menu has been prepared.
     */
    private boolean changeCursor(boolean isResetStartPosition) {
        InterventionsPresenter presenter = (InterventionsPresenter) getPresenter();

        if (searchMenuItem == null) {
            return false;
        }

        View searchView = searchMenuItem.getActionView();

        if (searchView == null) {
            return false;
        }

        SearchView search = (SearchView) searchView;

        String query = search.getQuery().toString();

        // The literal text "null" is treated as no search.
        if (query.equals("null"))
            query = "";

        Cursor cursor = presenter.getCursorLoader().runQuery(query);

        getListAdapter().changeCursor(cursor);

        // With true, the presenter's start position is reset from the new cursor.
        if (isResetStartPosition)
            presenter.setStartPosition(cursor);

        return true;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> arg0, Cursor arg1) {

        super.onLoadFinished(arg0, arg1);

        final View view = getView();

        if (view != null) {
            initLegendEtatTravaux(view, arg1);

            ImageButton imageButton = (ImageButton) view.findViewById(R.id.tri_btn);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setOnClickListener(new View.OnClickListener() {
                // Per-listener timestamp; each load sets a new listener whose timestamp starts at
                // zero.
                long mLastClickTime = 0;

                @Override
                public void onClick(View v) {
                    // Test anti-double clic.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();

                    List<TypeTri> tris = new ArrayList<>();

                    tris.add(TypeTri.Date);
                    tris.add(TypeTri.Equipement);
                    tris.add(TypeTri.Priorite);
                    tris.add(TypeTri.NatureActivite);
                    tris.add(TypeTri.ServiceDemandeur);
                    tris.add(TypeTri.EtatDesTravaux);
                    tris.add(TypeTri.Objet);
                    tris.add(TypeTri.ServiceGestionnaire);

                    // The sheet calls back into this fragment (onTriChoose, onChangeOrder) and
                    // gets the preference keys for the last sort and its direction; the first key
                    // is the one getLastTypeTri reads.
                    new BottomSheetTriFragment(tris, getContext(), InterventionsListFragment.this,
                            "DERNIER_TRI_INTERVENTIONS", "TRI_INTERVENTIONS_IS_ASCENDANT")
                            .show(getChildFragmentManager(), "");
                }
            });
        }
    }

    @Override
    protected boolean isEtatTravauxPasCommenceChecked() {
        return ((InterventionsPresenter) getPresenter()).isEtatTravauxPasCommenceChecked();
    }

    @Override
    protected boolean isEtatTravauxEnCoursChecked() {
        return ((InterventionsPresenter) getPresenter()).isEtatTravauxEnCoursChecked();
    }

    @Override
    protected boolean isEtatTravauxTermineChecked() {
        return ((InterventionsPresenter) getPresenter()).isEtatTravauxTermineChecked();
    }

    @Override
    protected void filtreEtatsTravaux(boolean pasCommence, boolean enCours, boolean termine) {
        ((InterventionsPresenter) getPresenter()).setFilterEtatTravaux(pasCommence, enCours, termine);
        // The filter counts as active when any state is unchecked: (true, true, false) hides
        // finished work and sets isFilter to true, while (true, true, true) clears it.
        isFilter = !pasCommence || !enCours || !termine;
        changeCursor(true);
    }

    @Override
    public void onTriChoose(TypeTri typeTri) {
        String libelle2 = null;

        new InterventionsTable();
        new NaturesActiviteTable();
        new PatrimoinesTable();
        new PrioritesTable();
        new TiersTable();

        // Maps each sort type to the column shown in the date slot; a type not listed leaves
        // libelle2 null, and the method then changes nothing.
        switch (typeTri) {
            case Date:
                libelle2 = "DateDemande";
                break;
            case Equipement:
                libelle2 = "CompleteText";
                break;
            case Priorite:
                libelle2 = "Libelle";
                break;
            case ServiceDemandeur:
                libelle2 = "Nom";
                break;
            case NatureActivite:
                libelle2 = "LibelleComplet";
                break;
            case EtatDesTravaux:
                libelle2 = "EtatTravaux";
                break;
            case Objet:
                libelle2 = "Objet";
                break;
            case ServiceGestionnaire:
                libelle2 = "COLONNE_SERVICE_GESTIONNAIRE";
                break;
        }

        // A date sort puts DateDemande back with the date binder, which also uses EtatEntite and
        // the no-date view. Any other sort shows its column as plain text in the date view.
        if (typeTri == TypeTri.Date) {
            simpleCursorAdapter2.changeLibelleViewBinder(libelle2);

            DateViewBinder dateViewBinder = new DateViewBinder("DateDemande",
                    "EtatEntite", R.id.interventions_row_textViewPasDeDate);
            simpleCursorAdapter2.setViewBinder(dateViewBinder);

            changeCursor(true);
        } else if (!TextUtils.isEmpty(libelle2)) {
            simpleCursorAdapter2.changeLibelleViewBinder(libelle2);

            StringViewBinder stringViewBinder = new StringViewBinder(libelle2, R.id.interventions_row_textViewDate,
                    R.id.interventions_row_textViewPasDeDate);
            simpleCursorAdapter2.setViewBinder(stringViewBinder);

            changeCursor(true);
        }
    }

    @Override
    public void onChangeOrder() {
        changeCursor(true);
    }

    /**
     * Reads the same "DERNIER_TRI_INTERVENTIONS" key the sort sheet is given, defaulting to the
     * Date name. The result is null when TypeTri.getValueOf finds no match, and createListAdapter
     * checks for that.
     */
    private TypeTri getLastTypeTri() {
        SharedPreferences preferences = getContext().getSharedPreferences("SHARED_PREF_FILTRES", Context.MODE_PRIVATE);

        String ordre = preferences.getString("DERNIER_TRI_INTERVENTIONS", TypeTri.Date.getName());
        TypeTri typeTri = TypeTri.getValueOf(ordre);
        return typeTri;
    }

    /**
     * Builds the listener the adapter sets on a row's attachment icon, capturing that row's id,
     * position and row view.
     */
    @Override
    public View.OnClickListener onClickPJ(final long id, final int position, final View view) {
        return new View.OnClickListener() {
            long mLastClickTime = 0;

            @Override
            public void onClick(View v) {
                // Test anti-double clic.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                ListView listView = getListView();
                // Unchecks the row that is checked now before checking the clicked one, so only
                // one row shows as selected.
                listView.setItemChecked(listView.getCheckedItemPosition(), false);
                listView.setItemChecked(position, true);

                // Posted sticky, so the event is kept for subscribers that register after this
                // click.
                EventBus.getDefault().postSticky(new ClickPJEvent(true, id, position));

                // Goes on as an ordinary row click, so tapping the attachment icon opens the row
                // as well.
                onListItemClick(listView, view, position, id);
            }
        };
    }
}
