/*
 * Lists supply requests ("DF") from a cursor and starts the screens that create them, one start
 * method per TypeVentil. The saved DF filter is read from the filter database when the presenter
 * is built and again when the filter screen returns RESULT_OK. The isFilter flag comes from the
 * launching intent, or else from the last-used-filter preference, and is then passed to each new
 * cursor loader. Selecting a list item also posts a menu refresh once a menu has been set.
 */
package weltafen.atal.presenters.demandes_fournitures;

import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.contracts.views.ICheckableListView;
import weltafen.atal.contracts.views.IView;
import weltafen.atal.data.CursorLoader;
import weltafen.atal.data.TravauxCursorLoader;
import weltafen.atal.data.filtres.database.DatabaseFiltre;
import weltafen.atal.data.filtres.models.FiltreComplet;
import weltafen.atal.data.filtres.models.TypeFiltreComplet;
import weltafen.atal.data.models.Fonction;
import weltafen.atal.data.models.TypeVentil;
import weltafen.atal.data.repositories.DemandeFournitureRepository;
import weltafen.atal.data.repositories.RepositoryBase;
import weltafen.atal.presenters.ListCursorPresenter;
import weltafen.atal.presenters.RequestCodes;
import weltafen.atal.utils.UpdateMenuEvent;
import weltafen.atal.views.demandes_fournitures.NewDemandeDeFournitureActivity;
import weltafen.atal.views.demandes_fournitures.ReadOnlyDemandeDeFournitureActivity;
import weltafen.atal.views.demandes_fournitures.ReadOnlyDemandeDeFournitureTabFragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.greenrobot.eventbus.EventBus;

public class DemandesDeFournituresPresenter extends ListCursorPresenter {
    /**
     * Read by getCursorLoader each time a loader is built, so it must be set before the list is
     * loaded.
     */
    private boolean isFilter = false;
    private FiltreComplet filtreComplet = null;
    /**
     * Stays null until setMenu is called, and while null no menu refresh event is posted.
     */
    private Menu menu = null;
    private String searchQuery = null;
    private final DatabaseFiltre dbFiltre;

    public DemandesDeFournituresPresenter(IActivity activity) {
        super(activity);
        setFonction(Fonction.DemandeFournitureStock);
        // Must be assigned before loadFiltreComplet below, which reads it.
        dbFiltre = DatabaseFiltre.getInstance(getContext());
        // Loads the filter now so that filtreComplet is never null when
        // appliquerDernierFiltreUtilise reads it.
        loadFiltreComplet();
    }

    @Override
    protected RepositoryBase createRepository() {
        return new DemandeFournitureRepository(getContext());
    }

    public void startDFSurBT() {
        startDFSurStock(getIntent(), TypeVentil.BonDeTravaux);
    }

    public void startDFSurOR() {
        startDFSurStock(getIntent(), TypeVentil.ORV);
    }

    public void startDFSurMagasin() {
        startDFSurStock(getIntent(), TypeVentil.Magasin);
    }

    public void startDFSurService() {
        startDFSurStock(getIntent(), TypeVentil.Service);
    }

    private Intent getIntent() {
        return new Intent(getContext(), NewDemandeDeFournitureActivity.class);
    }

    public void setIsFilter(boolean isFilter) {
        this.isFilter = isFilter;
    }

    public boolean getIsFilter() {
        return this.isFilter;
    }

    /**
     * Each creation screen opens in create mode (isEdit false), and the ventilation type is passed
     * as its int value so the new screen can tell the four start methods apart.
     */
    private void startDFSurStock(Intent intent, TypeVentil typeVentil) {
        Bundle b = new Bundle();
        b.putBoolean("isEdit", false);
        b.putInt("typeVentil", typeVentil.getValue());
        intent.putExtras(b);

        getActivityHelper().startActivity(intent);
    }

    @Override
    protected Class<?> getNewItemActivityClass() {
        return NewDemandeDeFournitureActivity.class;
    }

    @Override
    protected Class<?> getReadOnlyActivityClass() {
        return ReadOnlyDemandeDeFournitureActivity.class;
    }

    @Override
    protected Class<?> getReadOnlyFragmentClass() { return ReadOnlyDemandeDeFournitureTabFragment.class; }

    @Override
    public CursorLoader getCursorLoader() {
        // A new repository and loader are built on each call, so they use whatever isFilter holds
        // at that moment.
        return new TravauxCursorLoader(getContext(), createRepository(), false, isFilter);
    }

    public void setStartPosition(Cursor cursor) {
        // A null pair means there is no start position, and then nothing is checked or opened.
        Pair<Integer, Long> startPosition = getStartPosition(cursor);
        if (startPosition != null) {
            for (IView v : getViews()) {
                if (v instanceof ICheckableListView) {
                    ((ICheckableListView) v).setItemChecked(startPosition.first);
                }
            }
            // Only on a tablet is the item also opened, as if it had been clicked.
            if (this.isTablet()) {
                onListItemClick(startPosition.first, startPosition.second);
            }
        }
    }

    @Override
    protected void onItemSelected(int position, long id) {
        super.onItemSelected(position, id);
        if (menu != null) {
            EventBus.getDefault().post(new UpdateMenuEvent(menu));
        }
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }

    public void setSearchQuery (String query) { this.searchQuery = query; }

    public String getSearchQuery () { return this.searchQuery; }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) throws NoSuchMethodException, IOException, IllegalAccessException, InvocationTargetException {

        // RequestCodes.FILTRES with RESULT_OK reloads the saved DF filter before the base class handles
        // the result, so later filter checks see the new criteria.
        if (requestCode == RequestCodes.FILTRES && resultCode == Activity.RESULT_OK) {
            loadFiltreComplet();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setIsFilterFromIntent(Intent intent){
        // An intent with search=true gives true, and search=false or no extra gives false. Either
        // false case then goes on to the last-used-filter check below.
        boolean isFilter = false;

        if (intent != null) {
            if (intent.hasExtra("search")) {
                isFilter = true;

                // Gestion du cas où la recherche est annulée. Si tel est le cas, on vérifie s'il faut appliquer le dernier filtre utilisé
                if (!intent.getBooleanExtra("search", true)) {
                    isFilter = false;
                }
            }
        }

        this.isFilter = isFilter;

        // For example, with no "search" extra, the preference set and a saved filter of two
        // entries, isFilter ends up true.
        if (!isFilter) {
            this.isFilter = appliquerDernierFiltreUtilise();
        }
    }

    public boolean appliquerDernierFiltreUtilise() {
        SharedPreferences preferences = getContext().getSharedPreferences("SHARED_PREF_VIEW", Context.MODE_PRIVATE);
        boolean appliquerDernierFiltreUtilise = preferences.getBoolean("SHARED_PREF_APPLIQUER_DERNIER_FILTRE_UTILISE", false);
        // True only when the preference is on and the saved DF filter has at least one entry, so
        // an empty saved filter never turns filtering on.
        return appliquerDernierFiltreUtilise && this.filtreComplet.getMapString().size() > 0;
    }

    private void loadFiltreComplet()
    {

        // Replaces the in-memory filter with the stored DF-type filter.
        this.filtreComplet = this.dbFiltre.filtreCompletDAO().getFiltreComplet(TypeFiltreComplet.DF.getId());
    }
}
