/*
 * Presents the form for one tâche whose kind (building, green space, road) is fixed at
 * construction. The kind chooses the Fonction, the repository and the new and edit activity
 * classes. onCreate builds the lookup repositories that supply natures, workshops, activity types
 * and equipment. One equipment is tracked in equipementId: it is seeded from the loaded entity, or
 * found through EquipementFinder (whose permission results pass through this class first), and it
 * replaces the entity's equipment list on save. The presenter registers on the EventBus in onStart
 * and unregisters in onDestroyView; in between it refreshes its options menu on each
 * UpdateMenuEvent.
 */
package weltafen.atal.presenters.travaux.taches;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IListDataFilter;
import weltafen.atal.contracts.presenters.ITachePresenter;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.contracts.views.IView;
import weltafen.atal.data.models.ConfigurationApplication;
import weltafen.atal.data.models.Controle;
import weltafen.atal.data.models.DiversFourniture;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.Equipement;
import weltafen.atal.data.models.Fonction;
import weltafen.atal.data.models.HeureAgent;
import weltafen.atal.data.models.HeureVehicule;
import weltafen.atal.data.models.InterventionControle;
import weltafen.atal.data.models.ParametreConfigApplication;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.data.models.PieceJointe;
import weltafen.atal.data.models.Role;
import weltafen.atal.data.models.Tache;
import weltafen.atal.data.models.TypeActivite;
import weltafen.atal.data.models.TypeTache;
import weltafen.atal.data.repositories.AteliersRepository;
import weltafen.atal.data.repositories.EquipementsRepository;
import weltafen.atal.data.repositories.InterventionControlePointsAVerifierRepository;
import weltafen.atal.data.repositories.NaturesActiviteRepository;
import weltafen.atal.data.repositories.SettingsRepository;
import weltafen.atal.data.repositories.TachesRepository;
import weltafen.atal.data.repositories.TypesActiviteRepository;
import weltafen.atal.presenters.FormPresenter;
import weltafen.atal.presenters.patrimoine.EquipementFinder;
import weltafen.atal.utils.UpdateMenuEvent;
import weltafen.atal.views.travaux.taches.EditTacheBatimentActivity;
import weltafen.atal.views.travaux.taches.EditTacheEspaceVertActivity;
import weltafen.atal.views.travaux.taches.EditTacheVoirieActivity;
import weltafen.atal.views.travaux.taches.NewTacheBatimentActivity;
import weltafen.atal.views.travaux.taches.NewTacheEspaceVertActivity;
import weltafen.atal.views.travaux.taches.NewTacheVoirieActivity;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Form presenter for a Tache; the typeTache chosen at construction never changes.
 */
public class TachePresenter extends FormPresenter<TachesRepository, Tache> implements ITachePresenter {
    private final TypeTache typeTache;
    private final EquipementFinder equipementFinder;
    /**
     * These four repositories stay null until onCreate, so the lookup methods must not run before
     * it.
     */
    private NaturesActiviteRepository naturesActiviteRepository;
    private AteliersRepository tiersRepository;
    private TypesActiviteRepository typesActiviteRepository;
    private EquipementsRepository equipementsRepository;
    /**
     * The single equipment chosen for the tâche; null means none is chosen yet, which lets
     * onLoaded and the finder fill it in.
     */
    public Long equipementId;

    public TachePresenter(IActivity activity, TypeTache typeTache) {
        super(activity);
        // The activity must also be an android Activity, since it is cast for the finder.
        this.equipementFinder = new EquipementFinder((Activity) activity, this);
        this.typeTache = typeTache;
        // Any type other than Batiment or EspaceVert is handled as Voirie, both here and for the
        // activity classes below.
        setFonction(typeTache == TypeTache.Batiment ? Fonction.TachesBatiment : typeTache == TypeTache.EspaceVert ? Fonction.TachesEspaceVert : Fonction.TachesVoirie);
    }

    public TachePresenter(IActivity activity, TypeTache typeTache, boolean isReadOnly) {
        this(activity, typeTache);
        setReadOnly(isReadOnly);
    }

    @Override
    protected boolean canDelete() {
        Tache entity = getEntity();
        // Deletion is allowed only while the entity's state is Added.
        return entity != null && entity.entityState == EntityState.Added;
    }

