/*
 * Opens one saved filter for editing. onCreate reads the filter type id and the filter id from the
 * intent and leaves at once if either is missing. Otherwise it sets the presenter's main activity
 * class from the "CLASS" extra, loads the filter by id, installs it as the presenter's new filter,
 * and adds the fragment that getClassFragment maps to the type id.
 */
package weltafen.atal.views.filtres;

import weltafen.atal.contracts.presenters.IFilterPresenter;
import weltafen.atal.contracts.presenters.IPresenter;
import weltafen.atal.data.filtres.models.FiltreComplet;
import weltafen.atal.data.filtres.models.TypeFiltreComplet;
import weltafen.atal.presenters.common.FiltrePresenter;
import weltafen.atal.presenters.common.FiltresPresenter;
import weltafen.atal.views.AtalActivity;
import weltafen.atal.views.filtres.bt.BonsDeTravauxFiltreFragment;
import weltafen.atal.views.filtres.df.DFFiltreFragment;
import weltafen.atal.views.filtres.interventions.InterventionsFiltreFragment;
import weltafen.atal.views.filtres.or.OrdresDeReparationsFiltreFragment;
import weltafen.atal.views.filtres.patrimoines.PatrimoinesFiltreFragment;
import weltafen.atal.views.filtres.taches.TachesFiltreFragment;
import weltafen.atal.views.travaux.taches.TachesBatimentActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

public class FiltreEditActivity extends
        AtalActivity {

    /**
     * Both keys are filled by FiltreBaseListFragment.getIntentToEdit.
     */
    public final static String KEY_TYPE_FILTRE_COMPLET = "KEY_TYPE_FILTRE_COMPLET";
    public final static String KEY_ID_FILTRE_COMPLET = "KEY_ID_FILTRE_COMPLET";
    /**
     * Null until onCreate reads the intent, so getClassFragment returns null before then.
     */
    private Integer typeFiltreCompletId;
    private Class<?> mainClassTache; // classe principale de la tache une fois un filtre constitué...

    @Override
    protected IPresenter createPresenter() {
        return new FiltrePresenter(this, this, mainClassTache);
    }

    @Override
    protected IFilterPresenter getPresenter() {
        return (IFilterPresenter) super.getPresenter();
    }

    @Override
    protected void addPresenters() {
        super.addPresenters();
        // A FiltresPresenter is registered alongside the main FiltrePresenter.
        addPresenters(new FiltresPresenter(this, this, mainClassTache));
    }

    /**
     * Resolves the class named by the "CLASS" extra and falls back to TachesBatimentActivity when
     * there is no intent, no extras, or any exception. For example, with no "CLASS" extra,
     * getString gives null, Class.forName throws, and the fallback is returned.
     */
    private Class<?> getMainClassTaches(Intent intent) {
        if (intent!=null && intent.getExtras()!=null) {
            try {
                intent.getExtras().getString("CLASS");
                return Class.forName(intent.getExtras().getString("CLASS"));
            }
            catch (Exception e) {
                e.toString();
                return TachesBatimentActivity.class;
            }
        }
        else	return TachesBatimentActivity.class;
    }
    @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // En fonction du type de filtre, créé l'objet adéquat
            Intent intent = getIntent();
            // A default of -1 marks an extra that was not supplied.
            typeFiltreCompletId = intent.getIntExtra(KEY_TYPE_FILTRE_COMPLET, -1);
            long idFiltre = intent.getLongExtra(KEY_ID_FILTRE_COMPLET, -1);

            // Without both ids there is nothing to edit, so the activity navigates back and skips
            // all presenter setup.
            if ((typeFiltreCompletId == -1) || (idFiltre==-1))
            {   
                onBackNavigating();  
                return;
            }
            // The main activity class is set before the filter is loaded and installed.
            getPresenter().setMainClassActivity(getMainClassTaches(intent));
            FiltreComplet filtre = getPresenter().getFiltreComplet(idFiltre);
            getPresenter().setNewFiltreComplet (filtre);

            // An unknown type id gives no fragment, so the activity shows no editor.
            if (getClassFragment() != null) {
                addFragment(savedInstanceState,
                        getClassFragment());
            }
        }

    @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            // Returning false keeps this activity from showing an options menu.
            return false;
        }

    protected Class<? extends FiltreBaseFragment> getClassFragment() {
        if (typeFiltreCompletId == null) return null;
        // The Integer field is unboxed for each comparison, so type ids are compared by value.
        if (typeFiltreCompletId  == TypeFiltreComplet.BT.getId())
            return BonsDeTravauxFiltreFragment.class;
        if (typeFiltreCompletId  == TypeFiltreComplet.INT.getId())
            return InterventionsFiltreFragment.class;
        if (typeFiltreCompletId  == TypeFiltreComplet.OR.getId())
            return OrdresDeReparationsFiltreFragment.class;
        if (typeFiltreCompletId  == TypeFiltreComplet.Taches.getId())
            return TachesFiltreFragment.class;
        if (typeFiltreCompletId  == TypeFiltreComplet.Patrimoines.getId())
            return PatrimoinesFiltreFragment.class;
        if (typeFiltreCompletId == TypeFiltreComplet.DF.getId()) return DFFiltreFragment.class;
        return null;
    }
}
