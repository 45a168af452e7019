/*
 * Drives a cursor-backed list of bons de travaux with a saved filter on the work state. The filter
 * lives in a FiltreComplet row loaded for TypeFiltreComplet.BT, whose map links each TypeFiltre to
 * a sub-filter id. The Etat_des_travaux entry points to a FiltreEtatsTravaux row holding the
 * checked state values. setFilterEtatTravaux writes that row and the is*Checked methods read it
 * back. onActivityResult reloads the filter when the filter screen returns OK, and onDestroy
 * deletes a state filter that keeps none or all three states. The mesBT and isFilter flags are
 * passed to each new TravauxCursorLoader, so they must be set before the loader is built.
 */
package weltafen.atal.presenters.travaux.bons_de_travaux;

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
import weltafen.atal.data.repositories.BonsDeTravauxRepository;
import weltafen.atal.data.repositories.RepositoryBase;
import weltafen.atal.data.tables.BonsDeTravauxTable;
import weltafen.atal.presenters.ListCursorPresenter;
import weltafen.atal.presenters.RequestCodes;
import weltafen.atal.utils.UpdateMenuEvent;
import weltafen.atal.views.travaux.bons_de_travaux.NewBonDeTravauxActivity;
import weltafen.atal.views.travaux.bons_de_travaux.ReadOnlyBonDeTravauxActivity;
import weltafen.atal.views.travaux.bons_de_travaux.ReadOnlyBonDeTravauxFragment;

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

public class BonsDeTravauxPresenter extends ListCursorPresenter {

    private boolean mesBT = false;
    private String searchQuery = null;
    private Menu menu = null;
    private boolean isFilter = false;
    private FiltreComplet filtreComplet = null;
    private FiltreEtatsTravaux filtreEtatsTravaux = null;
    private final DatabaseFiltre dbFiltre;

    public BonsDeTravauxPresenter(IActivity activity){
        super(activity);
        setFonction(Fonction.BonsDeTravaux);

        // dbFiltre must be assigned before loadFiltreComplet, which queries it.
        dbFiltre = DatabaseFiltre.getInstance(getContext());
        loadFiltreComplet();
    }

    @Override
    protected Class<?> getNewItemActivityClass() {
        return NewBonDeTravauxActivity.class;
    }

    @Override
    protected Class<?> getReadOnlyActivityClass() {
        return ReadOnlyBonDeTravauxActivity.class;
    }

    @Override
    protected Class<?> getReadOnlyFragmentClass() {
        return ReadOnlyBonDeTravauxFragment.class;
    }

    @Override
    protected RepositoryBase createRepository() {
        return new BonsDeTravauxRepository(getContext());
    }

    @Override
    protected String getDateSortColumnName() {
        new BonsDeTravauxTable();
        return "DateProgrammeeDebut";
    }

    @Override
    public CursorLoader getCursorLoader(){
        // A new repository is created and the current mesBT and isFilter values are captured each
        // time; later flag changes need a new loader.
        return new TravauxCursorLoader(getContext(), createRepository(), mesBT, isFilter);
    }

    public void setMesBT(boolean mbt){
        this.mesBT = mbt;
    }

    public void setSearchQuery(String searchQuery){
        this.searchQuery = searchQuery;
    }

    public String getSearchQuery(){
        return this.searchQuery;
    }

    public void setStartPosition(Cursor cursor){
        // The pair holds the list position first and the row id second; null means there is
        // nothing to preselect.
        Pair<Integer, Long> position = getStartPosition(cursor);
        if (position != null){
            // Select item in view
            for (IView view : getViews()){
                // Only checkable list views can show the selection; other registered views are
                // skipped.
                if (view instanceof ICheckableListView){
                    ICheckableListView listView = (ICheckableListView) view;
                    listView.setItemChecked(position.first);
                }
            }

            // Open fragment on tablet
            if (this.isTablet()){
                // On a tablet the click is simulated so the detail fragment opens next to the
                // list.
                onListItemClick(position.first, position.second);
            }
        }
    }

    @Override
    protected void onItemSelected(int position, long id){
        super.onItemSelected(position, id);

        // No event is posted until setMenu has supplied a menu; subscribers then refresh that menu
        // for the new selection.
        if (menu != null) {
            EventBus.getDefault().post(new UpdateMenuEvent(menu));
        }
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }

    public void setIsFilter(boolean isFilter){
        this.isFilter = isFilter;
    }

    public Boolean getIsFilter(){
        return this.isFilter;
    }

