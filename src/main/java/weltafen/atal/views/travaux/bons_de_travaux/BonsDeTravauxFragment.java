/*
 * Shows the work-order list as a cursor-backed list that can be filtered by work state, by the
 * "Mes BT" option and by search text, and sorted by one of eight columns. Its settings come from
 * three places: the presenter in onCreate, saved instance state, and shared preferences in
 * onStart. onPrepareOptionsMenu then applies them to the search and "Mes BT" menu items. Every
 * reload goes through changeCursor, which runs the presenter's cursor-loader query with the
 * current search text and swaps the result into the adapter. changeCursor needs the search menu
 * item, so nothing reloads before the options menu has been prepared.
 */
package weltafen.atal.views.travaux.bons_de_travaux;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IClickTriListe;
import weltafen.atal.data.models.Parametres;
import weltafen.atal.data.models.TypeTri;
import weltafen.atal.data.repositories.SettingsRepository;
import weltafen.atal.data.tables.BonsDeTravauxTable;
import weltafen.atal.data.tables.PatrimoinesTable;
import weltafen.atal.data.tables.PrioritesTable;
import weltafen.atal.data.tables.TiersTable;
import weltafen.atal.presenters.travaux.bons_de_travaux.BonsDeTravauxPresenter;
import weltafen.atal.views.AtalCursorListFragment;
import weltafen.atal.views.BottomSheetTriFragment;
import weltafen.atal.views.StringViewBinder;
import weltafen.atal.views.misc.DatesProgrammeesViewBinder;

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

