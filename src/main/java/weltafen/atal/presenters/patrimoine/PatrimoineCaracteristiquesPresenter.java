/*
 * Drives the characteristics screen of one Patrimoine. It loads the entity through the base form
 * presenter and exposes its characteristic values, which are handled by the element or the
 * equipment repositories depending on typePatrimoine. It decides which options-menu items are
 * visible from the entity type, the user's Action rights and the selection mode of the tab
 * fragment, and carries out the chosen menu actions: creating child elements, showing reading
 * history, starting work orders, editing observations across the hierarchy, archiving, deleting
 * and opening attachments. onCreate must run first because it builds the repositories and settings
 * that most methods use. selectedValeurCaracteristique is set by the views, and menu is remembered
 * by onPrepareOptionsMenu for later refreshes.
 */
package weltafen.atal.presenters.patrimoine;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IPiecesJointesSupport;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.contracts.views.IClickCursor;
import weltafen.atal.data.models.Action;
import weltafen.atal.data.models.ConfigurationApplication;
import weltafen.atal.data.models.ElementValeurCaractListe;
import weltafen.atal.data.models.ElementValeurCaracteristique;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.Equipement;
import weltafen.atal.data.models.EquipementValeurCaractListe;
import weltafen.atal.data.models.EquipementValeurCaracteristique;
import weltafen.atal.data.models.Fonction;
import weltafen.atal.data.models.MenuId;
import weltafen.atal.data.models.ParametreConfigApplication;
import weltafen.atal.data.models.Parametres;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.data.models.PatrimoineElementDeclaratif;
import weltafen.atal.data.models.PieceJointe;
import weltafen.atal.data.models.TypeAction;
import weltafen.atal.data.models.TypePatrimoine;
import weltafen.atal.data.models.TypeScanPatrimoineRFID;
import weltafen.atal.data.models.ValeurCaracteristique;
import weltafen.atal.data.repositories.ActionsRepository;
import weltafen.atal.data.repositories.CategoriesCaracteristiqueRepository;
import weltafen.atal.data.repositories.ElementValeurCaractListeRepository;
import weltafen.atal.data.repositories.ElementValeursCaracteristiquesRepository;
import weltafen.atal.data.repositories.ElementsDeclaratifsRepository;
import weltafen.atal.data.repositories.EquipementValeurCaractListeRepository;
import weltafen.atal.data.repositories.EquipementValeursCaracteristiquesRepository;
import weltafen.atal.data.repositories.EquipementsRepository;
import weltafen.atal.data.repositories.EtatsPatrimoineRepository;
import weltafen.atal.data.repositories.MenusRepository;
import weltafen.atal.data.repositories.PatrimoineElementDeclaratifRepository;
import weltafen.atal.data.repositories.PatrimoinesRepository;
import weltafen.atal.data.repositories.SettingsRepository;
import weltafen.atal.data.tables.ElementsDeclaratifsTable;
import weltafen.atal.presenters.FormPresenterBase;
import weltafen.atal.utils.FilenameUtils;
import weltafen.atal.utils.MimeTypeUtils;
import weltafen.atal.views.patrimoine.EditPatrimoineActivity;
import weltafen.atal.views.patrimoine.ElementDeclaratifCursorAdapter;
import weltafen.atal.views.patrimoine.caracteristiques.CaracteristiquesReleveRecyclerViewAdapter;
import weltafen.atal.views.patrimoine.caracteristiques.EditPatrimoineCaracteristiquesActivity;
import weltafen.atal.views.patrimoine.caracteristiques.EditPatrimoineCaracteristiquesTabFragment;
import weltafen.atal.views.patrimoine.caracteristiques.ElementValeurCaracteristiqueReleveRecyclerViewAdapter;
import weltafen.atal.views.patrimoine.caracteristiques.EquipementValeurCaracteristiqueReleveRecyclerViewAdapter;
import weltafen.atal.views.patrimoine.caracteristiques.ReadOnlyPatrimoineCaracteristiquesActivity;
import weltafen.atal.views.patrimoine.releves_fluides.ReleveFluideNewActivity;
import weltafen.atal.views.travaux.bons_de_travaux.NewBonDeTravauxActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PatrimoineCaracteristiquesPresenter extends FormPresenterBase<PatrimoinesRepository, Patrimoine> implements IPiecesJointesSupport {

    /**
     * Folder where attachment files are looked for. It is null until the first onFileLocalLoaded
     * call, which fills it through findGoodRepertory.
     */
    private File repertoire;
    /**
     * Only stored and returned through getQuery and setQuery; nothing else in this class reads it.
     */
    private String query;

    /**
     * Chains to the plain constructor and then stores the flag. onStarting reloads the entity on
     * every start when this flag is set.
     */
    public PatrimoineCaracteristiquesPresenter(IActivity activity, boolean isReadOnly)
    {
        this(activity);
        setReadOnly(isReadOnly);
    }

    public PatrimoineCaracteristiquesPresenter(IActivity activity) {
        super(activity);
    }

    /**
     * Built in onCreate. The loading and synchronizing methods also replace edctRepository and
     * eqctRepository with fresh instances, so these fields may change after onCreate.
     */
    private CategoriesCaracteristiqueRepository categoriesCaracteristiqueRepository;
    private ElementValeursCaracteristiquesRepository edctRepository;
    private EquipementValeursCaracteristiquesRepository eqctRepository;
    private EquipementsRepository equipementsRepository;
    private EtatsPatrimoineRepository etatsPatrimoineRepository;
    /**
     * Loaded in onCreate. While it is null, the NFC methods fall back to NumeroPatrimoine1 as the
     * scan type.
     */
    public Parametres settings;
    /**
     * Last menu seen by onPrepareOptionsMenu or setMenu; archivePatrimoine prepares this menu
     * again so the archive items swap.
     */
    private Menu menu;


    /**
     * Single characteristic value chosen in the views. The Relevé and work-order items depend on
     * it, and onActivityResult falls back to its patrimoineId when no entity is loaded.
     */
    public ValeurCaracteristique selectedValeurCaracteristique = null;
    /**
     * Request code for starting the work-order screen; onActivityResult only reacts to this code.
     */
    static final int BT_RAPIDE = 1;

    @Override
    protected PatrimoinesRepository createRepository() {
        return new PatrimoinesRepository(getContext());
    }

    /**
     * Needs eqctRepository, which onCreate creates, so this must not be called before onCreate.
     */
    public EquipementValeurCaracteristique getEquipementVCLoaded(long id)
    {
        return eqctRepository.load(id,true);
    }

    public ElementValeurCaracteristique getElementVCLoaded(long id)
    {
        return edctRepository.load(id,true);
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }

    /**
     * Only an Element can be deleted, and only when canCreateElement allows it; every other type,
     * and a missing entity, give false.
     */
    @Override
    protected boolean canDelete() {
        if(entity != null) {
            if (entity.typePatrimoine == TypePatrimoine.Element) {
                return canCreateElement();
            }
        }
        return false;
    }

    public Activity getPublicActivity() {
        return (Activity)getActivity();
    }

    /**
     * Looks through the fragments of the editing activity for the tab fragment. It gives null for
     * any other activity, including the read-only one, so every caller checks for null before
     * reading selection state.
     */
    public EditPatrimoineCaracteristiquesTabFragment getTabFragment()
    {
        Activity activity = getPublicActivity();
        if(activity instanceof EditPatrimoineCaracteristiquesActivity)
        {
            for(Fragment f : ((EditPatrimoineCaracteristiquesActivity)activity).getFragments())
            {
                if(f instanceof EditPatrimoineCaracteristiquesTabFragment)
                {
                    return (EditPatrimoineCaracteristiquesTabFragment)f;
                }
            }
        }
        return null;
    }

    /**
     * Returns null while no entity is loaded; otherwise the categories are filtered by the
     * entity's typePatrimoine.
     */
    public Cursor getCategoriesDeCaracteristiques() {
        Patrimoine patrimoine = getEntity();
        if (patrimoine == null) return null;

        return categoriesCaracteristiqueRepository.getCursor(patrimoine.typePatrimoine);
    }

    public Patrimoine getPatrimoine() {
        return getEntity();
    }

    /**
     * True only when the field chosen as NFC scan type holds text. The settings lookup below
     * repeats the one in getTypeScanNFC, so both give the same type. Example: scan type
     * CodeAnalytique with codeAnalytique "" makes isEmpty true, and the method returns false. Any
     * other scan type returns false straight away. Both handled cases read entity, so one must be
     * loaded.
     */
    public boolean hasDataNFC() {
        TypeScanPatrimoineRFID typeScan = getTypeScanNFC();

        if(settings != null){
            ConfigurationApplication typeScanPatrimoine = settings.configApplication.get(ParametreConfigApplication.TypeScanPatrimoineRFID);

            if (typeScanPatrimoine != null) {
                typeScan = TypeScanPatrimoineRFID.fromValue(typeScanPatrimoine.valeurInt);
            }
        }

        // Holds "the field is empty"; it is inverted on return, so true means data exists.
        boolean returnCondition;

        switch (typeScan) {
            case NumeroPatrimoine1:
                returnCondition = TextUtils.isEmpty(this.entity.numeroPatrimoine1);
                break;
            case CodeAnalytique:
                returnCondition = TextUtils.isEmpty(this.entity.codeAnalytique);
                break;
            default:
                return false;
        }

        return !returnCondition;
    }

    /**
     * Defaults to NumeroPatrimoine1. The default is replaced only when settings exist and hold a
     * TypeScanPatrimoineRFID entry, whose valeurInt is mapped by fromValue.
     */
    private TypeScanPatrimoineRFID getTypeScanNFC() {

        TypeScanPatrimoineRFID typeScan = TypeScanPatrimoineRFID.NumeroPatrimoine1;

        if (settings != null)
        {
            ConfigurationApplication typeScanPatrimoine = settings.configApplication.get(ParametreConfigApplication.TypeScanPatrimoineRFID);

            if (typeScanPatrimoine != null) {
                typeScan = TypeScanPatrimoineRFID.fromValue(typeScanPatrimoine.valeurInt);
            }
        }

        return typeScan;
    }

    /**
     * Gives the text to write to the tag for the configured scan type. For any other type data
     * stays null, as it does when the chosen field is null.
     */
    public String buildDataWriteNFC() {

        String data = null;
        TypeScanPatrimoineRFID typeScan = getTypeScanNFC();

        switch (typeScan) {
            case NumeroPatrimoine1:
                data = this.entity.numeroPatrimoine1;
                break;
            case CodeAnalytique:
                data = this.entity.codeAnalytique;
                break;
        }

        return data;
    }

    public Equipement getEquipement(long id) {
        return equipementsRepository.load(id);
    }

    /**
     * Failures of the save are dropped here, so the caller cannot tell whether the location was
     * stored.
     */
    public void saveEquipementLocation(Equipement equipement) {
        try {
            equipementsRepository.save(equipement);
        } catch (Exception e) {
        }
    }

    /**
     * Categories are shown for every type except Element, and hidden when no entity is loaded.
     */
    public boolean isCategoriesVisible() {
        Patrimoine patrimoine = getEntity();
        if (patrimoine == null) return false;

        return patrimoine.typePatrimoine != TypePatrimoine.Element;
    }

    /**
     * Quantity is shown only for Element entities.
     */
    public boolean isQuantiteVisible() {
        Patrimoine patrimoine = getEntity();
        if (patrimoine == null) return false;

        return patrimoine.typePatrimoine == TypePatrimoine.Element;
    }

    /**
     * Visible only for an Element none of whose characteristics has a non-null identifiant. The
     * loop checks every value, and any single hit hides the field. Example: three values where
     * only the second has an identifiant give false. Every non-Element type gives false.
     */
    public boolean isIdentifiantVisible() {

        Patrimoine patrimoine = getEntity();
        if (patrimoine == null) return false;

        boolean isIndentifiantVisible = true;
        if (patrimoine.typePatrimoine == TypePatrimoine.Element) {
            Iterable<ValeurCaracteristique> valeursCaracteristiques = getValeursCaracteristiques();
            Iterator iterator = valeursCaracteristiques.iterator();
            while (iterator.hasNext()) {
                ValeurCaracteristique valeurCaracteristique = (ValeurCaracteristique) iterator.next();
                if(valeurCaracteristique.caracteristique.identifiant != null){
                    isIndentifiantVisible = false;
                }
            }
        } else {
            isIndentifiantVisible = false;
        }

        return isIndentifiantVisible;
    }

    /**
     * State is shown only for Element entities; getEtatsElementDeclaratif supplies its choices.
     */
    public boolean isEtatVisible() {
        Patrimoine patrimoine = getEntity();
        if (patrimoine == null) return false;

        return patrimoine.typePatrimoine == TypePatrimoine.Element;
    }

    public Patrimoine onElementCaracteristiqueLoading(Patrimoine pat)
    {
        // The task is started and then awaited with get(), so the calling thread blocks until
        // loading ends. A failure inside gives null, as does a failure of execute or get.
        AsyncTask task = new AsyncTask<Patrimoine, Void, Patrimoine>() {
        @Override   protected Patrimoine doInBackground(Patrimoine... params) {
        try {
            // Replaces the shared edctRepository field from the background thread, so later
            // callers use this new instance.
            edctRepository = new ElementValeursCaracteristiquesRepository(getContext());
            // Fetches this patrimoine's values as JSON; the next call uses that array to replace
            // the local rows.
            JsonArray elementValeurCaracteristique = edctRepository.getByPatrimoineId(params[0].id);
            edctRepository.synchronizationReplace(null, elementValeurCaracteristique); // Supprime les valeurs caractéristiques obsolètes de l'élément déclaratif

            // Reloads the related entities into the same object, so the loop below reads the
            // values just stored.
            PatrimoinesRepository pRep = createRepository();
            pRep.loadRelatedEntities(params[0]);

            for (ValeurCaracteristique vc : params[0].valeursCaracteristiques) {

                // Each value and each list entry is marked Unchanged before saving, so the freshly
                // fetched data is stored as already in step with the server.
                vc.entityState = EntityState.Unchanged;
                edctRepository.save((ElementValeurCaracteristique) vc);
                if (((ElementValeurCaracteristique) vc).elementValeurCaractListes != null && ((ElementValeurCaracteristique) vc).elementValeurCaractListes.size() > 0) {
                    ElementValeurCaractListeRepository evcl = new ElementValeurCaractListeRepository(getContext());
                    for(ElementValeurCaractListe iVcl : ((ElementValeurCaracteristique) vc).elementValeurCaractListes)
                    {
                        iVcl.entityState = EntityState.Unchanged;
                        evcl.save(iVcl);
                    }
                }
            }
            // Saves the patrimoine itself last. The same instance is then returned, so callers
            // keep their reference.
            pRep.save(params[0]);
        } catch (Exception e) {
            return null;
        }
        return params[0]; }
        @Override
        protected void onPostExecute(Patrimoine feed) {

        }
    };

    try {
        // The raw AsyncTask type makes the cast needed. Any exception from execute or get,
        // interruption included, falls through to return null.
        return (Patrimoine) task.execute(pat).get();
    } catch (Exception e) {
    }
        return null;
}

    public Patrimoine onEquipementCaracteristiqueLoading(Patrimoine pat)
    {
        // Same sequence as for elements but using the equipment repositories. A
        // NullPointerException is rethrown, get() wraps it, and the outer catch then returns null,
        // as the inner catch does for any other failure.
        AsyncTask task = new AsyncTask<Patrimoine, Void, Patrimoine>() {
            @Override   protected Patrimoine doInBackground(Patrimoine... params) {
                try {
                    // Replaces the shared eqctRepository field with a new instance, as the element
                    // variant does for edctRepository.
                    eqctRepository = new EquipementValeursCaracteristiquesRepository(getContext());
                    JsonArray equipementValeurCaracteristique = eqctRepository.getByPatrimoineId(params[0].id);
                    eqctRepository.synchronizationReplace(null, equipementValeurCaracteristique); // Supprime les valeurs caractéristiques obsolètes de l'équipement

                    PatrimoinesRepository pRep = createRepository();
                    pRep.loadRelatedEntities(params[0]);

                    // Each value is cast to EquipementValeurCaracteristique. A value of another
                    // class throws ClassCastException, which the generic catch turns into null.
                    for (ValeurCaracteristique vc : params[0].valeursCaracteristiques) {

                        vc.entityState = EntityState.Unchanged;
                        eqctRepository.save((EquipementValeurCaracteristique) vc);
                        if(((EquipementValeurCaracteristique) vc).equipementValeurCaractListes != null && ((EquipementValeurCaracteristique) vc).equipementValeurCaractListes.size()>0){
                            EquipementValeurCaractListeRepository evcl = new EquipementValeurCaractListeRepository(getContext());
                            for(EquipementValeurCaractListe iVcl : ((EquipementValeurCaracteristique) vc).equipementValeurCaractListes)
                            {
                                iVcl.entityState = EntityState.Unchanged;
                                evcl.save(iVcl);
                            }
                        }
                    }
                    pRep.save(params[0]);
                }

                catch (NullPointerException ne)
                {
                    throw ne;
                }

                catch (Exception e)
                {
                    return null;
                }
                return params[0]; }
            @Override
            protected void onPostExecute(Patrimoine feed) {

            }
        };

        try {
            return (Patrimoine) task.execute(pat).get();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Tells whether a server refresh can run without losing local work. It is false when the
     * entity is still Added or any value is Added or Modified. Example: one Modified value among
     * ten gives false. It is true when no entity is loaded or nothing is pending.
     */
    public boolean needsServerSync()
    {
        Patrimoine patrimoine = getEntity();
        if(patrimoine == null) return true;

        if (patrimoine.entityState == EntityState.Added) return false;

        if (patrimoine.valeursCaracteristiques != null) {
            Iterator iterator = patrimoine.valeursCaracteristiques.iterator();
            while (iterator.hasNext()) {
                ValeurCaracteristique valeurCaracteristique = (ValeurCaracteristique) iterator.next();
                if (valeurCaracteristique.entityState == EntityState.Added || valeurCaracteristique.entityState == EntityState.Modified) return false;
            }
        }

        return true;
    }

    /**
     * Deletes each local value one by one, ignoring failures, and then reloads them. The loading
     * methods return the same instance that was passed in, so the entity itself is refreshed.
     * Returns false when the reload fails.
     */
    public boolean synchronizeData()
    {
        // The entity's state is kept here and put back after the reload, so synchronizing does not
        // change whether the patrimoine itself counts as new or modified.
        Patrimoine patrimoine = getEntity();
        EntityState patState = patrimoine.entityState;
        try {
            if (patrimoine.typePatrimoine == TypePatrimoine.Element) {
                edctRepository = new ElementValeursCaracteristiquesRepository(getContext());
                // Each delete is wrapped on its own, so one failing value does not stop the others
                // from being removed before the reload.
                for (ValeurCaracteristique vc : patrimoine.valeursCaracteristiques) {
                    try {
                        edctRepository.delete((ElementValeurCaracteristique) vc);
                    } catch (Exception e) {
                    }
                }
                // Blocks until the background load ends; null means it failed.
                patrimoine = onElementCaracteristiqueLoading(patrimoine);
            } else {
                eqctRepository = new EquipementValeursCaracteristiquesRepository(getContext());
                for (ValeurCaracteristique vc : patrimoine.valeursCaracteristiques) {
                    try {
                        eqctRepository.delete((EquipementValeurCaracteristique) vc);
                    } catch (Exception e) {
                    }
                }
                patrimoine = onEquipementCaracteristiqueLoading(patrimoine);
            }
            if (patrimoine == null)
                return false;
            patrimoine.entityState = patState;
            return true;
        }
        catch (NullPointerException ne)
        {
            throw ne;
        }
        catch (Exception e) {
        }
        return false;
    }

    public Iterable<ValeurCaracteristique> getValeursCaracteristiques() {
        Patrimoine patrimoine = getEntity();
        if (patrimoine == null) return null;

        return patrimoine.valeursCaracteristiques;
    }

    /**
     * Reloads the patrimoine from the database and copies only numeroPatrimoine3, quantite,
     * etatPatrimoineId and the value list onto the current instance. Other in-memory fields of the
     * entity are kept. Returns null when no entity is loaded or the row is not found.
     */
    public Iterable<ValeurCaracteristique> refreshValeursCaracteristiquesFromDataBase() {

        Patrimoine oldPatrimoine = getEntity();
        if (oldPatrimoine == null) return null;

        PatrimoinesRepository pRep = new PatrimoinesRepository(getContext());
        Patrimoine newPatrimoine = pRep.load(oldPatrimoine.id, true);
        if (newPatrimoine == null) return null;

        oldPatrimoine.numeroPatrimoine3 = newPatrimoine.numeroPatrimoine3;
        oldPatrimoine.quantite = newPatrimoine.quantite;
        oldPatrimoine.etatPatrimoineId = newPatrimoine.etatPatrimoineId;
        oldPatrimoine.valeursCaracteristiques = newPatrimoine.valeursCaracteristiques;

        return oldPatrimoine.valeursCaracteristiques;
    }

    @Override
    protected  Class<?> getEditEntityActivityClass() { return EditPatrimoineCaracteristiquesActivity.class; }

    @Override
    protected void saveCurrentTab(Intent intent) {

        super.saveCurrentTab(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Bundle intent) {
        // The base onCreate runs first, then the repositories and settings are built; every method
        // that uses them depends on this having happened.
        super.onCreate(savedInstanceState, intent);

        Context context = getContext();

        categoriesCaracteristiqueRepository = new CategoriesCaracteristiqueRepository(context);
        edctRepository = new ElementValeursCaracteristiquesRepository(context);
        eqctRepository = new EquipementValeursCaracteristiquesRepository(context);

        SettingsRepository settingsRepository = new SettingsRepository(context);
        this.settings = settingsRepository.load();

        etatsPatrimoineRepository = new EtatsPatrimoineRepository(context);
        equipementsRepository = new EquipementsRepository(context);
    }

    @Override
    protected void save() throws IllegalArgumentException, SecurityException, IllegalAccessException,
            InvocationTargetException, NoSuchMethodException, IOException {
        // After the base save, numeroPatrimoine3 is appended once in brackets to text and the
        // entity is saved again. The contains check stops repeats. Example: text "Pompe" with
        // numeroPatrimoine3 "P12" becomes "Pompe (P12)", and the next save finds "P12" already
        // there and leaves it alone.
        super.save();
        if (this.entity.numeroPatrimoine3 != null && !this.entity.text.contains(this.entity.numeroPatrimoine3)) {
            this.entity.text += " (" + this.entity.numeroPatrimoine3 + ")";
            new PatrimoinesRepository(getContext()).save(this.entity);
        }
    }

    @Override
    public void onStart(Bundle intent) {

        super.onStart(intent);

        Patrimoine patrimoine = getEntity();
        if (patrimoine!= null) {
            // The screen title shows libelle and is only set when an entity is loaded.
            getActivityHelper().setTitle(patrimoine.libelle);
        }
    }

    @Override
    protected void onStarting()
    {
        // The entity is reloaded when none is loaded yet, and on every start in read-only mode so
        // the shown data is fresh. onLoaded is called only when loading gave an entity.
        if (entity == null || isReadOnly()) {
            entity = loadEntity();
            if (entity != null) {
                onLoaded(null);
            }
        }


    }

    public boolean onOptionsItemSelected(android.view.MenuItem item) {

        // The fragment is null outside the editing activity, and then the screen is never in
        // selection mode. Each handled item returns true; falling through returns false.
        EditPatrimoineCaracteristiquesTabFragment frag = getTabFragment();

        boolean inSelectionMode = false;
        if(frag != null)
        {
            inSelectionMode = frag.IsInSelectionMode;
        }

        if (item.getItemId() == R.id.menuItemLocate) {
            try {
                // Only an EspaceVert with a non-empty numeroPatrimoine1 builds a web address from
                // that number and opens it with ACTION_VIEW. When no app can open it, the stack
                // trace is printed and nothing else happens.
                Patrimoine patrimoine = getEntity();

                if (patrimoine != null && patrimoine.typePatrimoine == TypePatrimoine.EspaceVert
                        && patrimoine.numeroPatrimoine1 != null && patrimoine.numeroPatrimoine1.length() > 0) {
                    String uri = "https://cartes.ville.example/ev/index.html?_r=Arbre&_f.N° code arbre=" + patrimoine.numeroPatrimoine1;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));

                    getActivityHelper().startActivity(intent);
                }

            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        } else if (item.getItemId() == R.id.menuItemNew) {

            // Shows a dialog for adding a child element. The listed declarative elements belong to
            // the type of the nearest Batiment, EspaceVert, Voirie or Vehicule ancestor.
            Context context = getContext();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            ElementsDeclaratifsRepository elementDeclaratifsRepository = new ElementsDeclaratifsRepository(context);
            Cursor cursorElementsName = null;
            Patrimoine patrimoine = this.entity;
            PatrimoinesRepository patRepository = new PatrimoinesRepository(context);

            // On remonte l'arbre le plus haut pour trouver le début de l'arbre en type de (batiment/EV/Voirie/Vehicule) pour afficher et trier uniquement les éléments déclaratifs affectés à ce type
            while (patrimoine.typePatrimoine!=TypePatrimoine.Batiment && patrimoine.typePatrimoine!=TypePatrimoine.EspaceVert && patrimoine.typePatrimoine!=TypePatrimoine.Voirie && patrimoine.typePatrimoine!=TypePatrimoine.Vehicule){
                // Loads each parent in turn until the type is one of the four root types.
                patrimoine = patRepository.load(patrimoine.patrimoinePereId, false);
            }

            cursorElementsName = elementDeclaratifsRepository.getElementsCursor(patrimoine.typePatrimoine);

            // When the cursor has rows it goes to the dialog's adapter, which closes it later.
            // With no rows it is closed here and a message is shown instead.
            if (cursorElementsName.moveToFirst()) {
                builder.setView(buildViewElementDialog(patrimoine, cursorElementsName));
            } else {
                builder.setMessage(context.getString(R.string.aucunElementDeclaratifNEstAssocieACeTypeDePatrimoine));
                cursorElementsName.close();
            }

            builder.setCancelable(true);
            builder.setNegativeButton(context.getString(R.string.annuler), (di, i) -> {
                di.dismiss();
            });
            builder.show();
            return true;
        } else if (item.getItemId() == R.id.menuItemReleve) {

            // Shows the reading history of the selected value. The adapter class follows the
            // value's runtime class. refresh loads the rows before the count check, so an empty
            // history shows a message instead of a list. Nothing happens when no value is
            // selected.
            if (selectedValeurCaracteristique != null) {

                Context context = getContext();

                CaracteristiquesReleveRecyclerViewAdapter myAdapter;

                if (selectedValeurCaracteristique instanceof ElementValeurCaracteristique) {
                    myAdapter = new ElementValeurCaracteristiqueReleveRecyclerViewAdapter(context, selectedValeurCaracteristique.id, selectedValeurCaracteristique.caracteristique.typeValeurCaracteristique);
                } else {
                    myAdapter = new EquipementValeurCaracteristiqueReleveRecyclerViewAdapter(context, selectedValeurCaracteristique.id, selectedValeurCaracteristique.caracteristique.typeValeurCaracteristique);
                }

                RecyclerView recyclerView = new RecyclerView(context);
                recyclerView.setLayoutManager(new LinearLayoutManager(context));

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                myAdapter.refresh();
                if (myAdapter.getItemCount() > 0) {
                    recyclerView.setAdapter(myAdapter);
                    builder.setView(recyclerView);
                } else {
                    builder.setMessage(R.string.ilnyaaucunhistoriquepourcettecaracteristique);
                }

                builder.setCancelable(true);
                builder.setNegativeButton(context.getString(R.string.ok), (di, i) -> {
                    di.dismiss();
                });

                try {
                    // A failure to show the dialog is ignored.
                    builder.show();
                } catch (Exception e) {
                }

                return true;
            }
        } else if (item.getItemId() == R.id.menuItemBT) {
            // Outside selection mode the single selected value is used; in selection mode the
            // fragment's list is used. checkAndSaveData runs first so pending edits are stored. If
            // it fails, the branch falls through and the method returns false.
            if (!inSelectionMode) {
                if (selectedValeurCaracteristique != null) {
                    if (checkAndSaveData()) {
                        Context context = getContext();

                        // The id is checked after saving because a value without an id cannot be
                        // linked to a work order. Even without an id, true is still returned.
                        if (selectedValeurCaracteristique != null && selectedValeurCaracteristique.id != null) {
                            final Intent intent = new Intent(context, NewBonDeTravauxActivity.class);

                            // A single value is wrapped in a list so NewBonDeTravauxActivity gets
                            // the same extra type in both modes.
                            ArrayList<ValeurCaracteristique> selected = new ArrayList<>();
                            selected.add(selectedValeurCaracteristique);
                            intent.putExtra("VALEURS_CARACTERISTIQUE", selected);
                            boolean isEquipement = selectedValeurCaracteristique instanceof EquipementValeurCaracteristique;
                            intent.putExtra("ISEQUIPEMENT", isEquipement);
                            getActivityHelper().startActivityForResult(intent, BT_RAPIDE);
                        }

                        return true;
                    }
                }
            } else {
                // frag is not null here, since selection mode can only be true when a fragment was
                // found. ISEQUIPEMENT is taken from the first selected value alone.
                if (frag.SelectedValeurs != null && frag.SelectedValeurs.size() > 0) {
                    if (checkAndSaveData()) {
                        Context context = getContext();
                        final Intent intent = new Intent(context, NewBonDeTravauxActivity.class);

                        intent.putExtra("VALEURS_CARACTERISTIQUE", frag.SelectedValeurs);
                        boolean isEquipement = frag.SelectedValeurs.get(0) instanceof EquipementValeurCaracteristique;
                        intent.putExtra("ISEQUIPEMENT", isEquipement);
                        getActivityHelper().startActivityForResult(intent, BT_RAPIDE);

                        return true;
                    }
                }
            }
        } else if (item.getItemId() == R.id.menuItemObs) {

            // Observations exist only for Batiment, EspaceVert and Voirie, and are kept on the
            // equipment loaded with the patrimoine id. An autorise patrimoine gets the editable
            // dialog; any other gets a read-only text view with clickable links. Without an
            // equipment nothing is shown, but true is still returned.
            Patrimoine patrimoine = getPatrimoine();
            if (patrimoine != null && (patrimoine.typePatrimoine == TypePatrimoine.Batiment || patrimoine.typePatrimoine == TypePatrimoine.EspaceVert || patrimoine.typePatrimoine == TypePatrimoine.Voirie)) {

                Context context = getContext();

                EquipementsRepository eqRep = new EquipementsRepository(context);
                Equipement eqt = eqRep.load(patrimoine.id);

                if (eqt != null) {
                    if (patrimoine.autorise) {
                        AlertDialog.Builder builder = createBuilderEditObservations(eqt, patrimoine, eqRep);
                        try {
                            AlertDialog alert = builder.show();
                        } catch (Exception ee) {
                            ee.getMessage();
                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        TextView t = new TextView(getContext());
                        // The text view shows 15 to 30 centred lines and turns any web address,
                        // mail address or phone number in the observations into a link.
                        t.setAutoLinkMask(Linkify.ALL);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.CENTER;
                        t.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                        t.setSingleLine(false);
                        t.setMinLines(15);
                        t.setMaxLines(30);
                        t.setLayoutParams(params);
                        t.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                        t.setGravity(Gravity.CENTER);

                        t.setText(eqt.observations);
                        builder.setView(t);
                        builder.setCancelable(true);
                        builder.setPositiveButton(getContext().getString(R.string.ok), (di, i) -> {
                            di.dismiss();
                        });

                        try {
                            AlertDialog alert = builder.show();
                        } catch (Exception e) {
                        }
                    }
                }
            }
            return true;
        } else if (item.getItemId() == R.id.menuItemMultiSelect) {

            // Switches selection mode. Leaving it clears both the list and the single selection.
            // Entering it seeds the list with the current single selection unless that value is
            // already there. The fragment and the menu are then refreshed so the items match the
            // new mode.
            if (frag != null) {

                frag.IsInSelectionMode = !frag.IsInSelectionMode;

                if (!frag.IsInSelectionMode) {
                    frag.SelectedValeurs.clear();
                    selectedValeurCaracteristique = null;
                } else if (selectedValeurCaracteristique != null && !frag.SelectedValeurs.contains(selectedValeurCaracteristique)) {
                    frag.SelectedValeurs.add(selectedValeurCaracteristique);
                }

                frag.UpdateSelectionBand();
                frag.RefreshViews();

                RefreshMenu();

            }

            return true;
        } else if (item.getItemId() == R.id.menuItemDelete) {

            // A fresh copy is loaded, marked Deleted and saved. This screen then closes with
            // RESULT_OK and the parent's editing screen opens. On failure the error is shown and
            // the screen stays open.
            PatrimoinesRepository pRep = new PatrimoinesRepository(getContext());

            Patrimoine newPat = pRep.load(entity.id, false);

            newPat.entityState = EntityState.Deleted;

            try {
                pRep.save(newPat);
                finish(Activity.RESULT_OK);
                getActivityHelper().startActivity(EditPatrimoineActivity.class, this.entity.patrimoinePereId);
            } catch (Exception e) {
                getActivityHelper().showError(e);
            }
            return true;
        } else if (item.getItemId() == R.id.menuItemArchiver || item.getItemId() == R.id.menuItemDesarchiver) {

            // Archive and unarchive share one confirmation dialog; the flag records which item was
            // chosen and is passed to archivePatrimoine on yes.
            boolean archiver = item.getItemId() == R.id.menuItemArchiver;

            AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
            builder.setMessage(archiver ? getContext().getResources().getString(R.string.voulezVousVraimentArchiverCetElement) : getContext().getResources().getString(R.string.voulezVousVraimentDesarchiverCetElement));
            builder.setPositiveButton(getContext().getResources().getString(R.string.oui), (DialogInterface.OnClickListener) (dialog, whichButton) -> {
                this.archivePatrimoine(archiver);
            });
            builder.setNegativeButton(getContext().getResources().getString(R.string.non), (dialog, whichButton) -> {
                dialog.dismiss();
            });

            builder.show();
            return true;
        } else if (item.getItemId() == R.id.menuItemReleveFluide) {
            // Opens the fluid-reading screen with this entity's id as ID_EDA. This branch returns
            // false even though it handled the item.
            final Intent intent = new Intent(getContext(), ReleveFluideNewActivity.class);
            intent.putExtra("ID_EDA", this.entity.id);
            getActivityHelper().startActivity(intent);
            return false;
        }
        return false;
    }

    /**
     * Builds the dialog body: a list of declarative elements and a filter field. A click on a row
     * creates a new Element under the current entity, links it to the chosen declarative element,
     * copies that element's characteristic values to it and opens its editing screen.
     */
    private View buildViewElementDialog(Patrimoine pa, Cursor cursor) {

        Context context = getContext();

        ElementsDeclaratifsRepository eRep = new ElementsDeclaratifsRepository(context);

        Activity a = getPublicActivity();
        View dialogLayout = a.getLayoutInflater().inflate(R.layout.dialog_new_element_declaratif, null);

        ListView listView = (ListView) dialogLayout.findViewById(R.id.list_view);
        EditText editText = (EditText) dialogLayout.findViewById(R.id.edit_text);

        ElementsDeclaratifsTable elementTable = new ElementsDeclaratifsTable();
        // One listener is made for each row, each with its own mLastClickTime.
        // SystemClock.elapsedRealtime is used, so changes to the wall clock do not affect the
        // one-second window. Example: clicks at 5000 ms and 5600 ms give one creation; the second
        // is dropped.
        IClickCursor clickListener = (cursor2, position) -> new View.OnClickListener() {

            // Anti double-clic : ignore les clics rapprochés de moins d'une seconde
            long mLastClickTime = 0;

            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                Context context1 = getContext();
                try {

                    PatrimoinesRepository pRep = new PatrimoinesRepository(context1);
                    // Loading with a null id gives a blank Patrimoine that is filled below as a
                    // new Element.
                    Patrimoine newPat = pRep.load(null, false);

                    newPat.entityState = EntityState.Added;
                    newPat.typePatrimoine = TypePatrimoine.Element;
                    // The cursor is moved to the clicked row before Libelle and the id are read,
                    // because the adapter may have left it elsewhere.
                    cursor2.moveToPosition(position);
                    newPat.text = cursor2.getString(cursor2.getColumnIndexOrThrow("Libelle"));
                    newPat.libelle = newPat.text;
                    // The path text is the parent's completeText plus "/" plus the new label, for
                    // example "Site/Bat A" followed by "/Pompe".
                    newPat.completeText = entity.completeText + "/" + newPat.text;
                    newPat.patrimoinePereId = entity.id;
                    // The id returned by save is needed for the link row and for opening the new
                    // element.
                    Long id = pRep.save(newPat);

                    PatrimoineElementDeclaratifRepository pedRep = new PatrimoineElementDeclaratifRepository(context1);
                    PatrimoineElementDeclaratif ped = pedRep.load(null, false);
                    ped.entityState = EntityState.Added;
                    ped.patrimoineId = id;
                    ped.elementDeclaratifId = cursor2.getLong(cursor2.getColumnIndexOrThrow(elementTable.Id));
                    pedRep.save(ped);

                    ElementValeursCaracteristiquesRepository Evcr = new ElementValeursCaracteristiquesRepository(context1);
                    // Copies the characteristic values defined for the declarative element onto
                    // the new element, through the link row just saved.
                    Evcr.copyValeursCaracteristiques(ped);
                    getActivityHelper().startActivity(EditPatrimoineCaracteristiquesActivity.class, id);
                } catch (Exception e) {
                    getActivityHelper().showError(e);
                }
            }
        };

        // Because FLAG_REGISTER_CONTENT_OBSERVER is passed, the adapter re-queries when the
        // underlying data changes.
        ElementDeclaratifCursorAdapter listElementsAdapter = new ElementDeclaratifCursorAdapter(getContext(), R.layout.item, cursor, new String[]{"Libelle"}, new int[]{R.id.title}, ElementDeclaratifCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER, clickListener);

        listView.setAdapter(listElementsAdapter);

        dialogLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // changeCursor(null) closes the current cursor when the dialog view is detached,
                // so the cursor from the menu action is released.
                listElementsAdapter.changeCursor(null);
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(android.text.Editable s) {
                // Each edit runs a new filtered query for the same patrimoine type. changeCursor
                // closes the previous cursor, so only one stays open.
                Cursor cursor3 = eRep.getElementsCursor(pa.typePatrimoine, s.toString());
                listElementsAdapter.changeCursor(cursor3);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        return dialogLayout;
    }

    private AlertDialog.Builder createBuilderEditObservations(Equipement eqt, Patrimoine pat, EquipementsRepository eqRep){
        // Builds the editable observations dialog. The parent checkboxes appear only when the
        // patrimoine has a parent, and their default comes from a shared preference. Replication
        // to children starts checked. Each "erase old" box is enabled only while its replicate box
        // is checked.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());

        Activity a = this.getPublicActivity();
        View dialogLayout = a.getLayoutInflater().inflate(R.layout.dialog_edit_observations, null);

        builder.setView(dialogLayout);

        CheckBox checkBoxEnfants = (CheckBox) dialogLayout.findViewById(R.id.dialog_repliquer_enfants_box);
        CheckBox effacerAnciensEnfants = (CheckBox) dialogLayout.findViewById(R.id.dialog_effacer_enfants_box);

        CheckBox checkBoxParent = (CheckBox) dialogLayout.findViewById(R.id.dialog_repliquer_parents_box);
        CheckBox effacerAnciensParents = (CheckBox) dialogLayout.findViewById(R.id.dialog_effacer_parents_box);

        if(pat.patrimoinePereId != null)
        {
            checkBoxParent.setVisibility(View.VISIBLE);
            effacerAnciensParents.setVisibility(View.VISIBLE);
            boolean checked = isRepliquerObsParentChecked();
            checkBoxParent.setChecked(checked);
            effacerAnciensParents.setEnabled(checked);
            effacerAnciensParents.setClickable(checked);
        } else {
            checkBoxParent.setVisibility(View.GONE);
            effacerAnciensParents.setVisibility(View.GONE);
        }

        EditText obs = (EditText) dialogLayout.findViewById(R.id.dialog_edit_text);
        obs.setText(eqt.observations);

        checkBoxEnfants.setChecked(true);
        checkBoxEnfants.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {

            effacerAnciensEnfants.setEnabled(isChecked);
            effacerAnciensEnfants.setClickable(isChecked);
        });

        checkBoxParent.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {

            effacerAnciensParents.setEnabled(isChecked);
            effacerAnciensParents.setClickable(isChecked);
        });

        builder.setCancelable(false);

        // Nothing is saved when the text is unchanged. Otherwise the equipment and the patrimoine
        // are saved, and then the chosen replication runs.
        builder.setPositiveButton(getContext().getString(R.string.ok), (di, i) -> {

            String obsoleteObs = eqt.observations;
            eqt.observations = obs.getText().toString();

            if(!eqt.observations.equals(obsoleteObs)){

                try {

                    // Line breaks are first folded to LF and then all widened to CRLF, so existing
                    // CRLF pairs are not doubled. Example: "a\r\nb\nc" becomes "a\nb\nc" and then
                    // "a\r\nb\r\nc".
                    eqt.observations = eqt.observations.replace("\r\n", "\n");
                    eqt.observations = eqt.observations.replace("\n", "\r\n");

                    eqRep.save(eqt);

                    PatrimoinesRepository pRep = new PatrimoinesRepository(getContext());
                    // An Added entity keeps Added so it is still created later; any other state
                    // becomes Modified.
                    if (pat.entityState != EntityState.Added) {
                        pat.entityState = EntityState.Modified;
                    }
                    pRep.save(pat);

                    // The parent path also handles the children from the top ancestor, so the
                    // else-if keeps children from being written twice.
                    if (checkBoxParent.isChecked()) {
                        setObservationsParents(eqt, pat, eqRep, pRep, effacerAnciensParents.isChecked(), checkBoxEnfants.isChecked(), effacerAnciensEnfants.isChecked());
                    } else if (checkBoxEnfants.isChecked()){
                        setObservationsEnfants(eqt, pat, eqRep, pRep, effacerAnciensEnfants.isChecked());
                    }

                } catch (Exception e) {
                    getActivityHelper().showError(e);
                }
            }
            //Fermeture de la pop up
            di.dismiss();
            // The menu is re-prepared so the observations icon shows whether text is now present.
            // This runs even when nothing changed.
            RefreshMenu();
        });

        builder.setNegativeButton(getContext().getString(R.string.annuler), (di, i) -> {
            di.dismiss();
        });
        return builder;
    }

    private void setObservationsEnfants(Equipement eqt, Patrimoine pat, EquipementsRepository eqRep, PatrimoinesRepository pRep, boolean override){
        // Replicates to every descendant that getRecursiveChildren returns for this patrimoine,
        // following the override rule.
        ArrayList<Long> recursiveChildren = pRep.getRecursiveChildren(pat.id);
        setObservationsFamily(recursiveChildren, eqt, eqRep, pRep, override);
    }

    /**
     * Index 0 of the list is never processed. Each later id is used only when it is a Batiment,
     * EspaceVert or Voirie with an equipment. With override the text is replaced. Otherwise empty
     * text takes the new text, and non-empty text gets " - " plus StringUtils.difference. Example:
     * "Fuite toit" against "Fuite toit et mur" gives " et mur", so the result is "Fuite toit -  et
     * mur". Identical text gives an empty difference and no change.
     */
    private void setObservationsFamily( ArrayList<Long> recursiveFamily,  Equipement eqtEnfant, EquipementsRepository eqRep, PatrimoinesRepository pRep, boolean override){
        for (int i = 1; i < recursiveFamily.size(); i++) {

            Patrimoine iPat = pRep.load(recursiveFamily.get(i));
            if (iPat != null && (iPat.typePatrimoine == TypePatrimoine.Batiment || iPat.typePatrimoine == TypePatrimoine.EspaceVert || iPat.typePatrimoine == TypePatrimoine.Voirie)) {

                Equipement iEqt = eqRep.load(iPat.id);
                if(iEqt != null){
                    if (override) {

                        iEqt.observations = eqtEnfant.observations;

                    } else {

                        if (TextUtils.isEmpty(iEqt.observations)) {

                            iEqt.observations = eqtEnfant.observations;

                        } else {
                            if (!TextUtils.isEmpty(iEqt.observations)) {

                                String newEqtObs = eqtEnfant.observations;
                                String diff = StringUtils.difference(iEqt.observations, newEqtObs);

                                if (!TextUtils.isEmpty(diff)) {
                                    iEqt.observations = iEqt.observations + " - " + diff;
                                }
                            }
                        }
                    }

                    // A failed save shows the error and the loop carries on with the next id.
                    try {
                        eqRep.save(iEqt);

                        if (iPat.entityState != EntityState.Added) {
                            iPat.entityState = EntityState.Modified;
                        }
                        pRep.save(iPat);
                    } catch (Exception e) {
                        getActivityHelper().showError(e);
                    }
                }
            }
        }
    }

    private void setObservationsParents(Equipement eqt, Patrimoine pat, EquipementsRepository eqRep, PatrimoinesRepository pRep, boolean ecraserAncienParents, boolean repliquerEnfants, boolean ecraserAnciensEnfants){
        // Ancestors follow the parent overwrite flag. When children are also wanted, the last id
        // of the parent list is taken as the top of the chain, and replication runs down from it
        // to all its descendants with the children overwrite flag.
        ArrayList<Long> recursiveParent = pRep.getRecursiveParent(pat.id);
        setObservationsFamily(recursiveParent, eqt, eqRep, pRep, ecraserAncienParents);

        if(repliquerEnfants){
            Patrimoine iPat = pRep.load(recursiveParent.get(recursiveParent.size()-1));
            setObservationsEnfants(eqt, iPat, eqRep, pRep, ecraserAnciensEnfants);
        }

    }

    // récupère la sharedPreference indiquant si la réplication des obs vers les parents est cochée par défaut
    private boolean isRepliquerObsParentChecked(){
        SharedPreferences prefs = getContext().getSharedPreferences("SHARED_PREF_VIEW", Context.MODE_PRIVATE);
        return prefs.getBoolean("SHARED_PREF_OBS_PARENT_COCHE", false);
    }

    private boolean isMasquerInfosGeneralesPatrimoine(){
        // When this preference is true, and the screen is not in selection mode, the locate item
        // can be shown. It defaults to false.
        SharedPreferences prefs = getContext().getSharedPreferences("SHARED_PREF_VIEW", Context.MODE_PRIVATE);
        return prefs.getBoolean("SHARED_PREF_MASQUER_INFO_GENERALES_PATRIMOINE", false);
    }

    /**
     * Sets the state to Modified, unless still Added, and saves. The menu is then re-prepared so
     * Archiver and Désarchiver swap.
     */
    private void archivePatrimoine(boolean archiver) {
        PatrimoinesRepository eRep = new PatrimoinesRepository(getContext());

        if (entity.entityState != EntityState.Added) {
            entity.entityState = EntityState.Modified;
        }

        // The chosen direction is stored in archiveMobile, which onPrepareOptionsMenu reads to
        // pick Archiver or Désarchiver.
        Boolean newVal = archiver;
        entity.archiveMobile = newVal;

        try {
            eRep.save(entity);
            onPrepareOptionsMenu(this.menu);

            String message = archiver ? getContext().getResources().getString(R.string.patrimoineArchive) : getContext().getResources().getString(R.string.patrimoineDesarchive);
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            getActivityHelper().showError(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the work-order request code is handled. This screen closes and reopens for the same
        // patrimoine so it shows fresh data; with no entity, the selected value's patrimoineId is
        // used instead. The success toast appears only for RESULT_OK.
        if (requestCode == BT_RAPIDE) {
            finish(Activity.RESULT_OK);

            Patrimoine pat = getPatrimoine();

            if (pat == null) {
                if (selectedValeurCaracteristique instanceof EquipementValeurCaracteristique) {
                    getActivityHelper().startActivity(EditPatrimoineCaracteristiquesActivity.class, ((EquipementValeurCaracteristique) selectedValeurCaracteristique).patrimoineId);
                } else {
                    getActivityHelper().startActivity(EditPatrimoineCaracteristiquesActivity.class, ((ElementValeurCaracteristique) selectedValeurCaracteristique).patrimoineId);
                }
            } else {
                getActivityHelper().startActivity(EditPatrimoineCaracteristiquesActivity.class, pat.id);
            }

            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(getContext(), getContext().getResources().getString(R.string.bonDeTravauxCreeAvecSucces), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean checkAndSaveData() {
        try {

            // checkData must pass first; save runs only when there are changes. A valid form
            // without changes still gives true. Any exception is shown and gives false.
            if(checkData(true))
            {
                if (hasChanges()) {
                    save();
                }
                return true;
            }
        } catch (Exception e) {
            getActivityHelper().showError(e);
        }

        return false;
    }

    /**
     * Saves only the given value, through the repository that matches its runtime class, not the
     * whole entity. The value is written only when the form reports changes; without changes it
     * still returns true.
     */
    public boolean saveValeurCaracteristique(ValeurCaracteristique vc) {
        try {

            if(checkData(true))
            {
                if (hasChanges()) {
                   if(vc instanceof EquipementValeurCaracteristique){
                       EquipementValeurCaracteristique ectr = (EquipementValeurCaracteristique) vc;
                       eqctRepository.save(ectr);
                   }
                   else
                   {
                       ElementValeurCaracteristique ectr = (ElementValeurCaracteristique) vc;
                       edctRepository.save(ectr);
                   }
                }
                return true;
            }
        } catch (Exception e) {
            getActivityHelper().showError(e);
        }

        return false;
    }

    /**
     * Cached answer for work-order rights; null means it has not been worked out yet, so the
     * repository is queried only once per presenter.
     */
    private Boolean m_canCreateBT = null;

    private boolean canCreateBT() {
        if(m_canCreateBT == null) {
            ActionsRepository actionsRepository = new ActionsRepository(getContext());
            Action action = actionsRepository.getAction(Fonction.BonsDeTravaux, TypeAction.Standard);
            // Work orders are allowed when no standard BonsDeTravaux action exists or its valeur1
            // is true.
            m_canCreateBT = action == null || action.valeur1;
        }
        return m_canCreateBT;
    }

    protected boolean canCreateElement() {

        // With no AffecterDesaffecter action for the current function, creating is allowed;
        // otherwise valeur1 decides.
        Action action = getActionCreateElement();

        if (action == null) return true;

        return action != null && action.valeur1;
    }

    @Override
    protected boolean canEdit() {

        // A non-Element entity uses the current function's action: no action allows editing, a
        // Standard action needs valeur2 and any other type needs valeur1. An Element, or no
        // entity, uses canCreateElement.
        if (entity != null && entity.typePatrimoine != TypePatrimoine.Element) {

            Action action = getAction();

            return action == null
                    || (action.typeAction == TypeAction.Standard && action.valeur2)
                    || (action.typeAction != TypeAction.Standard && action.valeur1);

        }

        return canCreateElement();
    }

    protected boolean canArchive() {

        // Element rights are read under Fonction.Elements, and Batiment, EspaceVert and Voirie
        // under the current function. Vehicule uses Reformer instead. The found action must be of
        // the requested type and have valeur1. Any other type gives false.
        if (entity != null && (entity.typePatrimoine == TypePatrimoine.Batiment || entity.typePatrimoine == TypePatrimoine.EspaceVert ||
                entity.typePatrimoine == TypePatrimoine.Voirie || entity.typePatrimoine == TypePatrimoine.Element)) {

            Action action = null;
            if (entity.typePatrimoine == TypePatrimoine.Element) {
                action = getAction(TypeAction.Archiver, Fonction.Elements);  // Test des droits archivage des éléments
            } else {
                action = getAction(TypeAction.Archiver);
            }

            return action == null || (action.typeAction == TypeAction.Archiver && action.valeur1);

        } else if (entity != null && entity.typePatrimoine == TypePatrimoine.Vehicule) {

            Action action = getAction(TypeAction.Reformer);

            return action == null || (action.typeAction == TypeAction.Reformer && action.valeur1);
        }

        return false;

    }

    protected boolean canDesarchive() {

        // Mirrors canArchive with Desarchiver, and Dereformer for Vehicule.
        if (entity != null && (entity.typePatrimoine == TypePatrimoine.Batiment || entity.typePatrimoine == TypePatrimoine.EspaceVert ||
                entity.typePatrimoine == TypePatrimoine.Voirie || entity.typePatrimoine == TypePatrimoine.Element)) {

            Action action = null;
            if (entity.typePatrimoine == TypePatrimoine.Element) {
                action = getAction(TypeAction.Desarchiver, Fonction.Elements);    // Test des droits désarchivage des éléments
            } else {
                action = getAction(TypeAction.Desarchiver);
            }

            return action == null || (action.typeAction == TypeAction.Desarchiver && action.valeur1);

        } else if (entity != null && entity.typePatrimoine == TypePatrimoine.Vehicule) {

            Action action = getAction(TypeAction.Dereformer);

            return action == null || (action.typeAction == TypeAction.Dereformer && action.valeur1);
        }

        return false;
    }


    protected Action getActionCreateElement() {

        // Uses the function set by onPrepareOptionsMenu. Before that is set it returns null, which
        // canCreateElement treats as allowed.
        Fonction fonction = getFonction();

        if (fonction != null) {
            ActionsRepository repository = new ActionsRepository(getContext());
            return repository.getAction(fonction, TypeAction.AffecterDesaffecter);
        }

        return null;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // The function is chosen first because the permission checks below read it. For an
        // Element, parents are climbed past other Elements to the first non-Element ancestor.
        // Example: Element, then Element, then Batiment gives ElementsBatiment. A Vehicule
        // ancestor, or no parent, leaves the function as it was.
        super.onPrepareOptionsMenu(menu);

        if(this.entity != null) {
            if (this.entity.typePatrimoine == TypePatrimoine.Element) {
                if (this.entity.patrimoinePereId != null && this.entity.patrimoinePereId != 0) {

                    Patrimoine finalPatrimoine = null;

                    Patrimoine patrimoine = new PatrimoinesRepository(getContext()).load(this.entity.patrimoinePereId, false);

                    // The climb stops at a missing row, a parent id that is null or 0, or the
                    // first non-Element.
                    while (patrimoine != null && patrimoine.patrimoinePereId != null && patrimoine.patrimoinePereId != 0 && patrimoine.typePatrimoine == TypePatrimoine.Element) {
                        patrimoine = new PatrimoinesRepository(getContext()).load(patrimoine.patrimoinePereId, false);
                    }

                    finalPatrimoine = patrimoine;

                    if (finalPatrimoine != null) {
                        if (finalPatrimoine.typePatrimoine == TypePatrimoine.Batiment) {
                            setFonction(Fonction.ElementsBatiment);
                        } else if (finalPatrimoine.typePatrimoine == TypePatrimoine.EspaceVert) {
                            setFonction(Fonction.ElementsEspaceVert);
                        } else if (finalPatrimoine.typePatrimoine == TypePatrimoine.Voirie) {
                            setFonction(Fonction.ElementsVoirie);
                        }
                    }
                }
            } else {
                if (this.entity.typePatrimoine == TypePatrimoine.Batiment) {
                    setFonction(Fonction.Batiments);
                } else if (this.entity.typePatrimoine == TypePatrimoine.EspaceVert) {
                    setFonction(Fonction.EspacesVerts);
                } else if (this.entity.typePatrimoine == TypePatrimoine.Voirie) {
                    setFonction(Fonction.Voiries);
                } else if (this.entity.typePatrimoine == TypePatrimoine.Vehicule) {
                    setFonction(Fonction.Vehicules);
                }
            }
        }

        EditPatrimoineCaracteristiquesTabFragment frag = getTabFragment();
        boolean inSelectionMode = false;
        if(frag != null)
        {
            inSelectionMode = frag.IsInSelectionMode;
        }
        // New, Edit and Delete are shown only when the patrimoine is autorise.
        boolean isPActive = isPatrimoineAutorise();

        MenuItem mi = menu.findItem(R.id.menuItemNew);
        if (mi != null) {
            mi.setVisible(isPActive && entity != null && entity.typePatrimoine == TypePatrimoine.Element && canCreateElement());
            mi.setEnabled(mi.isVisible());
        }

        mi = menu.findItem(R.id.menuItemEdit);
        if (mi != null) {
            mi.setVisible(isPActive && canEdit());
        }

        mi = menu.findItem(R.id.menuItemDelete);
        if (mi != null) {
            mi.setVisible(isPActive && canDelete());
        }

        mi = menu.findItem(R.id.menuItemLocate);
        if (mi != null) {
            MenuItem localizeMenuItem = mi;
            // Locate needs the hide-general-info preference, no selection mode and an EspaceVert
            // number starting with "AR".
            if(!inSelectionMode && isMasquerInfosGeneralesPatrimoine()){
                localizeMenuItem.setVisible(isLocateBGVisible());
                setMenuItemEnabled(localizeMenuItem, localizeMenuItem.isVisible(), R.drawable.ic_baseline_place_white_24);
            } else {
                localizeMenuItem.setVisible(false);
            }

        }

        mi = menu.findItem(R.id.menuItemReleve);
        if (mi != null) {
            if(!inSelectionMode) {
                // Relevé is shown only for a saved value (id set) whose characteristic has releve
                // set.
                mi.setVisible(selectedValeurCaracteristique != null && selectedValeurCaracteristique.id != null && selectedValeurCaracteristique.caracteristique != null && selectedValeurCaracteristique.caracteristique.releve);
                MenuItem releveMenuItem = mi;
                setMenuItemEnabled(releveMenuItem, releveMenuItem.isVisible(), R.drawable.ic_clock_counter_clockwise_light);
            } else{
                mi.setVisible(false);
            }
        }

        mi = menu.findItem(R.id.menuItemBT);
        if (mi != null) {
            MenuItem btMenuItem = mi;

            if(!inSelectionMode) {
                btMenuItem.setVisible(selectedValeurCaracteristique != null && canCreateBT() && selectedValeurCaracteristique.id != null);
            }else{
                // frag is not null here, since selection mode can only be true when a fragment
                // exists.
                btMenuItem.setVisible(frag.SelectedValeurs != null && canCreateBT() && frag.SelectedValeurs.size() > 0);
            }

            setMenuItemEnabled(btMenuItem, btMenuItem.isVisible(), R.drawable.ic_bons_travaux);
        }

        mi = menu.findItem(R.id.menuItemObs);
        if (mi != null) { // Ajouter les observations
            MenuItem obsMenuItem = mi;

            if(!inSelectionMode){

                Patrimoine patrimoine = getPatrimoine();
                // The icon shows whether observations hold text. The item becomes visible only
                // when an equipment exists. Without one its visibility is left as it was, while
                // other types hide it.
                if (patrimoine != null && (patrimoine.typePatrimoine == TypePatrimoine.Batiment || patrimoine.typePatrimoine == TypePatrimoine.EspaceVert || patrimoine.typePatrimoine == TypePatrimoine.Voirie)){

                    Context context = getContext();
                    EquipementsRepository eqRep = new EquipementsRepository(context);
                    Equipement eqt = eqRep.load(patrimoine.id);
                    if (eqt != null) {
                        if(eqt.observations == null || eqt.observations.length() <= 0){
                            obsMenuItem.setIcon(R.drawable.ic_chat_circle_dots_light);
                        }else{
                            obsMenuItem.setIcon(R.drawable.ic_chat_circle_dots_notification_light);
                        }
                        obsMenuItem.setVisible(true);
                    }
                } else {
                    obsMenuItem.setVisible(false);
                }
            } else{
                obsMenuItem.setVisible(false);
            }
        }

        mi = menu.findItem(R.id.menuItemMultiSelect);
        if (mi != null) {

            MenuItem multiSelectMenuItem = mi;

            if(!inSelectionMode) {
                multiSelectMenuItem.setIcon(R.drawable.ic_check_square_light);
                multiSelectMenuItem.setTitle(R.string.selectionMultiple);
            } else {
                multiSelectMenuItem.setIcon(R.drawable.ic_baseline_cancel_24);
                multiSelectMenuItem.setTitle(R.string.annuler);
            }

        }

        mi = menu.findItem(R.id.menuItemSave);
        if (mi != null) {
            mi.setVisible(!inSelectionMode);
        }

        mi = menu.findItem(R.id.menuItemArchiver);
        if (mi != null) {
            mi.setVisible(!inSelectionMode && entity != null && !entity.archiveMobile && canArchive());
        }

        mi = menu.findItem(R.id.menuItemDesarchiver);
        if (mi != null) {
            mi.setVisible(!inSelectionMode && entity != null && entity.archiveMobile && canDesarchive());
        }

        mi = menu.findItem(R.id.menuItemReleveFluide);
        if (mi != null) {
            mi.setVisible(entity != null && canStartReleveFluide());
        }

        // Kept so archivePatrimoine can prepare the same menu again later.
        this.menu = menu;
    }

    public boolean canStartReleveFluide() {
        MenusRepository repository = new MenusRepository(getContext());

        // Needs an Element, a ReleveFluide entry in the menus, and isCompteur for this entity;
        // entity must be loaded, which the menu code checks.
        if (entity.typePatrimoine == TypePatrimoine.Element && repository.Contains(MenuId.ReleveFluide)) {
            PatrimoineElementDeclaratifRepository pedr = new PatrimoineElementDeclaratifRepository(getContext());
            return pedr.isCompteur(this.entity.id);
        }

        return false;
    }

    public void RefreshMenu()
    {
        // Prepares the options menu again for either activity type. Nothing happens until the
        // activity has created its menu.
        IActivity a = getActivity();

        if(a instanceof EditPatrimoineCaracteristiquesActivity) {
            Menu menu = ((EditPatrimoineCaracteristiquesActivity)a).mOptionsMenu;

            if(menu != null) {
                onPrepareOptionsMenu(menu);
            }
        }

        if(a instanceof ReadOnlyPatrimoineCaracteristiquesActivity) {
            Menu menu = ((ReadOnlyPatrimoineCaracteristiquesActivity)a).mOptionsMenu;

            if(menu != null) {
                onPrepareOptionsMenu(menu);
            }
        }
    }

    protected boolean isLocateBGVisible() {

        Patrimoine patrimoine = getEntity();

        // Example: "AR0042" on an EspaceVert gives true; "B12", or any other type, gives false.
        return patrimoine != null && patrimoine.typePatrimoine == TypePatrimoine.EspaceVert
                && patrimoine.numeroPatrimoine1 != null &&
                patrimoine.numeroPatrimoine1.length() > 0 && patrimoine.numeroPatrimoine1.startsWith("AR");
    }

    public void onFileLocalLoaded(PieceJointe pj)
    {
        // Only the part after the last "/" is kept: "docs/photo.jpg" becomes "photo.jpg". That
        // name is looked for in the app files folder and opened through the FileProvider with read
        // access granted. A missing file does nothing, a missing viewer shows a toast, and any
        // other failure is ignored.
        if(pj != null && !TextUtils.isEmpty(pj.nomDuFichier)) {
            String nomFichier = pj.nomDuFichier.substring(pj.nomDuFichier.lastIndexOf("/") + 1);
            if (!TextUtils.isEmpty(nomFichier)) {
                try {

                    if (repertoire == null) {
                        findGoodRepertory();
                    }

                    File fileToOpen = null;

                    fileToOpen = new File(URLDecoder.decode(repertoire.getAbsolutePath() + "/" + nomFichier, "UTF8"));

                    if (fileToOpen!= null && fileToOpen.exists()) {

                        Intent intent = new Intent(Intent.ACTION_VIEW);

                        String fName = FilenameUtils.fileExt(fileToOpen.getAbsolutePath());

                        // The MIME type comes from the file extension and is also stored on the
                        // attachment.
                        pj.mimeType = MimeTypeUtils.GetMimeMapping(fName);

                        Uri uri = FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", fileToOpen);
                        intent.setDataAndType(uri, pj.mimeType);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            getContext().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getContext(), getContext().getResources().getString(R.string.AucuneApplicationNePermetDOuvrirCeTypeDeFichier), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    public void onFileLoaded(String filePath)
    {
        // Opens the given path after URL-decoding it, the same way as onFileLocalLoaded but
        // without searching a folder. A null path does nothing.
        if (filePath != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);

            String fName = FilenameUtils.fileExt(filePath);
            String mime = MimeTypeUtils.GetMimeMapping(fName);

            try {
                File file = new File(URLDecoder.decode(filePath, "UTF8"));
                Uri uri = FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", file);
                intent.setDataAndType(uri, mime);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.AucuneApplicationNePermetDOuvrirCeTypeDeFichier), Toast.LENGTH_LONG).show();
                }
            } catch (Exception ignored) {
            }
        }
    }

    private boolean isPatrimoineAutorise() {
        Patrimoine pat = getEntity();
        // A missing entity counts as not authorised.
        return pat != null && pat.autorise;
    }

    public Cursor getEtatsElementDeclaratif() {
        return etatsPatrimoineRepository.getEtatsPatrimoine(TypePatrimoine.Element);
    }

    @Override
    public List<PieceJointe> getPiecesJointes() {
        Patrimoine patrimoine = getEntity();
        if (patrimoine == null) return null;

        return patrimoine.piecesJointes;
    }

    public boolean isModeConnecte() {
        // Always false here, so this presenter always reports offline mode.
        return false;
    }

    private void findGoodRepertory() {
        Context context = getContext();
        // The app's internal files folder is used as the attachment folder.
        repertoire = context.getFilesDir();
    }

    public String getQuery() {return query;}

    public void setQuery(String query) {this.query = query;}
}