    @Override
    protected TachesRepository createRepository() {
        return new TachesRepository(getContext(), typeTache);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Bundle arguments) {
        super.onCreate(savedInstanceState, arguments);
        Context context = getContext();
        naturesActiviteRepository = new NaturesActiviteRepository(context);
        tiersRepository = new AteliersRepository(context);
        typesActiviteRepository = new TypesActiviteRepository(context);
        equipementsRepository = new EquipementsRepository(context);
    }

    @Override
    protected void onLoaded(Bundle savedInstanceState) {
        Tache entity = getEntity();
        // Seeds from the first equipment only when nothing was chosen earlier, so a value set
        // before loading is kept.
        if (equipementId == null)
            equipementId = entity.equipements != null && entity.equipements.isEmpty() == false ? entity.equipements.get(0).id : null;
        super.onLoaded(savedInstanceState);
    }

    @Override
    public Cursor getNaturesDActivite(boolean showArchivedNatures, boolean useRestrictedAccess) {
        return naturesActiviteRepository.getNaturesDActivite(showArchivedNatures, useRestrictedAccess);
    }

    @Override
    public Cursor getNaturesDActivite() {
        // Reads the current tâche, so an entity must be loaded.
        return naturesActiviteRepository.getNaturesDActivite(getEntity().natureActiviteId);
    }

    @Override
    public Cursor getAteliersExecutants(boolean isNew) {
        // Passes null when the tâche is missing, or when it is new and serviceExecutantId is 0.
        // Otherwise getRestricted receives the current serviceExecutantId.
        return tiersRepository.getRestricted(Role.ServiceExecutantBT, getEntity() == null || (isNew && getEntity().serviceExecutantId == 0) ? null : getEntity().serviceExecutantId);
    }

    @Override
    public Cursor getTypesDActivite(long serviceId) {
        return typesActiviteRepository.getTypesActivite(serviceId, false);
    }

    @Override
    public IListDataFilter getEquipements() {
        // Returns a filter that runs the equipment query only when called with its data.
        return data -> equipementsRepository.getEquipements(data);
    }

    @Override
    public List<PieceJointe> getPiecesJointes() {
        Tache entity = getEntity();
        if (entity == null)
            return null;
        // Returns the entity's own list, so changes made through it affect the tâche itself. The
        // same holds for the three getters below.
        return entity.piecesJointes;
    }

    @Override
    public List<HeureAgent> getHeuresAgent() {
        Tache entity = getEntity();
        if (entity == null)
            return null;
        return entity.heuresAgent;
    }

    @Override
    public List<HeureVehicule> getHeuresVehicule() {
        Tache entity = getEntity();
        if (entity == null)
            return null;
        return entity.heuresVehicule;
    }

    @Override
    public List<DiversFourniture> getDiversFournitures() {
        Tache entity = getEntity();
        if (entity == null)
            return null;
        return entity.diversFournitures;
    }

    public boolean isObservationsNotEmpty() {
        return !TextUtils.isEmpty(getEntity().observations);
    }

    @Override
    protected Class<?> getNewEntityActivityClass() {
        if (typeTache == TypeTache.Batiment)
            return NewTacheBatimentActivity.class;
        else if (typeTache == TypeTache.EspaceVert)
            return NewTacheEspaceVertActivity.class;
        else
            return NewTacheVoirieActivity.class;
    }

    @Override
    protected Class<?> getEditEntityActivityClass() {
        if (typeTache == TypeTache.Batiment)
            return EditTacheBatimentActivity.class;
        else if (typeTache == TypeTache.EspaceVert)
            return EditTacheEspaceVertActivity.class;
        else
            return EditTacheVoirieActivity.class;
    }

    @Override
    protected void onEntityLoaded(Tache entity, Bundle savedInstanceState) {
        super.onEntityLoaded(entity, savedInstanceState);
        // A tâche with no number gets a placeholder label from the resources. generateCodeBarre
        // later encodes that value.
        if (TextUtils.isEmpty(entity.numero)) entity.numero = getContext().getString(R.string.nouvelleTache);
    }

    /**
     * Settings are loaded on each call. The returned names match the Tache fields typeActiviteId
     * and natureActiviteId.
     */
    @Override
    public List<String> getRequiredFields() {
        List<String> requiredFields = new ArrayList<>();
        Map<ParametreConfigApplication, ConfigurationApplication> configApplication = new SettingsRepository(getContext()).load().configApplication;
        if (configApplication.get(ParametreConfigApplication.Taches_TypeActiviteObligatoire).valeurBool) requiredFields.add("typeActiviteId");
        if (configApplication.get(ParametreConfigApplication.Taches_NatureActiviteObligatoire).valeurBool) requiredFields.add("natureActiviteId");
        return requiredFields;
    }