    /**
     * Reuses the sub-filter row named by the map when it exists. Otherwise it creates a new row
     * tied to filtreComplet.id, reads it back to get its id, stores that id in the map and saves
     * filtreComplet.
     */
    private void initFiltreCompletEtatsTravaux(){
        Map<TypeFiltre, Long> map = filtreComplet.getMapString();

        // This is cleared first so a row from an earlier filter is never kept when the map has no
        // valid id.
        filtreEtatsTravaux = null;
        if(map.containsKey(TypeFiltre.Etat_des_travaux)){
            Long filtreId = map.get(TypeFiltre.Etat_des_travaux);
            if(filtreId != null){
                filtreEtatsTravaux = dbFiltre.filtreEtatsTravauxDAO().getFiltre(filtreId);
            }
        }

        if(filtreEtatsTravaux == null){
            filtreEtatsTravaux = new FiltreEtatsTravaux();
            filtreEtatsTravaux.globalFiltreId = filtreComplet.id;
            filtreEtatsTravaux.name = TypeFiltre.Etat_des_travaux.getName();

            long id = dbFiltre.filtreEtatsTravauxDAO().insertFiltre(filtreEtatsTravaux);
            // The row is re-read by the id returned from the insert, so the in-memory object
            // carries its database id before that id is put in the map.
            filtreEtatsTravaux = dbFiltre.filtreEtatsTravauxDAO().getFiltre(id);
            map.put(TypeFiltre.Etat_des_travaux, filtreEtatsTravaux.id);
            filtreComplet.setMapItemString(map);
            dbFiltre.filtreCompletDAO().updateFiltre(filtreComplet);
        }
    }

    public void setFilterEtatTravaux(boolean pasCommence, boolean enCours, boolean termine) {
        // The list counts as filtered unless all three boxes are checked. For example, (true,
        // true, false) gives true, (true, true, true) gives false, and (false, false, false) gives
        // true.
        isFilter = !pasCommence || !enCours || !termine;

        // A sub-filter is set up when none is loaded yet or when the map has lost its entry, for
        // example after onDestroy removed it.
        if (filtreEtatsTravaux == null || !filtreComplet.getMapString().containsKey(TypeFiltre.Etat_des_travaux)) {
            initFiltreCompletEtatsTravaux();
        }

        // Each checked box adds its EtatDesTravaux numeric value as a Long; no box checked leaves
        // the list empty.
        List<Long> listEtatsTravaux = new ArrayList<>();
        if (pasCommence) {
            listEtatsTravaux.add(Long.valueOf(EtatDesTravaux.PasCommence.getValue()));
        }
        if (enCours) {
            listEtatsTravaux.add(Long.valueOf(EtatDesTravaux.EnCours.getValue()));
        }
        if (termine) {
            listEtatsTravaux.add(Long.valueOf(EtatDesTravaux.Termine.getValue()));
        }

        filtreEtatsTravaux.setListItem(listEtatsTravaux);

        saveFiltreEtatTravaux();
    }

    /**
     * Lazily loads the sub-filter named by the map. It returns an empty list when the map has no
     * state entry or when the row cannot be found.
     */
    private List<Long> getListEtatsTravauxChecked(){
        Map<TypeFiltre, Long> map = filtreComplet.getMapString();

        if (!map.containsKey(TypeFiltre.Etat_des_travaux)) {
            return new ArrayList<>();
        }

        if(filtreEtatsTravaux == null && map.containsKey(TypeFiltre.Etat_des_travaux)){
            Long filtreId = map.get(TypeFiltre.Etat_des_travaux);
            if(filtreId != null){
                filtreEtatsTravaux = dbFiltre.filtreEtatsTravauxDAO().getFiltre(filtreId);
            }
        }

        if (filtreEtatsTravaux == null){
            return new ArrayList<>();
        }

        return filtreEtatsTravaux.getListItem();
    }

    public boolean isEtatTravauxEnCoursChecked() {
        // An empty list means no state filter is applied, so every box is shown as checked.
        if (getListEtatsTravauxChecked().size() == 0){
            return true;
        }
        return getListEtatsTravauxChecked().contains((long)EtatDesTravaux.EnCours.getValue());
    }

    public boolean isEtatTravauxPasCommenceChecked() {
        if (getListEtatsTravauxChecked().size() == 0){
            return true;
        }
        return getListEtatsTravauxChecked().contains((long)EtatDesTravaux.PasCommence.getValue());
    }

    public boolean isEtatTravauxTermineChecked() {
        if (getListEtatsTravauxChecked().size() == 0){
            return true;
        }
        return getListEtatsTravauxChecked().contains((long)EtatDesTravaux.Termine.getValue());
    }

