/*
 * Shows the list of interventions and keeps the user's filter on the state of the works (not
 * started, in progress, finished) as database records. The constructor loads the saved complete
 * filter for interventions. That filter's map links each filter type to the id of a filter row,
 * and the state filter row is looked up through it, created on demand, updated when the user picks
 * states, and removed in onDestroy when it no longer narrows anything. The isFilter flag is set
 * from the intent, from the saved preference or from the chosen states, and is read each time a
 * cursor loader is built. Selecting an item posts the stored menu on the EventBus so subscribers
 * can refresh it.
 */
package weltafen.atal.presenters.travaux.interventions;

import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.contracts.views.ICheckableListView;
import weltafen.atal.contracts.views.IView;
import weltafen.atal.data.CursorLoader;
import weltafen.atal.data.filtres.database.DatabaseFiltre;
import weltafen.atal.data.filtres.models.FiltreComplet;
import weltafen.atal.data.filtres.models.FiltreEtatsTravaux;
import weltafen.atal.data.filtres.models.TypeFiltre;
import weltafen.atal.data.filtres.models.TypeFiltreComplet;
import weltafen.atal.data.models.EtatDesTravaux;
import weltafen.atal.data.models.Fonction;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.data.repositories.InterventionsRepository;
import weltafen.atal.data.repositories.PatrimoinesRepository;
import weltafen.atal.data.repositories.RepositoryBase;
import weltafen.atal.data.tables.InterventionsCursorLoader;
import weltafen.atal.presenters.ListCursorPresenter;
import weltafen.atal.presenters.RequestCodes;
import weltafen.atal.utils.UpdateMenuEvent;
import weltafen.atal.views.travaux.interventions.NewInterventionActivity;
import weltafen.atal.views.travaux.interventions.ReadOnlyInterventionActivity;
import weltafen.atal.views.travaux.interventions.ReadOnlyInterventionFragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Pair;
import android.view.Menu;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * List presenter for interventions; filtreComplet must be loaded before any state-filter method
 * runs, because those methods read its map without a null check.
 */
public class InterventionsPresenter extends ListCursorPresenter {
    /**
     * Passed to each new InterventionsCursorLoader, so a change only affects queries run after it.
     */
    private boolean isFilter = false;
    private String searchQuery = null;
    private final DatabaseFiltre dbFiltre;
    private FiltreComplet filtreComplet = null;
    /**
     * Cache of the state filter row whose id is stored under Etat_des_travaux in filtreComplet's
     * map; null until it is first read or created, and again after a filter reload or deletion.
     */
    private FiltreEtatsTravaux filtreEtatsTravaux = null;
    /**
     * Set by the view; while null, selecting an item posts no UpdateMenuEvent.
     */
    private Menu menu = null;

    public InterventionsPresenter(IActivity activity) {
        super(activity);
        setFonction(Fonction.Interventions);
        dbFiltre = DatabaseFiltre.getInstance(getContext());
        // Runs after dbFiltre is assigned because the lookup goes through it.
        loadFiltreComplet();
    }

    @Override
    protected Class<?> getNewItemActivityClass() {
        return NewInterventionActivity.class;
    }

    @Override
    protected Class<?> getReadOnlyActivityClass() {
        return ReadOnlyInterventionActivity.class;
    }

    @Override
    protected Class<?> getReadOnlyFragmentClass() {
        return ReadOnlyInterventionFragment.class;
    }

    @Override
    protected RepositoryBase createRepository() {
        return new InterventionsRepository(getContext());
    }

    public void setIsFilter(boolean isFilter) {
        this.isFilter = isFilter;
    }

    public Boolean getIsFilter() {
        return isFilter;
    }

    public void setSearchQuery(String query) {
        this.searchQuery = query;
    }

    public String getSearchQuery() {
        return this.searchQuery;
    }

    /**
     * Uses the superclass's start position (list position, item id) to check that row in every
     * checkable view, and also opens it on a tablet.
     */
    public void setStartPosition(Cursor items) {
        Pair<Integer, Long> startPosition = getStartPosition(items);
        if (startPosition != null) {
            for (IView view : getViews()) {
                if (view instanceof ICheckableListView)
                    ((ICheckableListView) view).setItemChecked(startPosition.first);
            }
            if (isTablet()) onListItemClick(startPosition.first, startPosition.second);
        }
    }

    /**
     * A new loader and repository are built on every call, so each query picks up the isFilter
     * value current at that moment.
     */
    @Override
    public CursorLoader getCursorLoader() {
        return new InterventionsCursorLoader(getContext(), createRepository(), isFilter);
    }