    @Override
    public long getServiceExecutantId() {
        return getEntity().serviceExecutantId;
    }

    @Override
    public Iterable<Patrimoine> getPatrimoines() {
        Tache entity = getEntity();
        if (entity == null)
            return null;
        // A new list is built, so changes to it leave entity.equipements untouched.
        return new ArrayList<Patrimoine>(entity.equipements);
    }

    public void setEquipementId(Long equipementId) {
        this.equipementId = equipementId;
    }
    public Long getEquipementId() {return equipementId;}

    @Override
    protected void save() throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, IOException {
        Tache entity = getEntity();
        // Reloads the activity type object so that it matches the id picked in the form.
        if (entity.typeActiviteId != null)
            entity.typeActivite = new TypesActiviteRepository(getContext()).load(entity.typeActiviteId);
        // With an equipment chosen, the list is replaced by exactly that one item; with none
        // chosen it is left as is.
        if (equipementId != null) {
            entity.equipements.clear();
            entity.equipements.add(equipementsRepository.load(equipementId));
        }
        super.save();
    }

    @Override
    public void tryToFindEquipement() {
        // Searches only while no equipment is chosen.
        if (equipementId == null)
            equipementFinder.tryToFindEquipement();
    }

    @Override
    public void generateCodeBarre() {
        getActivityHelper().generateCodeBarre(entity.numero);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The finder gets the permission result first; the superclass sees it only if the finder
        // reports it as not handled.
        boolean handled = equipementFinder.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (!handled)
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onEquipementFound(long equipementId) {
        // A result is ignored once an equipment is set. Otherwise it is stored, and the form is
        // told that equipementId changed.
        if (this.equipementId == null) {
            this.equipementId = equipementId;
            onFieldChanged("equipementId", this);
        }
    }

    @Override
    public List<InterventionControle> getControles() {
        Tache entity = getEntity();
        // Returns null when the entity or its equipment list is missing; otherwise returns
        // controles, which may itself be null.
        if (entity == null || entity.equipements == null)
            return null;
        return entity.controles;
    }

    @Override
    public Object getParentBonControle() {
        return entity;
    }

    /**
     * Appends one InterventionControle per given Controle to the existing list, or to a new one.
     * It does not check for duplicates: two existing entries plus three added give five. Each
     * entry gets the check points of its model and the model's default state.
     */
    @Override
    public void addControles(List<Controle> controles) {
        List<InterventionControle> data;
        if (entity.controles != null) {
            data = entity.controles;
        } else {
            data = new ArrayList<>();
        }
        InterventionControlePointsAVerifierRepository interventionControlePointsAVerifierRepository = new InterventionControlePointsAVerifierRepository(getContext());
        for (Controle controle : controles) {
            InterventionControle interventionControle = new InterventionControle();
            interventionControle.controleId = controle.id;
            interventionControle.controle = controle;
            interventionControle.patrimoine = controle.patrimoine;
            interventionControle.pointsAVerifier = interventionControlePointsAVerifierRepository.getPointsAVerifierListNewIC(controle.modeleControleId);
            interventionControle.etatControleId = controle.modeleControle.etatControleDefautId;
            data.add(interventionControle);
        }
        entity.controles = data;
    }

    @Override
    public void deleteControle(InterventionControle selected) {
        // Marks only the first entry with a matching controleId as Deleted through its
        // interventionPatrimoine; the entry stays in the list.
        int length = entity.controles.size();
        for (int i = 0; i < length; i++) {
            if (entity.controles.get(i).controleId == selected.controleId) {
                entity.controles.get(i).interventionPatrimoine.entityState = EntityState.Deleted;
                break;
            }
        }
    }

    @Override
    public boolean canEditBon() {
        return canEdit();
    }

    @Subscribe
    public void updateMenu(UpdateMenuEvent event) {
        onPrepareOptionsMenu(event.menu);
    }

    @Override
    public void onStart(Bundle bundle) {
        super.onStart(bundle);
        // onStart can run more than once, and EventBus does not allow the same subscriber to
        // register twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView(IView view) {
        super.onDestroyView(view);
        // Unregistering here stops the menu updates once the view is gone.
        EventBus.getDefault().unregister(this);
    }
}
