/*
 * Drives the list of tasks for one TypeTache (Batiment, EspaceVert or Voirie) and picks the
 * matching activities, repository and cursor loader. It also keeps the list's selection and menu
 * in step. A saved FiltreComplet for tasks is loaded at construction, and again when the filter
 * screen returns OK. Its map may point to a FiltreEtatsTravaux row that holds the checked
 * work-state values. setFilterEtatTravaux creates that row on demand and saves the choice, the
 * is*Checked methods read it back, and onDestroy deletes the row once it no longer restricts
 * anything. The isFilter flag comes from the checkboxes, the intent or the last-used-filter
 * preference, and is handed to each new cursor loader.
 */
package weltafen.atal.presenters.travaux.taches;

import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.contracts.views.ICheckableListView;
import weltafen.atal.contracts.views.IView;
import weltafen.atal.data.CursorLoader;
import weltafen.atal.data.TravauxCursorLoader;
import weltafen.atal.data.filtres.database.DatabaseFiltre;
import weltafen.atal.data.filtres.models.FiltreComplet;
import weltafen.atal.data.filtres.models.FiltreEtatsTravaux;
import weltafen.atal.data.filtres.models.TypeFiltre;
import weltafen.atal.data.filtres.models.TypeFiltreComplet;
import weltafen.atal.data.models.EtatDesTravaux;
import weltafen.atal.data.models.Fonction;
import weltafen.atal.data.models.TypeTache;
import weltafen.atal.data.repositories.RepositoryBase;
import weltafen.atal.data.repositories.TachesRepository;
import weltafen.atal.data.tables.TachesTable;
import weltafen.atal.presenters.ListCursorPresenter;
import weltafen.atal.presenters.RequestCodes;
import weltafen.atal.utils.UpdateMenuEvent;
import weltafen.atal.views.travaux.taches.NewTacheBatimentActivity;
import weltafen.atal.views.travaux.taches.NewTacheEspaceVertActivity;
import weltafen.atal.views.travaux.taches.NewTacheVoirieActivity;
import weltafen.atal.views.travaux.taches.ReadOnlyTacheBatimentActivity;
import weltafen.atal.views.travaux.taches.ReadOnlyTacheEspaceVertActivity;
import weltafen.atal.views.travaux.taches.ReadOnlyTacheFragment;
import weltafen.atal.views.travaux.taches.ReadOnlyTacheVoirieActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Pair;
import android.view.Menu;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class TachesPresenter extends ListCursorPresenter {

    /**
     * Fixed at construction; selects the Fonction, the repository and the new-item activity.
     */
    private final TypeTache typeTache;

    /**
     * Read only when getCursorLoader builds a loader, so it must be set before the list is
     * (re)loaded.
     */
    private boolean mesTaches = false;

    /**
     * Stays null until setMenu is called; while null, selecting an item posts no menu update.
     */
    private Menu menu = null;

    private String searchQuery = null;

    /**
     * True when the list should be restricted; passed to each new TravauxCursorLoader.
     */
    private boolean isFilter = false;

    private final DatabaseFiltre dbFiltre;

    /**
     * Loaded in the constructor and after a successful filter result; every filter method except
     * onDestroy dereferences it without a null check.
     */
    private FiltreComplet filtreComplet = null;
    /**
     * Cached state filter row; null means not loaded yet or cleared, and
     * getListEtatsTravauxChecked reloads it lazily from the map.
     */
    private FiltreEtatsTravaux filtreEtatsTravaux = null;

    public TachesPresenter(IActivity activity, TypeTache typeTache)
    {
        super(activity);

        this.typeTache = typeTache;

        // Any TypeTache other than Batiment or EspaceVert maps to TachesVoirie.
        this.setFonction(typeTache == TypeTache.Batiment ? Fonction.TachesBatiment : typeTache == TypeTache.EspaceVert ? Fonction.TachesEspaceVert : Fonction.TachesVoirie);

        dbFiltre = DatabaseFiltre.getInstance(getContext());

        // Loaded here so that filtreComplet is ready before setIsFilterFromIntent or the checkbox
        // queries run.
        loadFiltreComplet();
    }

    @Override
    protected Class<?> getNewItemActivityClass() {

        // Any type other than Batiment or EspaceVert falls through to the Voirie activity.
        return
            typeTache == TypeTache.Batiment ? NewTacheBatimentActivity.class :
            typeTache == TypeTache.EspaceVert ? NewTacheEspaceVertActivity.class :
            NewTacheVoirieActivity.class;
    }

    @Override
    protected Class<?> getReadOnlyActivityClass() {

        Fonction fonction = getFonction();

        // Chooses from the current Fonction rather than typeTache, so a later setFonction changes
        // which read-only screen opens.
        return
            fonction == Fonction.TachesBatiment ?  ReadOnlyTacheBatimentActivity.class :
            fonction == Fonction.TachesEspaceVert ? ReadOnlyTacheEspaceVertActivity.class :
            ReadOnlyTacheVoirieActivity.class;
    }

    @Override
    protected Class<?> getReadOnlyFragmentClass() {
        return ReadOnlyTacheFragment.class;
    }

    @Override
    protected RepositoryBase createRepository() { return new TachesRepository(getContext(), typeTache); }

    @Override
    protected String getDateSortColumnName()
    {
        new TachesTable();
        return "Date";
    }

    @Override
    public CursorLoader getCursorLoader()
    {
        // Creates a fresh repository for each loader and captures mesTaches and isFilter as they
        // are at this call.
        return new TravauxCursorLoader(getContext(), createRepository(), this.mesTaches, isFilter);
    }

    public void setMesTaches(boolean mt)
    {
        this.mesTaches = mt;
    }

    public void setSearchQuery(String query)
    {
        this.searchQuery = query;
    }

    public String getSearchQuery() { return this.searchQuery; }

    public void setStartPosition(Cursor cursor)
    {
        // The pair holds the list position first and the item id second, matching the arguments of
        // onListItemClick.
        Pair<Integer, Long> startPosition = getStartPosition(cursor);

        if(startPosition != null)
        {
            for(IView view : getViews())
            {
                if(view instanceof ICheckableListView)
                {
                    ICheckableListView listView = (ICheckableListView)view;

                    listView.setItemChecked(startPosition.first);
                }
            }

            // On tablets the start item is also opened, as if it had been clicked.
            if(isTablet()) onListItemClick(startPosition.first, startPosition.second);
        }
    }

    @Override
    protected void onItemSelected(int position, long id)
    {
        super.onItemSelected(position, id);

        // Posts on the default EventBus so the menu can be refreshed for the new selection.
        if(menu != null) EventBus.getDefault().post(new UpdateMenuEvent(this.menu));
    }

    // Les actions du menu

    public void setMenu(Menu menu)
    {
        this.menu = menu;
    }

    public void setFilterEtatTravaux(boolean checkBoxEtatTravauxPasCommence, boolean checkBoxEtatTravauxEnCours, boolean checkBoxEtatTravauxTermine) {
        // Filtering is on unless all three boxes are checked; for example, with only EnCours
        // unchecked isFilter becomes true.
        isFilter = !checkBoxEtatTravauxPasCommence || !checkBoxEtatTravauxEnCours || !checkBoxEtatTravauxTermine;

        // Creates or loads the state filter row when none is cached or the map has no entry for
        // it, so filtreEtatsTravaux is non-null below.
        if (filtreEtatsTravaux == null || !filtreComplet.getMapString().containsKey(TypeFiltre.Etat_des_travaux)) {
            initFiltreCompletEtatsTravaux();
        }

        List<Long> listItem = new ArrayList<>();
        if (checkBoxEtatTravauxPasCommence) {
            listItem.add(Long.valueOf(EtatDesTravaux.PasCommence.getValue()));
        }

        if (checkBoxEtatTravauxEnCours) {
            listItem.add(Long.valueOf(EtatDesTravaux.EnCours.getValue()));
        }

        if (checkBoxEtatTravauxTermine) {
            listItem.add(Long.valueOf(EtatDesTravaux.Termine.getValue()));
        }

        // An empty list would be read back by the is*Checked methods as every state checked;
        // storing Aucun keeps all three unchecked.
        if (listItem.size() == 0) {
            // Aucun état coché : on filtre sur l'état Aucun
            listItem.add(Long.valueOf(EtatDesTravaux.Aucun.getValue()));
        }

        filtreEtatsTravaux.setListItem(listItem);

        // Persisted immediately, so the choice survives even if onDestroy is never reached.
        saveFiltreEtatTravaux();
    }

    private void initFiltreCompletEtatsTravaux() {
        // Reuses the row the map points to when it exists; otherwise inserts a new row linked by
        // globalFiltreId and records its id in the map.
        Map<TypeFiltre, Long> localMap = filtreComplet.getMapString();
        filtreEtatsTravaux = null;

        if (localMap.containsKey(TypeFiltre.Etat_des_travaux)) {
            Long idEtatsTravaux = localMap.get(TypeFiltre.Etat_des_travaux);
            if (idEtatsTravaux != null) {
                filtreEtatsTravaux = dbFiltre.filtreEtatsTravauxDAO().getFiltre(idEtatsTravaux);
            }
        }

        if (filtreEtatsTravaux == null) {
            FiltreEtatsTravaux filtre = new FiltreEtatsTravaux();
            filtre.globalFiltreId = filtreComplet.id;
            filtre.name = TypeFiltre.Etat_des_travaux.getName();

            long id = dbFiltre.filtreEtatsTravauxDAO().insertFiltre(filtre);

            // Re-read after the insert so the cached object carries the generated id.
            filtreEtatsTravaux = dbFiltre.filtreEtatsTravauxDAO().getFiltre(id);

            localMap.put(TypeFiltre.Etat_des_travaux, filtreEtatsTravaux.id);
            filtreComplet.setMapItemString(localMap);

            // The updated map is saved on the FiltreComplet so the link to the new row persists.
            dbFiltre.filtreCompletDAO().updateFiltre(filtreComplet);
        }
    }

    private void saveFiltreEtatTravaux() {
        Map<TypeFiltre, Long> localMap = filtreComplet.getMapString();

        // Nothing is saved when the map has no state entry; setFilterEtatTravaux relies on the
        // init step to add it.
        if (!localMap.containsKey(TypeFiltre.Etat_des_travaux)) {
            return;
        }

        Long idEtatsTravaux = localMap.get(TypeFiltre.Etat_des_travaux);

        // When the map has no id or a different one, the cached row is inserted and the map is
        // pointed at it; otherwise the existing row is updated in place.
        if (idEtatsTravaux == null || idEtatsTravaux.longValue() != filtreEtatsTravaux.id) {
            dbFiltre.filtreEtatsTravauxDAO().insertFiltre(filtreEtatsTravaux);
            localMap.put(TypeFiltre.Etat_des_travaux, filtreEtatsTravaux.id);
            filtreComplet.setMapItemString(localMap);

            dbFiltre.filtreCompletDAO().updateFiltre(filtreComplet);
        } else {
            dbFiltre.filtreEtatsTravauxDAO().updateFiltre(filtreEtatsTravaux);
        }
    }

    /**
     * An empty result means no state filter is stored, which the is*Checked methods treat as every
     * state checked.
     */
    private List<Long> getListEtatsTravauxChecked() {
        Map<TypeFiltre, Long> localMap = filtreComplet.getMapString();
        if (!localMap.containsKey(TypeFiltre.Etat_des_travaux)) {
            return new ArrayList<>();
        }

        if (filtreEtatsTravaux == null && localMap.containsKey(TypeFiltre.Etat_des_travaux)) {
            Long idEtatsTravaux = localMap.get(TypeFiltre.Etat_des_travaux);
            if (idEtatsTravaux != null) {
                filtreEtatsTravaux = dbFiltre.filtreEtatsTravauxDAO().getFiltre(idEtatsTravaux);
            }
        }

        if (filtreEtatsTravaux == null) {
            return new ArrayList<>();
        }

        return filtreEtatsTravaux.getListItem();
    }

    public boolean isEtatTravauxEnCoursChecked() {
        // With no stored states this returns true, so a fresh screen shows all boxes checked.
        if (getListEtatsTravauxChecked().size() == 0) return true;

        return getListEtatsTravauxChecked().contains((long) EtatDesTravaux.EnCours.getValue());
    }

    public boolean isEtatTravauxPasCommenceChecked() {
        if (getListEtatsTravauxChecked().size() == 0) return true;

        return getListEtatsTravauxChecked().contains((long) EtatDesTravaux.PasCommence.getValue());
    }

    public boolean isEtatTravauxTermineChecked() {
        if (getListEtatsTravauxChecked().size() == 0) return true;

        return getListEtatsTravauxChecked().contains((long) EtatDesTravaux.Termine.getValue());
    }

    public void setIsFilter(boolean isFilter) {
        this.isFilter = isFilter;
    }

    public Boolean getIsFilter() {
        return this.isFilter;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) throws NoSuchMethodException, IOException, IllegalAccessException, InvocationTargetException {
        // Only RequestCodes.FILTRES with RESULT_OK reloads the filter, and this happens before the base
        // class handles the result.
        if (requestCode == RequestCodes.FILTRES && resultCode == Activity.RESULT_OK) {
            loadFiltreComplet();
            // Clearing the cache forces the next state query to reload from the refreshed map.
            filtreEtatsTravaux = null;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setIsFilterFromIntent(Intent intent) {
        // The caller may force filtering through the boolean "search" extra.
        boolean searchHasValue = intent != null && intent.hasExtra("search");

        isFilter = searchHasValue && intent.getBooleanExtra("search", true);

        if (!isFilter) {
            // When the intent does not request filtering, the saved filter is applied only if the
            // user preference asks for it.
            isFilter = appliquerDernierFiltreUtilise();
        }
    }

    public boolean appliquerDernierFiltreUtilise() {
        SharedPreferences prefs = getContext().getSharedPreferences("SHARED_PREF_VIEW", Context.MODE_PRIVATE);
        // Both conditions are required: the preference must be on and the stored filter map must
        // hold at least one entry.
        return prefs.getBoolean("SHARED_PREF_APPLIQUER_DERNIER_FILTRE_UTILISE", false) && filtreComplet.getMapString().size() > 0;
    }

    private void loadFiltreComplet() {
        // Always reads the single FiltreComplet kept for TypeFiltreComplet.Taches.
        filtreComplet = dbFiltre.filtreCompletDAO().getFiltreComplet(TypeFiltreComplet.Taches.getId());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // filtreComplet may be null here if loading found nothing; there is nothing to clean up
        // then.
        if (filtreComplet == null) return;

        Map<TypeFiltre, Long> localMap = filtreComplet.getMapString();
        if (!localMap.containsKey(TypeFiltre.Etat_des_travaux)) return;
        if (filtreEtatsTravaux == null) return;

        List<Long> listItem = filtreEtatsTravaux.getListItem();

        // Only a list that restricts nothing is removed: size 3 means all states checked, and size
        // 0 means none stored. A list holding only Aucun (size 1) is kept.
        if (listItem.size() != 0 && listItem.size() != 3) return;

        // Plus de filtre, il faut supprimer le filtre de la table
        localMap.remove(TypeFiltre.Etat_des_travaux);
        filtreComplet.setMapItemString(localMap);

        dbFiltre.filtreCompletDAO().updateFiltre(filtreComplet);
        // The map entry is removed and saved before the row is deleted, so the FiltreComplet never
        // points at a deleted row.
        dbFiltre.filtreEtatsTravauxDAO().deleteFiltre(filtreEtatsTravaux);

        filtreEtatsTravaux = null;
    }
}