    private void saveFiltreEtatTravaux(){
        Map<TypeFiltre, Long> map = filtreComplet.getMapString();

        // Nothing is saved without a map entry; setFilterEtatTravaux calls
        // initFiltreCompletEtatsTravaux first, which adds one.
        if(!map.containsKey(TypeFiltre.Etat_des_travaux)){
            return;
        }

        Long filtreId = map.get(TypeFiltre.Etat_des_travaux);
        // When the map already points at this row it is updated in place. Otherwise the row is
        // inserted and the map entry and filtreComplet are pointed at filtreEtatsTravaux.id.
        if(filtreId != null && filtreId == filtreEtatsTravaux.id){
            dbFiltre.filtreEtatsTravauxDAO().updateFiltre(filtreEtatsTravaux);
        }
        else{
            dbFiltre.filtreEtatsTravauxDAO().insertFiltre(filtreEtatsTravaux);
            map.put(TypeFiltre.Etat_des_travaux, filtreEtatsTravaux.id);
            filtreComplet.setMapItemString(map);
            dbFiltre.filtreCompletDAO().updateFiltre(filtreComplet);
        }
    }

    @Override
    public void setIsFilterFromIntent(Intent intent){
        boolean isSearch = false;
        // The search mode is only on when the "search" extra is present and true. A missing extra
        // or search=false leaves it off.
        if (intent != null && intent.hasExtra("search")){
            isSearch = true;

            if (!intent.getBooleanExtra("search", true)){
                isSearch = false;
            }
        }

        isFilter = isSearch;

        // Without a search, the last filter used is applied only if the preference allows it and a
        // filter exists.
        if (!isFilter) {
            // Appliquer le filtre qui a été utilisé en dernier, s'il existe et si la mémoire est activé
            isFilter = appliquerDernierFiltreUtilise();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)  throws NoSuchMethodException, IOException, IllegalAccessException, InvocationTargetException {
        // RequestCodes.FILTRES returning RESULT_OK means the filter may have changed elsewhere. It is
        // reloaded before the superclass handles the result.
        if (requestCode == RequestCodes.FILTRES && resultCode == Activity.RESULT_OK){
            // Reload le filtre
            loadFiltreComplet();
            // The sub-filter is cleared so the next read reloads it through the freshly loaded
            // filtreComplet.
            filtreEtatsTravaux = null;
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    public boolean appliquerDernierFiltreUtilise(){
        SharedPreferences sharedPref = getContext().getSharedPreferences("SHARED_PREF_VIEW", Context.MODE_PRIVATE);
        // The preference defaults to false when it is absent. An empty filter map also returns
        // false, since there is nothing to reapply.
        return sharedPref.getBoolean("SHARED_PREF_APPLIQUER_DERNIER_FILTRE_UTILISE", false) && filtreComplet.getMapString().size() > 0;
    }

    /**
     * Reload le filtre complet, à appeler lorsque l'on revient sur l'activité pour prendre en compte les modifs possible du filtre
     */
    private void loadFiltreComplet(){
        filtreComplet = dbFiltre.filtreCompletDAO().getFiltreComplet(TypeFiltreComplet.BT.getId());
    }

    @Override
    public void onDestroy() {
        // The superclass cleanup runs first; the filter tidy-up follows and only touches the
        // database.
        super.onDestroy();

        if (filtreComplet != null) {
            Map<TypeFiltre, Long> map = filtreComplet.getMapString();
            if (map.containsKey(TypeFiltre.Etat_des_travaux)) {
                if (filtreEtatsTravaux != null) {
                    List<Long> listEtatsTravaux = filtreEtatsTravaux.getListItem();
                    // Si aucun filtre d'état des travaux ou si tous les filtres d'état des travaux sont cochées, aucun sens d'avoir un filtre d'état des travaux
                    if (listEtatsTravaux.size() == 0 || listEtatsTravaux.size() == 3) {
                        map.remove(TypeFiltre.Etat_des_travaux);
                        filtreComplet.setMapItemString(map);
                        // The map is saved without its state entry before the sub-filter row is
                        // deleted, so filtreComplet never points at a deleted row.
                        dbFiltre.filtreCompletDAO().updateFiltre(filtreComplet);

                        dbFiltre.filtreEtatsTravauxDAO().deleteFiltre(filtreEtatsTravaux);
                        // Clearing the field makes a later setFilterEtatTravaux create a fresh
                        // sub-filter through initFiltreCompletEtatsTravaux.
                        filtreEtatsTravaux = null;
                    }
                }
            }
        }
    }
}