    @Override
    public Cursor runQuery(CharSequence constraint) {
        return getCursorLoader().runQuery(constraint);
    }

    public HashMap<Long, Patrimoine> getAllPatrimoines() {
        return new PatrimoinesRepository(getContext()).getAllPatrimoine();
    }

    @Override
    protected void onItemSelected(int position, long id) {
        super.onItemSelected(position, id);
        // TachePresenter subscribes to UpdateMenuEvent and calls onPrepareOptionsMenu with this
        // menu.
        if (menu != null) EventBus.getDefault().post(new UpdateMenuEvent(menu));
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }

    /**
     * Reloads the state filter row from the id in the map. If there is no id, or no row is found,
     * it inserts a new row tied to filtreComplet.id and reads it back by the returned id. It then
     * writes that id into the map and saves filtreComplet, so the map and the cache point to the
     * same row.
     */
    private void initFiltreCompletEtatsTravaux() {
        final Map<TypeFiltre, Long> data = filtreComplet.getMapString();
        filtreEtatsTravaux = null;
        if(data.containsKey(TypeFiltre.Etat_des_travaux)) {
            Long filtreId = data.get(TypeFiltre.Etat_des_travaux);
            if(filtreId != null) filtreEtatsTravaux = dbFiltre.filtreEtatsTravauxDAO().getFiltre(filtreId);
        }
        if(filtreEtatsTravaux == null) {
            FiltreEtatsTravaux newFiltre = new FiltreEtatsTravaux();
            newFiltre.globalFiltreId = filtreComplet.id;
            newFiltre.name = TypeFiltre.Etat_des_travaux.getName();
            long id = dbFiltre.filtreEtatsTravauxDAO().insertFiltre(newFiltre);
            filtreEtatsTravaux = dbFiltre.filtreEtatsTravauxDAO().getFiltre(id);
            data.put(TypeFiltre.Etat_des_travaux, filtreEtatsTravaux.id);
            filtreComplet.setMapItemString(data);
            dbFiltre.filtreCompletDAO().updateFiltre(filtreComplet);
        }
    }

    /**
     * Example: (true, false, true) sets isFilter to true and stores [PasCommence, Termine]. All
     * three true sets isFilter to false. All three false stores only Aucun, so the list is never
     * left empty by this method.
     */
    public void setFilterEtatTravaux(boolean pasCommenceSelected, boolean enCoursSelected, boolean termineSelected) {
        isFilter = !pasCommenceSelected || !enCoursSelected || !termineSelected;

        // The key can be missing even when the cache is set, for example after onDestroy removed
        // it, so the row is re-created and rebound first.
        if(filtreEtatsTravaux == null || !filtreComplet.getMapString().containsKey(TypeFiltre.Etat_des_travaux)) {
            initFiltreCompletEtatsTravaux();
        }

        List<Long> enumEtatsTravauxList = new ArrayList<>();

        if(pasCommenceSelected) enumEtatsTravauxList.add((long)EtatDesTravaux.PasCommence.getValue());
        if(enCoursSelected) enumEtatsTravauxList.add((long)EtatDesTravaux.EnCours.getValue());
        if(termineSelected) enumEtatsTravauxList.add((long)EtatDesTravaux.Termine.getValue());
        if(enumEtatsTravauxList.size() == 0) enumEtatsTravauxList.add((long)EtatDesTravaux.Aucun.getValue());

        filtreEtatsTravaux.setListItem(enumEtatsTravauxList);

        saveFiltreEtatTravaux();
    }

    /**
     * Updates the row when the map already points at the cached id. Otherwise it inserts the
     * cached row and rebinds the map to its id. When the map has no Etat_des_travaux key, nothing
     * is written.
     */
    private void saveFiltreEtatTravaux() {
        Map<TypeFiltre, Long> data = filtreComplet.getMapString();
        if(!data.containsKey(TypeFiltre.Etat_des_travaux)) return;
        else {
            Long filtreId = data.get(TypeFiltre.Etat_des_travaux);
            if(filtreId != null && filtreId == filtreEtatsTravaux.id) dbFiltre.filtreEtatsTravauxDAO().updateFiltre(filtreEtatsTravaux);
            else {
                dbFiltre.filtreEtatsTravauxDAO().insertFiltre(filtreEtatsTravaux);
                data.put(TypeFiltre.Etat_des_travaux, filtreEtatsTravaux.id);
                filtreComplet.setMapItemString(data);
                dbFiltre.filtreCompletDAO().updateFiltre(filtreComplet);
            }
        }
    }

