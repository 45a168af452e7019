/*
 * Lists tasks from a cursor supplied by the TachesPresenter, binding number, subject, work state
 * and date in each row. A bottom sheet picks the sort, which also replaces the date cell with the
 * sort column, and the last choice is read back from shared preferences. The options menu carries
 * a search view and a "mes tâches" toggle, which needs an agent linked to the account. Each change
 * goes through changeCursor, which runs the presenter's query with the current search text and
 * swaps the adapter's cursor. changeCursor does nothing until the menu and its search view exist.
 */
package weltafen.atal.views.travaux.taches;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IClickTriListe;
import weltafen.atal.data.models.Parametres;
import weltafen.atal.data.models.TypeTri;
import weltafen.atal.data.repositories.SettingsRepository;
import weltafen.atal.data.tables.NaturesActiviteTable;
import weltafen.atal.data.tables.PatrimoinesTable;
import weltafen.atal.data.tables.TachesTable;
import weltafen.atal.presenters.travaux.taches.TachesPresenter;
import weltafen.atal.views.AtalCursorListFragment;
import weltafen.atal.views.BottomSheetTriFragment;
import weltafen.atal.views.CustomSimpleCursorAdapter;
import weltafen.atal.views.StringViewBinder;
import weltafen.atal.views.misc.DateViewBinder;

import android.app.AlertDialog;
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
import android.widget.SearchView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.List;

public class TachesListFragment extends AtalCursorListFragment implements IClickTriListe {
    /**
     * Kept so that onTriChoose can swap the view binder and the label column.
     */
    private CustomSimpleCursorAdapter simpleCursorAdapter;
    /**
     * Set from the bundle in onActivityCreated and from shared preferences in onStart, which runs
     * later, and flipped by refreshList.
     */
    private boolean mesTaches = false;
    /**
     * The presenter's query at creation, which is resubmitted into the search view on every menu
     * prepare.
     */
    private String searchTextFromScan = null;
    /**
     * True when at least one work-state filter is off, which forces a requery on each menu
     * prepare.
     */
    private boolean isFilter = false;
    private MenuItem mesTachesMenuItem;
    private MenuItem searchMenuItem;

    @Override
    public Class<?> getPresenterType() {
        return TachesPresenter.class;
    }

    @Override
    protected Integer getOptionsMenuId() {
        return R.menu.taches;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is used here without a null check, unlike in onStart.
        TachesPresenter presenter = (TachesPresenter) this.getPresenter();

        this.searchTextFromScan = presenter.getSearchQuery();
        this.isFilter = presenter.getIsFilter();
    }