public class BonsDeTravauxFragment
        extends AtalCursorListFragment  implements IClickTriListe {

    /**
     * True when the list is limited to "Mes BT". It is set from preferences in onStart, restored
     * from instance state, toggled by the menu item, and pushed to the presenter before each
     * reload.
     */
    private boolean mesBT = false;
    /**
     * True when at least one work-state box is unchecked. In that case onPrepareOptionsMenu
     * reloads the list and resets the position.
     */
    private boolean isFilter = false;
    /**
     * Search text taken from the presenter or restored from state. It is written into the
     * SearchView each time the menu is prepared and saved under "searchText".
     */
    private String searchTextFromScan = null;
    /**
     * Both menu items are captured in onPrepareOptionsMenu and stay null until then. changeCursor
     * returns false while searchMenuItem is null.
     */
    private MenuItem mesBTMenuItem;
    private MenuItem searchMenuItem;

    @Override public Class<?> getPresenterType() { return BonsDeTravauxPresenter.class; }
    private BonsDeTravauxSimpleCursorAdapter simpleCursorAdapter;

    @Override
    protected Integer getOptionsMenuId() { return R.menu.bons_de_travaux; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BonsDeTravauxPresenter presenter = (BonsDeTravauxPresenter)getPresenter();

        // Seeds the filter flag and the scanned search text from the presenter, so the first menu
        // preparation can apply them.
        isFilter = presenter.getIsFilter();
        searchTextFromScan = presenter.getSearchQuery();
    }

    @Override
    protected SimpleCursorAdapter createListAdapter() {
        new BonsDeTravauxTable();
        new TiersTable();
        new PrioritesTable();

        // There are seven source columns but six target views, and the adapter's bindView loops
        // over the views. DateProgrammeeFin is therefore never bound by position; it is only
        // handed by name to the dates view binder.
        String[] fromColumns = {"Numero", "TypeActivite" , "EtatTravaux" , "Nom", "Libelle", "DateProgrammeeDebut","DateProgrammeeFin"};
        // View order follows the column order. Index 5 is the start-date text view, and it later
        // shows whichever sort column replaces the dates.
        int[] toViews = {R.id.bons_de_travaux_row_textViewNumero, R.id.bons_de_travaux_row_textViewTypeDActivite, R.id.row_etatTravaux_view, R.id.bons_de_travaux_row_textViewAtelier,  R.id.bons_de_travaux_row_textViewPriorite, R.id.bons_de_travaux_row_textViewDateProgrammeeDebut};

        // The adapter starts with no cursor. Rows appear only once a loader or changeCursor
        // supplies one.
        simpleCursorAdapter = new BonsDeTravauxSimpleCursorAdapter(
                getActivity(),
                R.layout.bons_de_travaux_row,
                null,
                fromColumns,
                toViews,
                SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

        // Custom view binder
        DatesProgrammeesViewBinder cursorViewBinder = new DatesProgrammeesViewBinder("DateProgrammeeDebut", "DateProgrammeeFin", "EtatEntite", R.id.bons_de_travaux_row_textViewPasDeDate);
        simpleCursorAdapter.setViewBinder(cursorViewBinder);

        // The presenter acts as the adapter's FilterQueryProvider.
        simpleCursorAdapter.setFilterQueryProvider(getPresenter());

        //On applique le dernier tri (s'il y en a un d'enregistre)
        TypeTri oldTypeTri = getLastTypeTri();
        // Reapplies the stored sort. If the search menu item is not known yet, changeCursor
        // returns false, so only the columns and the binder change.
        if(oldTypeTri != null){
            onTriChoose(oldTypeTri);
        }

        return simpleCursorAdapter;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        super.onLoadFinished(loader, cursor);
        View view = getView();
        if(view != null) {
            // The legend, the sort button's visibility and its listener are refreshed on every
            // finished load. A new listener, with its click timer back at 0, replaces the old one
            // each time.
            initLegendEtatTravaux(view, cursor);

            //region FabButtonFiltre
            ImageButton tri_btn = view.findViewById(R.id.tri_btn);
            tri_btn.setVisibility(View.VISIBLE);
            tri_btn.setOnClickListener(new View.OnClickListener() {
                // Ignore les clics repetes a moins d'une seconde d'intervalle
                // SystemClock.elapsedRealtime() - Retourne le temps en millisecondes depuis le dernier boot, en incluant le temps passer en sommeil.
                private long mLastClickTime = 0;

                @Override
                public void onClick(View v) {
                    // Example: a click at 10,600 ms after one at 10,000 ms gives a gap of 600,
                    // which is under 1000, so it is ignored. The first click passes whenever the
                    // device has been up for more than a second.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();

                    List<TypeTri> listFiltre = new ArrayList<>();
                    // The eight sort choices offered here each map to one column in onTriChoose.
                    listFiltre.add(TypeTri.Date); listFiltre.add(TypeTri.Equipement); listFiltre.add(TypeTri.Atelier); listFiltre.add(TypeTri.Priorite);
                    listFiltre.add(TypeTri.TypeActivite); listFiltre.add(TypeTri.ServiceGestionnaire); listFiltre.add(TypeTri.EtatDesTravaux); listFiltre.add(TypeTri.Description);

                    // The first key is the one getLastTypeTri reads. This fragment receives the
                    // sheet's onTriChoose and onChangeOrder callbacks.
                    BottomSheetTriFragment bottomSheetTriFragment = new BottomSheetTriFragment(listFiltre, getContext(),  BonsDeTravauxFragment.this, "DERNIER_TRI_BONS_TRAVAUX", "TRI_BONS_TRAVAUX_IS_ASCENDANT");

                    bottomSheetTriFragment.show(getChildFragmentManager(), "");
                }
            });
            //endregion
        }
    }

    /**
     * On applique les changements et on lance une recherche
     * @param etatPasCommence
     * @param etatEnCours
     * @param etatTermine
     */
    @Override
    protected void filtreEtatsTravaux(boolean etatPasCommence, boolean etatEnCours, boolean etatTermine){

        BonsDeTravauxPresenter presenter = (BonsDeTravauxPresenter) getPresenter();
        presenter.setFilterEtatTravaux(etatPasCommence, etatEnCours, etatTermine);

        // isFilter is false only when all three boxes are checked. Example: (true, true, false)
        // gives true.
        isFilter = (etatPasCommence == false || etatEnCours == false || etatTermine == false);

        // Reloads from the start so the list reflects the new state filter at once.
        changeCursor(true);
    }

    @Override
    protected boolean isEtatTravauxEnCoursChecked() {
        // All three state getters delegate to the presenter, so the checkboxes always show the
        // presenter's flags.
        BonsDeTravauxPresenter presenter = (BonsDeTravauxPresenter) getPresenter();
        return presenter.isEtatTravauxEnCoursChecked();
    }

    @Override
    protected boolean isEtatTravauxPasCommenceChecked() {
        BonsDeTravauxPresenter presenter = (BonsDeTravauxPresenter) getPresenter();
        return presenter.isEtatTravauxPasCommenceChecked();
    }

    @Override
    protected boolean isEtatTravauxTermineChecked() {
        BonsDeTravauxPresenter presenter = (BonsDeTravauxPresenter) getPresenter();
        return presenter.isEtatTravauxTermineChecked();
    }

    //region cycle de vie
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onStart runs after this and reads mesBT from shared preferences again, replacing the
        // restored mesBT value. The restored search text is kept.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("mesBT"))
                mesBT = savedInstanceState.getBoolean("mesBT");

            if (savedInstanceState.containsKey("searchText"))
                searchTextFromScan = savedInstanceState.getString("searchText");
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        outState.putBoolean("mesBT", mesBT);
        outState.putString("searchText", searchTextFromScan);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The items are captured first because the changeCursor calls below return false without
        // searchMenuItem.
        searchMenuItem = menu.findItem(R.id.menuItemSearch);
        mesBTMenuItem = menu.findItem(R.id.menuItemMesBT);

        // Reporte le texte issu du scan dans la recherche
        if (searchMenuItem != null && searchTextFromScan != null) {
            SearchView searchView = (SearchView)searchMenuItem.getActionView();
            boolean submit = true;
            // With submit true, the SearchView also submits the query. This happens on every menu
            // preparation while searchTextFromScan is non-null.
            searchView.setQuery(searchTextFromScan, submit);
        }

        if (mesBTMenuItem != null) {
            mesBTMenuItem.setChecked(mesBT);

            // recharger automatiquement le cursor si l'option MesBT a ete activee
            if (mesBT) {
                // The presenter takes the flag before the query runs. The reload keeps the current
                // list position.
                BonsDeTravauxPresenter presenter = (BonsDeTravauxPresenter)getPresenter();
                presenter.setMesBT(mesBT);
                changeCursor(false);
            }
            setMesBTListener();
        }

        if(isFilter){
            // If mesBT is also true, the list is queried twice during one preparation.
            changeCursor(true);//Lance le changement de cursor en repartant a zero
        }

        if (searchMenuItem != null)
            setSearchTextListener(searchMenuItem);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The preference is re-read on every start. The presenter may still be null here, so it is
        // only updated when present.
        mesBT = getAppliquerFiltreFromSharedPreferences();

        BonsDeTravauxPresenter presenter = (BonsDeTravauxPresenter) getPresenter();
        if (presenter != null)
            presenter.setMesBT(mesBT);
    }
    //endregion

    protected void setMesBTListener() {
        // Returning true marks the click as handled.
        mesBTMenuItem.setOnMenuItemClickListener(item -> {
            refreshList(item);
            return true;
        });
    }

    // Bascule le filtre "Mes BT" et recharge la liste ; annule la bascule si le rechargement echoue
    private void refreshList(MenuItem item) {

        // The menu item flips first, and mesBT and the presenter take the new value before
        // reloading.
        item.setChecked(!item.isChecked());
        BonsDeTravauxPresenter presenter = (BonsDeTravauxPresenter) getPresenter();
        mesBT = !mesBT;
        presenter.setMesBT(mesBT);

        // mesBT follows the item once the reload succeeds; otherwise mesBT, the presenter and the
        // item are put back to the previous value.
        if (changeCursor(true))
            mesBT = item.isChecked();
        else {
            mesBT = !mesBT;
            presenter.setMesBT(mesBT);
            item.setChecked(mesBT);
        }
    }

    /**
     * Returns false, leaving the adapter's cursor unchanged, when there is no search item, no
     * action view, or Mes BT is on without an agent. refreshList relies on that false to undo its
     * toggle.
     */
    private boolean changeCursor(boolean isResetPostion) {

        BonsDeTravauxPresenter presenter = (BonsDeTravauxPresenter)getPresenter();

        if (searchMenuItem == null)
            return false;

        View view = searchMenuItem.getActionView();
        if (view == null)
            return false;

        // Settings are loaded on every call. With mesBT on and AgentId 0, a cancelable dialog is
        // shown instead of querying.
        Parametres parametres = new SettingsRepository(getContext()).load();
        if (mesBT == true && parametres.AgentId == 0) {
            Context context = getContext();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(context.getString(R.string.aucunAgentNEstAssocieAVotreCompteUtilisateur));
            builder.setCancelable(true);
            builder.setNegativeButton(context.getString(R.string.annuler), (dialog, id) -> dialog.dismiss());
            builder.show();

            return false;
        }

        SearchView searchView = (SearchView)view;
        // A query equal to the literal text "null" is replaced by an empty string; any other text
        // is passed as typed.
        Cursor cursor = presenter.getCursorLoader().runQuery(searchView.getQuery().toString().equals("null") ? "" : searchView.getQuery());
        updateNumberResults(cursor);
        // Through the adapter's swapCursor override, this also posts a CursorEvent on the default
        // EventBus.
        getListAdapter().changeCursor(cursor);
        // Only when a reset is asked does the presenter set the start position from the new
        // cursor.
        if (isResetPostion)
            presenter.setStartPosition(cursor);

        return true;
    }

    private boolean getAppliquerFiltreFromSharedPreferences(){

        // Without an attached activity there are no preferences to read, so the filter is treated
        // as off.
        if (getActivity() == null)
            return false;

        boolean appliquerFiltre = false;

        SharedPreferences sharedPref = getActivity().getSharedPreferences("SHARED_PREF_VIEW", Context.MODE_PRIVATE);
        appliquerFiltre =  sharedPref.getBoolean("SHARED_PREF_APPLIQUER_FILTRE_MES", false);

        return appliquerFiltre;
    }

    @Override
    public void onTriChoose(TypeTri typeTri) {
        new BonsDeTravauxTable();
        new TiersTable();
        new PrioritesTable();
        new PatrimoinesTable();

        String column = null;
        // Every TypeTri case listed in the sort sheet has a column. Any other value leaves column
        // null, and the non-date branch then does nothing.
        switch (typeTri) {
            case Date:
                column = "DateProgrammeeDebut";
                break;
            case Equipement:
                column = "CompleteText";
                break;
            case Atelier:
                column = "Nom";
                break;
            case Priorite:
                column = "Libelle";
                break;
            case TypeActivite:
                column = "TypeActivite";
                break;
            case EtatDesTravaux:
                column = "EtatTravaux";
                break;
            case Description:
                column = "DescriptionDesTravaux";
                break;
            case ServiceGestionnaire:
                column = "ServiceGestionnaire";
                break;
        }
        // The Date sort restores both date columns and the dates binder. Example: after an Atelier
        // sort, the tail "Libelle, Nom" becomes "Libelle, DateProgrammeeDebut, DateProgrammeeFin".
        // Any other sort collapses the dates into the single sort column, shown as text in the
        // start-date view.
        if (typeTri == TypeTri.Date) {
            simpleCursorAdapter.changeLibelleViewBinderDates(column, "DateProgrammeeFin");
            simpleCursorAdapter.setViewBinder( new DatesProgrammeesViewBinder(column, "DateProgrammeeFin", "EtatEntite", R.id.bons_de_travaux_row_textViewPasDeDate));

            changeCursor(true);
        } else {
            if (!TextUtils.isEmpty(column)) {
                simpleCursorAdapter.changeLibelleViewBinder(column);
                simpleCursorAdapter.setViewBinder(new StringViewBinder(column, R.id.bons_de_travaux_row_textViewDateProgrammeeDebut, R.id.bons_de_travaux_row_textViewPasDeDate));

                changeCursor(true);
            }
        }
    }
    @Override
    public void onChangeOrder() {
        // Reloads from the start once the sort direction has changed.
        changeCursor(true);
    }

    //region TRI

    /**
     * Retourne le dernier TypeTri enregistre (Date par defaut)
     * @return
     */
    private TypeTri getLastTypeTri(){
        // Reads the same preference key given to the sort sheet, falling back to Date's name. A
        // null result is handled by the caller.
        SharedPreferences sharedPref = getContext().getSharedPreferences("SHARED_PREF_FILTRES", Context.MODE_PRIVATE);
        String lastTri = sharedPref.getString("DERNIER_TRI_BONS_TRAVAUX", TypeTri.Date.getName());
        TypeTri typeTri = TypeTri.getValueOf(lastTri);
        return typeTri;
    }
    //endregion
}