    /**
     * Returns the stored state values, filling the cache from the map's id when it is null. It
     * returns an empty list when the map has no key or no row matches.
     */
    private List<Long> getListEtatsTravauxChecked() {
        Map<TypeFiltre, Long> data = filtreComplet.getMapString();
        if(!data.containsKey(TypeFiltre.Etat_des_travaux)) return new ArrayList<>();
        else {
            if (filtreEtatsTravaux == null && data.containsKey(TypeFiltre.Etat_des_travaux)) {
                Long filtreId = data.get(TypeFiltre.Etat_des_travaux);
                if (filtreId != null) filtreEtatsTravaux = dbFiltre.filtreEtatsTravauxDAO().getFiltre(filtreId);
            }
            if (filtreEtatsTravaux == null) return new ArrayList<>();
            else {
                return filtreEtatsTravaux.getListItem();
            }
        }
    }

    /**
     * An empty list means no state filter, so each of these three checks reports its box as
     * checked.
     */
    public boolean isEtatTravauxEnCoursChecked() {
        if(getListEtatsTravauxChecked().size() == 0) return true;
        else return getListEtatsTravauxChecked().contains((long)EtatDesTravaux.EnCours.getValue());
    }

    public boolean isEtatTravauxPasCommenceChecked() {
        if(getListEtatsTravauxChecked().size() == 0) return true;
        else return getListEtatsTravauxChecked().contains((long)EtatDesTravaux.PasCommence.getValue());
    }

    public boolean isEtatTravauxTermineChecked() {
        if(getListEtatsTravauxChecked().size() == 0) return true;
        else return getListEtatsTravauxChecked().contains((long)EtatDesTravaux.Termine.getValue());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) throws NoSuchMethodException, IOException, IllegalAccessException, InvocationTargetException {
        // Only RequestCodes.FILTRES with RESULT_OK reloads filtreComplet; the cached filtreEtatsTravaux
        // is dropped and read again from the map.
        if(requestCode == RequestCodes.FILTRES && resultCode == Activity.RESULT_OK) {
            // On recharge le filtre complet :
            loadFiltreComplet();
            filtreEtatsTravaux = null;
        }
        // Runs for every request code, after any filter reload.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setIsFilterFromIntent(Intent intent) {
        // True only when the "search" extra is present and true. A missing extra or a null intent
        // gives false.
        boolean isFilter = intent != null && intent.hasExtra("search") && intent.getBooleanExtra("search", true);
        this.isFilter = isFilter;

        // Sinon, on applique le dernier filtre utilisé si l'option est cochée :
        if(!isFilter) this.isFilter = appliquerDernierFiltreUtilise();
    }

    public boolean appliquerDernierFiltreUtilise() {
        // Applies the last filter only if the preference is set (default false) and the complete
        // filter holds at least one filter type.
        return getContext().getSharedPreferences("SHARED_PREF_VIEW", Context.MODE_PRIVATE).getBoolean("SHARED_PREF_APPLIQUER_DERNIER_FILTRE_UTILISE", false) && filtreComplet.getMapString().size() > 0;
    }

    private void loadFiltreComplet() {
        // Always the complete filter of type INT. Any cached filtreEtatsTravaux may belong to the
        // previous map, which is why onActivityResult clears it after this call.
        filtreComplet = dbFiltre.filtreCompletDAO().getFiltreComplet(TypeFiltreComplet.INT.getId());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(filtreComplet != null) {
            Map<TypeFiltre, Long> data = filtreComplet.getMapString();
            if (data.containsKey(TypeFiltre.Etat_des_travaux)) {
                if (filtreEtatsTravaux != null) {
                    List<Long> list = filtreEtatsTravaux.getListItem();
                    // Zero values, or all three states selected, do not narrow the list. In that
                    // case the map entry and the row are both deleted so the saved filter does not
                    // count as active.
                    if(list.size() == 0 || list.size() == 3) {
                        data.remove(TypeFiltre.Etat_des_travaux);
                        filtreComplet.setMapItemString(data);
                        dbFiltre.filtreCompletDAO().updateFiltre(filtreComplet);
                        dbFiltre.filtreEtatsTravauxDAO().deleteFiltre(filtreEtatsTravaux);
                        filtreEtatsTravaux = null;
                    }
                }
            }
        }
    }
}