    @Override
    protected SimpleCursorAdapter createListAdapter() {
        new TachesTable();

        // It starts with no cursor, which the loader supplies later. The four columns map in order
        // to the four view ids, EtatTravaux going to row_etatTravaux_view.
        this.simpleCursorAdapter = new CustomSimpleCursorAdapter(
                this.getActivity(),
                R.layout.taches_row,
                null,
                new String[]
                        {
                                "Numero",
                                "Objet",
                                "EtatTravaux",
                                "Date"
                        },
                new int[]
                        {
                                R.id.taches_row_textViewNumero,
                                R.id.taches_row_textViewObjet,
                                R.id.row_etatTravaux_view,
                                R.id.taches_row_textViewDate
                        },
                SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

        // The date binder gets the date column, the EtatEntite column and the view used when there
        // is no date. onTriChoose reinstalls the same binder for the Date sort.
        DateViewBinder iViewBinderDate = new DateViewBinder("Date",
                "EtatEntite",
                R.id.taches_row_textViewPasDeDate);
        this.simpleCursorAdapter.setViewBinder(iViewBinderDate);
        // Filtering requests from the adapter are answered by the presenter.
        this.simpleCursorAdapter.setFilterQueryProvider(this.getPresenter());

        this.simpleCursorAdapter.setTriDate(false);
        TypeTri lastTypeTri = getLastTypeTri();
        // While the menu is not yet prepared, changeCursor returns false at once, so at this stage
        // only the binder and label column change.
        if (lastTypeTri != null)
            this.onTriChoose(lastTypeTri);

        return this.simpleCursorAdapter;
    }

    @Override
    protected void filtreEtatsTravaux(boolean etat1, boolean etat2, boolean etat3)
    {
        TachesPresenter presenter = (TachesPresenter)this.getPresenter();

        presenter.setFilterEtatTravaux(etat1, etat2, etat3);

        // For example, etat1 true, etat2 false and etat3 true gives isFilter true; only all three
        // checked counts as unfiltered.
        this.isFilter = !(etat1 && etat2 && etat3);

        // recharge la liste avec la query associe au presenteur
        changeCursor(true);
    }

    @Override
    protected boolean isEtatTravauxPasCommenceChecked()
    {
        TachesPresenter presenter = (TachesPresenter)this.getPresenter();

        return presenter.isEtatTravauxPasCommenceChecked();
    }

    @Override
    protected boolean isEtatTravauxEnCoursChecked()
    {
        TachesPresenter presenter = (TachesPresenter)this.getPresenter();

        return presenter.isEtatTravauxEnCoursChecked();
    }

    @Override
    protected boolean isEtatTravauxTermineChecked()
    {
        TachesPresenter presenter = (TachesPresenter)this.getPresenter();

        return presenter.isEtatTravauxTermineChecked();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The value is only taken when the key exists. onStart later overwrites it from shared
        // preferences.
        if (savedInstanceState != null && savedInstanceState.containsKey("mesTaches"))
            this.mesTaches = savedInstanceState.getBoolean("mesTaches");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean("mesTaches", this.mesTaches);

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        TachesPresenter presenter = (TachesPresenter) this.getPresenter();

        // changeCursor also calls runQuery directly on this same loader.
        return presenter.getCursorLoader();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        this.mesTachesMenuItem = menu.findItem(R.id.menuItemMesTaches);
        // Conserver l'instance de l'item
        this.searchMenuItem = menu.findItem(R.id.menuItemSearch);

        // This runs on every menu prepare, so the scanned text is resubmitted each time the menu
        // is prepared.
        if (this.searchMenuItem != null && this.searchTextFromScan != null) {
            SearchView sv = (SearchView) this.searchMenuItem.getActionView();

            sv.setQuery(this.searchTextFromScan, true);
        }

        if (this.mesTachesMenuItem != null) {
            this.mesTachesMenuItem.setChecked(this.mesTaches);

            // When mes tâches is on, the presenter is told so and the list is requeried without
            // resetting the position.
            if (this.mesTaches) {
                TachesPresenter presenter = (TachesPresenter) this.getPresenter();

                presenter.setMesTaches(this.mesTaches);

                this.changeCursor(false);
            }

            // The click listener is installed again on each prepare.
            setMesTachesListener();
        }

        setSearchTextListener(this.searchMenuItem);

        if (this.isFilter)
        {
            // With active state filters the list is requeried, and the position reset, on every
            // menu prepare.
            this.changeCursor(true);
        }

        super.onPrepareOptionsMenu(menu);
    }

    protected void setMesTachesListener() {
        this.mesTachesMenuItem.setOnMenuItemClickListener(item -> {
            this.refreshList(item);

            // Returning true marks the click as consumed.
            return true;
        });
    }

    private void refreshList(MenuItem menuItem) {
        // The menu item is toggled first, and mesTaches and the presenter get the new value before
        // the requery. On failure all three get the previous value back.
        menuItem.setChecked(!menuItem.isChecked());

        TachesPresenter presenter = (TachesPresenter) this.getPresenter();

        this.mesTaches = !this.mesTaches;
        presenter.setMesTaches(this.mesTaches);

        // Force le tri sur la nouvelle valeur de isMesTaches
        if (this.changeCursor(true))
            this.mesTaches = menuItem.isChecked();
        else {
            this.mesTaches = !this.mesTaches;
            presenter.setMesTaches(this.mesTaches);
            menuItem.setChecked(this.mesTaches);
        }
    }

    @Override
    public void onStart()
    {
    	super.onStart();

        // The stored preference replaces whatever state was restored from the bundle, each time
        // the fragment starts.
        this.mesTaches = getAppliquerFiltreFromSharedPreferences();

    	TachesPresenter presenter = (TachesPresenter) getPresenter();

    	if(presenter != null) presenter.setMesTaches( this.mesTaches );
    }

    private boolean changeCursor(boolean resetPosition) {
        TachesPresenter presenter = (TachesPresenter) this.getPresenter();

        if (this.searchMenuItem == null)
            return false;

        View searchView = this.searchMenuItem.getActionView();

        if (searchView == null)
            return false;

        // Verifier si l'agent est associe
        Parametres parametres = new SettingsRepository(this.getContext()).load();

        // An AgentId of 0 counts as no agent linked. The dialog only appears while mes tâches is
        // on, and the list stays as it was.
        if (this.mesTaches && parametres.AgentId == 0) {
            Context ctx = this.getContext();
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setMessage(ctx.getString(R.string.aucunAgentNEstAssocieAVotreCompteUtilisateur));
            builder.setCancelable(true);
            builder.setNegativeButton(ctx.getString(R.string.annuler), (dialog, which) -> dialog.dismiss());

            builder.show();
            return false;
        }

        // Obtenir la query de recherche de la toolbar
        SearchView sv = (SearchView) searchView;

        CharSequence query = sv.getQuery();

        // A query whose text is exactly "null" is run as an empty query.
        Cursor cursor = presenter.getCursorLoader().runQuery(query.toString().equals("null") ? "" : query);

        // An empty result still swaps in its cursor and returns true. moveToFirst only moves the
        // cursor to its first row when one exists.
        if (cursor.moveToFirst()) {
            this.getListAdapter().changeCursor(cursor);

            if (resetPosition)
                presenter.setStartPosition(cursor);

            return true;
        }

        this.getListAdapter().changeCursor(cursor);

        if (resetPosition)
            presenter.setStartPosition(cursor);

        return true;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        super.onLoadFinished(loader, cursor);

        View view = this.getView();

        if (view != null) {
            this.initLegendEtatTravaux(view, cursor);

            ImageButton btnTri = (ImageButton) view.findViewById(R.id.tri_btn);

            btnTri.setVisibility(View.VISIBLE);
            // The listener is replaced on every finished load, and each new listener starts with
            // its own click time at 0.
            btnTri.setOnClickListener(new View.OnClickListener() {
                // Bloquer le double clic
                private long mLastClickTime = 0;

                @Override
                public void onClick(View v) {
                    // Clicks less than 1000 ms after the last accepted click are ignored: clicks
                    // at 5000 and 6100 are accepted, one at 5600 is not.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }

                    mLastClickTime = SystemClock.elapsedRealtime();

                    // The six sort choices are offered in this order.
                    List<TypeTri> typeTris = new ArrayList<>();
                    typeTris.add(TypeTri.Date);
                    typeTris.add(TypeTri.Equipement);
                    typeTris.add(TypeTri.TypeActivite);
                    typeTris.add(TypeTri.NatureActivite);
                    typeTris.add(TypeTri.Objet);
                    typeTris.add(TypeTri.EtatDesTravaux);

                    // The bottom sheet gets "DERNIER_TRI_TACHES", the same key getLastTypeTri
                    // reads, and calls back onTriChoose or onChangeOrder on this fragment.
                    BottomSheetTriFragment bottomSheetTriFragment = new BottomSheetTriFragment(typeTris, getContext(), TachesListFragment.this, "DERNIER_TRI_TACHES", "TRI_TACHES_IS_ASCENDANT");
                    bottomSheetTriFragment.show(getChildFragmentManager(), "");
                }
            });
        }
    }

    @Override
    public void onTriChoose(TypeTri typeTri) {
        new TachesTable();
        new NaturesActiviteTable();
        new PatrimoinesTable();

        String sortColumn = null;

        // Equipement sorts on CompleteText and NatureActivite on LibelleComplet. Any other value
        // leaves the column null.
        switch (typeTri) {
            case Date:
                sortColumn = "Date";
                break;
            case Equipement:
                sortColumn = "CompleteText";
                break;
            case TypeActivite:
                sortColumn = "TypeActivite";
                break;
            case NatureActivite:
                sortColumn = "LibelleComplet";
                break;
            case Objet:
                sortColumn = "Objet";
                break;
            case EtatDesTravaux:
                sortColumn = "EtatTravaux";
                break;
            default:
                break;
        }

        // Date restores the date binder. Every other choice shows the sort column's text in the
        // date cell through a StringViewBinder.
        if (typeTri == TypeTri.Date) {
            this.simpleCursorAdapter.changeLibelleViewBinder(sortColumn);
            DateViewBinder iViewBinderDate = new DateViewBinder("Date",
                    "EtatEntite",
                    R.id.taches_row_textViewPasDeDate);
            this.simpleCursorAdapter.setViewBinder(iViewBinderDate);
            this.changeCursor(true);
        } else {
            // With no column mapped, nothing changes and no requery runs.
            if (!TextUtils.isEmpty(sortColumn)) {
                this.simpleCursorAdapter.changeLibelleViewBinder(sortColumn);
                StringViewBinder iViewBinderString = new StringViewBinder(sortColumn, R.id.taches_row_textViewDate,
                        R.id.taches_row_textViewPasDeDate);
                this.simpleCursorAdapter.setViewBinder(iViewBinderString);
                this.changeCursor(true);
            }
        }
    }

    @Override
    public void onChangeOrder()
    {
        // A change of sort direction requeries the list with the position reset.
        this.changeCursor(true);
    }

    private TypeTri getLastTypeTri()
    {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("SHARED_PREF_FILTRES", Context.MODE_PRIVATE);

        // With nothing stored yet, for example on first use, the Date sort is returned.
        return TypeTri.getValueOf(sharedPreferences.getString("DERNIER_TRI_TACHES", TypeTri.Date.getName()));

    }

    private boolean getAppliquerFiltreFromSharedPreferences()
    {
        // Without an activity, mes tâches starts off.
        if(this.getActivity() == null) return false;

        SharedPreferences sharedPreferences = this.getActivity().getSharedPreferences("SHARED_PREF_VIEW", Context.MODE_PRIVATE);

        // Defaults to false when the preference was never written.
        return sharedPreferences.getBoolean("SHARED_PREF_APPLIQUER_FILTRE_MES", false);
    }

}
