/*
 * Runs the form for a repair order on a vehicle. onCreate builds the repositories the form needs.
 * onLoaded seeds the entity from control ids passed in the arguments. The other methods feed
 * lookup cursors and list filters to the views, and save adjusts the vehicle and number before
 * handing off to the base form presenter. The chosen vehicle is kept in vehiculeId and compared
 * with previousVehiculeId, captured at load time, so a vehicle change counts as an edit even when
 * the entity is untouched. Menu items for a stock exit or a supply request are enabled from
 * settings and menu repositories, and are refreshed through the default EventBus between onStart
 * and onDestroyView.
 */
package weltafen.atal.presenters.parc_auto;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.DataBindingKind;
import weltafen.atal.contracts.presenters.IDiversFournituresSupport;
import weltafen.atal.contracts.presenters.IHeuresAgentSupport;
import weltafen.atal.contracts.presenters.IHeuresVehiculeSupport;
import weltafen.atal.contracts.presenters.IInterventionControlesSupport;
import weltafen.atal.contracts.presenters.IListDataFilter;
import weltafen.atal.contracts.presenters.IOrdreDeReparationPresenter;
import weltafen.atal.contracts.presenters.IPatrimoinesSupport;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.contracts.views.IView;
import weltafen.atal.contracts.views.IViewHelper;
import weltafen.atal.data.models.Controle;
import weltafen.atal.data.models.DiversFourniture;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.Fonction;
import weltafen.atal.data.models.HeureAgent;
import weltafen.atal.data.models.HeureVehicule;
import weltafen.atal.data.models.InterventionControle;
import weltafen.atal.data.models.MenuId;
import weltafen.atal.data.models.MenuStock;
import weltafen.atal.data.models.OrdreDeReparation;
import weltafen.atal.data.models.ParametreConfigApplication;
import weltafen.atal.data.models.Parametres;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.data.models.PieceJointe;
import weltafen.atal.data.models.Role;
import weltafen.atal.data.models.TypeAction;
import weltafen.atal.data.models.TypeVentil;
import weltafen.atal.data.models.Vehicule;
import weltafen.atal.data.models.operations.TypeOperation;
import weltafen.atal.data.repositories.ActionsRepository;
import weltafen.atal.data.repositories.AteliersORRepository;
import weltafen.atal.data.repositories.ControlesRepository;
import weltafen.atal.data.repositories.InterventionControlePointsAVerifierRepository;
import weltafen.atal.data.repositories.MenusRepository;
import weltafen.atal.data.repositories.MenusStockRepository;
import weltafen.atal.data.repositories.NaturesActiviteRepository;
import weltafen.atal.data.repositories.ObjetsDesInterventionsRepository;
import weltafen.atal.data.repositories.OrdresDeReparationRepository;
import weltafen.atal.data.repositories.SettingsRepository;
import weltafen.atal.data.repositories.VehiculesRepository;
import weltafen.atal.presenters.FormPresenter;
import weltafen.atal.presenters.demandes_fournitures.DemandeDeFourniturePresenter;
import weltafen.atal.presenters.stock.sorties.SortieSurORPresenter;
import weltafen.atal.utils.UpdateMenuEvent;
import weltafen.atal.views.demandes_fournitures.NewDemandeDeFournitureActivity;
import weltafen.atal.views.parc_auto.EditOrdreDeReparationActivity;
import weltafen.atal.views.parc_auto.NewOrdreDeReparationActivity;
import weltafen.atal.views.stock.sorties.EditSortieSurORActivity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OrdreDeReparationPresenter extends FormPresenter<OrdresDeReparationRepository, OrdreDeReparation>
        implements IPatrimoinesSupport,
        IHeuresAgentSupport,
        IHeuresVehiculeSupport,
        IInterventionControlesSupport,
        IOrdreDeReparationPresenter,
        IDiversFournituresSupport {
    /**
     * Read once at construction from the ModifierEtatTravaux action for repair orders and returned
     * by canEditEtatTravaux(), so later permission changes are not seen by this presenter.
     */
    private final boolean canEditEtatTravaux;
    /**
     * Working vehicle choice. It can be set from the intent, from loaded controls, or directly
     * since it is public, and save() copies it onto the entity only when hasChanges() reports a
     * change.
     */
    public Long vehiculeId;
    private ObjetsDesInterventionsRepository objetsDesInterventionsRepository;
    private NaturesActiviteRepository naturesActiviteRepository;
    /**
     * Kept only so callers can read back the value given to setVehiculeIdFromIntent; vehiculeId
     * receives the same value but may change afterwards.
     */
    private Long vehiculeIdFromIntent;
    /**
     * Vehicle id as it stood in onLoaded before controls from the arguments were applied;
     * hasChanges compares vehiculeId against it.
     */
    private Long previousVehiculeId;
    /**
     * This and the other repository fields stay null until onCreate fills them.
     */
    private VehiculesRepository vehiculesRepository;
    private MenusRepository menusRepository;
    private MenusStockRepository menusStockRepository;
    private AteliersORRepository tiersRepository;

    /**
     * Reads the ModifierEtatTravaux permission through getContext(), so the context must be usable
     * as soon as the base constructor returns.
     */
    public OrdreDeReparationPresenter(IActivity appCompatActivity) {
        super(appCompatActivity);
        setFonction(Fonction.OrdresDeReparation);
        canEditEtatTravaux = new ActionsRepository(getContext()).getAction(Fonction.OrdresDeReparation, TypeAction.ModifierEtatTravaux).valeur1;
    }

    /**
     * Builds as the single-argument constructor does, then marks the form read-only.
     */
    public OrdreDeReparationPresenter(IActivity appCompatActivity, boolean readOnlyForm) {
        this(appCompatActivity);
        setReadOnly(readOnlyForm);
    }

    @Override
    protected OrdresDeReparationRepository createRepository() {
        return new OrdresDeReparationRepository(getContext());
    }

    /**
     * Repositories are created only after the base onCreate, so getVehicules, getAteliers and the
     * nature lookups would hit null fields if used before this runs.
     */
    @Override
    public void onCreate(Bundle state, Bundle intent) {
        super.onCreate(state, intent);
        final Context context = getContext();
        objetsDesInterventionsRepository = new ObjetsDesInterventionsRepository(context);
        naturesActiviteRepository = new NaturesActiviteRepository(context);
        tiersRepository = new AteliersORRepository(context);
        vehiculesRepository = new VehiculesRepository(context);
        menusRepository = new MenusRepository(context);
        menusStockRepository = new MenusStockRepository(context);
    }

    /**
     * Order matters. previousVehiculeId is captured before loadControlesFromPatrimoines may
     * overwrite vehiculeId, so a vehicle brought in by controls makes hasChanges true. The base
     * onLoaded runs last, after the entity has been seeded.
     */
    @Override
    protected void onLoaded(Bundle savedInstanceState) {
        OrdreDeReparation order = getEntity();
        // An entity whose vehicle object is null gives null here even if its vehiculeId is set.
        vehiculeId = order.vehicule == null ? null : order.vehicule.id;
        previousVehiculeId = vehiculeId;
        loadControlesFromPatrimoines();
        super.onLoaded(savedInstanceState);
    }

    /**
     * Reads an optional ID_CONTROLE long array from the arguments and turns each valid control
     * into an intervention control on the entity. Each valid control overwrites the vehicle, so
     * with controls on different assets the last one wins.
     */
    private void loadControlesFromPatrimoines() {
        if (getArguments() != null) {
            Bundle bundleExtra = getArguments();
            if (bundleExtra.containsKey("ID_CONTROLE")) {
                long[] controlesId = bundleExtra.getLongArray("ID_CONTROLE");
                if (controlesId.length > 0) {
                    List<Controle> listControles = new ArrayList<>();
                    final ControlesRepository controlesRepository = new ControlesRepository(getContext());
                    for (long controleId : controlesId) {
                        final Controle controle = controlesRepository.load(controleId);
                        // Ids that load nothing, or load a control with id 0 or less, are skipped.
                        if (controle != null && controle.id > 0) {
                            listControles.add(controle);
                            vehiculeId = controle.patrimoineId;
                            entity.vehiculeId = controle.patrimoineId;
                            entity.vehicule = new VehiculesRepository(getContext()).load(entity.vehiculeId);
                            // Tests the number of ids passed, not of controls that loaded. With
                            // two ids of which only one loads, natureActiviteId stays unchanged.
                            if (controlesId.length == 1) {
                                entity.natureActiviteId = controle.modeleControle.natureActiviteId;
                            }
                        }
                    }
                    // Called even for an empty list, which still leaves entity.controles set to a
                    // list, possibly a new empty one.
                    addControlesToOR(listControles);
                    // With no valid control, objet and description keep their previous values.
                    if (listControles.isEmpty()) return;
                    StringBuilder libelle = new StringBuilder();
                    for (Controle controle : listControles) {
                        libelle.append(controle.modeleControle.libelle).append(" - ");
                    }
                    // Drops the trailing three-character separator, so controls labelled A and B
                    // give "A - B - ", which becomes "A - B".
                    final String libelleControle = libelle.substring(0, libelle.length() - 3);
                    // A joined label longer than 100 characters is replaced in objet by a generic
                    // text naming the vehicle, while description keeps the full label. Without a
                    // loaded vehicle the long label goes into objet as well.
                    if (libelleControle.length() > 100 && entity.vehicule != null) {
                        entity.objet = "Contrôles sur " + entity.vehicule.libelle;
                    } else {
                        entity.objet = libelleControle;
                    }
                    entity.description = libelleControle;
                }
            }
        }
    }

    /**
     * Appends one InterventionControle per control to the entity's existing list, or to a new list
     * when there is none, so passing the same control twice adds it twice. Each entry gets the
     * default points to check for its control model and that model's default state.
     */
    private void addControlesToOR(List<Controle> controles) {
        final List<InterventionControle> interventionControles = entity.controles == null ? new ArrayList<InterventionControle>() : entity.controles;
        InterventionControlePointsAVerifierRepository pointsAVerifierRepository = new InterventionControlePointsAVerifierRepository(getContext());
        for (Controle controle : controles) {
            final InterventionControle interventionControle = new InterventionControle();
            interventionControle.controleId = controle.id;
            interventionControle.controle = controle;
            interventionControle.patrimoine = controle.patrimoine;
            interventionControle.pointsAVerifier = pointsAVerifierRepository.getPointsAVerifierListNewIC(controle.modeleControleId);
            interventionControle.etatControleId = controle.modeleControle.etatControleDefautId;
            interventionControles.add(interventionControle);
        }
        entity.controles = interventionControles;
    }

    /**
     * Intercepts only the VALUE binding of the schedule separator when it carries an Integer; the
     * codes 1 to 4 match those of isDatesProgrammees. For example, code 2 (end date only) hides
     * the separator and shows "Jusqu'au " before the date. Any other code falls through the switch
     * and leaves both labels as they were.
     */
    @Override
    protected void updateUI(IView view, int viewId, Integer labelResourceId, Object value, DataBindingKind kind) throws IllegalArgumentException, IllegalAccessException {
        if (viewId == R.id.ordre_de_reparation_readonly_textSeparateurDateProgramme && kind == DataBindingKind.VALUE && value instanceof Integer) {
            final IViewHelper viewHelper = view.getViewHelper();
            switch ((Integer) value) {
                case 1:
                    viewHelper.setVisible(viewId, true);
                    viewHelper.setVisible(R.id.ordre_de_reparation_readonly_textDebutDateProgramme, true);
                    viewHelper.setValue(R.id.ordre_de_reparation_readonly_textDebutDateProgramme, "Du ");
                    viewHelper.setValue(viewId, " au ");
                    break;
                case 2:
                    viewHelper.setVisible(viewId, false);
                    viewHelper.setVisible(R.id.ordre_de_reparation_readonly_textDebutDateProgramme, true);
                    viewHelper.setValue(R.id.ordre_de_reparation_readonly_textDebutDateProgramme, "Jusqu'au ");
                    break;
                case 3:
                    viewHelper.setVisible(viewId, false);
                    viewHelper.setVisible(R.id.ordre_de_reparation_readonly_textDebutDateProgramme, true);
                    viewHelper.setValue(R.id.ordre_de_reparation_readonly_textDebutDateProgramme, "A partir du ");
                    break;
                case 4:
                    viewHelper.setVisible(viewId, false);
                    viewHelper.setVisible(R.id.ordre_de_reparation_readonly_textDebutDateProgramme, false);
                    break;
            }
            // Returns without calling the base class, so this field never gets the default
            // binding, even for codes outside 1 to 4.
            return;
        }
        super.updateUI(view, viewId, labelResourceId, value, kind);
    }

    /**
     * Encodes which scheduled dates are set: 1 for both, 2 for end only, 3 for start only, 4 for
     * none. Assumes an entity is loaded.
     */
    public Integer isDatesProgrammees() {
        OrdreDeReparation order = getEntity();
        if (order.dateProgrammeeDebut != null && order.dateProgrammeeFin != null) {
            return 1;
        } else if (order.dateProgrammeeFin != null) {
            return 2;
        } else if (order.dateProgrammeeDebut != null) {
            return 3;
        } else {
            return 4;
        }
    }

    @Override
    protected Class<?> getNewEntityActivityClass() {
        return NewOrdreDeReparationActivity.class;
    }

    @Override
    protected Class<?> getEditEntityActivityClass() {
        return EditOrdreDeReparationActivity.class;
    }

    /**
     * vehiculeId is always required. natureActiviteId is added only when the repair-order
     * application setting asks for it, and settings are loaded afresh on each call.
     */
    @Override
    public List<String> getRequiredFields() {
        List<String> list = new ArrayList<>();
        list.add("vehiculeId");
        if (new SettingsRepository(getContext()).load().configApplication.get(ParametreConfigApplication.OrdresDeReparation_NatureActiviteObligatoire).valeurBool) {
            list.add("natureActiviteId");
        }
        return list;
    }

    /**
     * Returns a one-element list only when both the vehicle object and its id are set, and null
     * rather than an empty list otherwise.
     */
    @Override
    public Iterable<Patrimoine> getPatrimoines() {
        final OrdreDeReparation order = getEntity();
        if (order != null && order.vehicule != null && order.vehiculeId != null) {
            final ArrayList<Patrimoine> patrimoines = new ArrayList<>();
            patrimoines.add(order.vehicule);
            return patrimoines;
        } else {
            return null;
        }
    }

    /**
     * The returned filter queries repairable vehicles for the typed text each time it is run,
     * reading the repository field at that moment.
     */
    @Override
    public IListDataFilter getVehicules() {
        return sequence -> vehiculesRepository.getVehiculesReparables(sequence);
    }

    /**
     * Returns the entity's own list, so a caller changing it changes the order; null when no
     * entity is loaded. The three getters below work the same way.
     */
    @Override
    public List<HeureAgent> getHeuresAgent() {
        final OrdreDeReparation order = getEntity();
        if (order == null) return null;
        return order.heuresAgent;
    }

    @Override
    public List<HeureVehicule> getHeuresVehicule() {
        final OrdreDeReparation order = getEntity();
        if (order == null) return null;
        return order.heuresVehicule;
    }

    @Override
    public List<PieceJointe> getPiecesJointes() {
        final OrdreDeReparation order = getEntity();
        if (order == null) return null;
        return order.piecesJointes;
    }

    @Override
    public List<DiversFourniture> getDiversFournitures() {
        final OrdreDeReparation order = getEntity();
        if (order == null) return null;
        return order.diversFournitures;
    }

    @Override
    public Cursor getNaturesDActivite(final boolean showArchivedNatures, final boolean useRestrictedAccess) {
        return naturesActiviteRepository.getNaturesDActivite(showArchivedNatures, useRestrictedAccess);
    }

    /**
     * Passes the current nature of activity id, which may be null, to the repository. Assumes an
     * entity is loaded.
     */
    @Override
    public Cursor getNaturesDActivite() {
        return naturesActiviteRepository.getNaturesDActivite(getEntity().natureActiviteId);
    }

    /**
     * Limits workshops to the executing-workshop role, passing the order's serviceExecutantId when
     * one is set and null otherwise.
     */
    @Override
    public Cursor getAteliers() {
        return tiersRepository.getRestricted(Role.AtelierExecutantOR, getEntity() != null && getEntity().serviceExecutantId != null ? getEntity().serviceExecutantId : null);
    }

    @Override
    public IListDataFilter getObjetsDesInterventions() {
        return sequence -> objetsDesInterventionsRepository.getObjetsDesInterventions(sequence);
    }

    @Override
    public void generateCodeBarre() {
        getActivityHelper().generateCodeBarre(entity.numero);
    }

    public boolean isDateProgrammeeFinNotNull() {
        final OrdreDeReparation order = getEntity();
        return order.dateProgrammeeFin != null;
    }

    public boolean canEditEtatTravaux() {
        return canEditEtatTravaux;
    }

    /**
     * Unboxes the entity's vehiculeId, so it throws NullPointerException when none is set. It does
     * not read the presenter's vehiculeId field, which can differ until save().
     */
    public long getVehiculeId() {
        return getEntity().vehiculeId;
    }

    /**
     * An unset serviceExecutantId gives 0.
     */
    @Override
    public long getServiceExecutantId() {
        final OrdreDeReparation order = getEntity();
        return order.serviceExecutantId == null ? 0 : order.serviceExecutantId;
    }

    /**
     * Null when the order has no vehicle object, even if controls are present.
     */
    @Override
    public List<InterventionControle> getControles() {
        final OrdreDeReparation order = getEntity();
        if (order == null || order.vehicule == null) return null;
        return order.controles;
    }

    @Override
    public Object getParentBonControle() {
        return entity;
    }

    @Override
    public void addControles(List<Controle> controles) {
        addControlesToOR(controles);
    }

    /**
     * Marks the matching entry instead of removing it, so list size and order are kept. A match
     * without interventionPatrimoine gets no change, and a null controles list throws.
     */
    @Override
    public void deleteControle(InterventionControle interventionControle) {
        final int size = entity.controles.size();
        for (int i = 0; i < size; i++) {
            final InterventionControle current = entity.controles.get(i);
            // Only the first matching control already linked to an intervention is flagged as deleted
            if (current.controleId == interventionControle.controleId && current.interventionPatrimoine != null) {
                current.interventionPatrimoine.entityState = EntityState.Deleted;
                return;
            }
        }
    }

    @Override
    public boolean canEditBon() {
        return canEdit();
    }

    @Override
    public Long getOrdreDeReparationId() {
        return getEntity().id;
    }

    /**
     * A different vehicle choice counts as a change. Objects.equals treats two nulls as equal, so
     * a form with no vehicle before or after reports no vehicle change.
     */
    @Override
    protected boolean hasChanges() {
        return super.hasChanges() || !Objects.equals(this.vehiculeId, previousVehiculeId);
    }

    /**
     * The vehicle is copied only when one is chosen and hasChanges reports any change at all; it
     * is then reloaded from its id so the entity holds a full vehicle object.
     */
    @Override
    protected void save() throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, IOException {
        final OrdreDeReparation order = getEntity();
        if (vehiculeId != null && this.hasChanges()) {
            order.vehiculeId = vehiculeId;
            order.vehicule = vehiculesRepository.load(vehiculeId);
        }
        // Gestion du numero d'ordre automatique
        if (this.showSaveButton() && order.id == null && order.vehicule != null) {
            // Only new orders (id null) with a vehicle and a visible save button get it. For
            // example, a vehicle with numeroPatrimoine1 V12 gives the new-order string resource, "
            // - ", the vehicle string resource, " : V12".
            order.numero = getContext().getString(R.string.nouvelOrdreDeReparation) + " - " + getContext().getString(R.string.vehicule) + " : " + order.vehicule.numeroPatrimoine1;
        }
        // The base save runs last, so it works on the entity with vehicle and number already set.
        super.save();
    }

    /**
     * Only orders still in the Added state may be deleted; a null entity gives false.
     */
    @Override
    protected boolean canDelete() {
        final OrdreDeReparation order = getEntity();
        return order != null && order.entityState == EntityState.Added;
    }

    @Override
    public Class<?> getBSEntityActivityClass() {
        return EditSortieSurORActivity.class;
    }

    /**
     * Does nothing without an entity; otherwise opens the stock-exit edit activity.
     */
    @Override
    public void onGenerateBS() {
        if (getEntity() == null) return;
        onBSStartActivity(getBSEntityActivityClass());
    }

    /**
     * Puts the order number in the intent and stores the current tab before starting; the order id
     * goes to startActivity separately.
     */
    @Override
    public void onBSStartActivity(final Class<?> cls) {
        if (cls != null) {
            final Intent intent = new Intent(getContext(), cls);
            intent.putExtra(SortieSurORPresenter.CODE_NUMERO_OR_POUR_BS, entity.numero);
            saveCurrentTab(intent);
            getActivityHelper().startActivity(intent, getEntity().id);
        }
    }

    /**
     * Settings are loaded on each call, and null settings count as not a storekeeper.
     */
    @Override
    public boolean isAgentMagasinier() {
        final Parametres parametres = new SettingsRepository(getContext()).load();
        return parametres != null && parametres.isAgentMagasinier;
    }

    @Override
    public void onGenerateDF() {
        if (getEntity() == null) return;
        onDFStartActivity(NewDemandeDeFournitureActivity.class);
    }

    /**
     * Passes the order id and the ORV ventilation type as the operation the new supply request
     * refers to.
     */
    @Override
    public void onDFStartActivity(final Class<?> cls) {
        if (cls != null) {
            final Intent intent = new Intent(getContext(), cls);
            intent.putExtra(DemandeDeFourniturePresenter.CODE_ID_OPERATION_POUR_DF, entity.id);
            intent.putExtra(DemandeDeFourniturePresenter.CODE_TYPE_OPERATION_POUR_DF, TypeVentil.ORV);
            saveCurrentTab(intent);
            getActivityHelper().startActivity(intent);
        }
    }

    /**
     * Always false, so onPrepareOptionsMenu always passes false for the supply-request item.
     */
    @Override
    public boolean canGenerateDF() {
        return false;
    }

    /**
     * The two menu repositories are recreated if still null, so this works even when onCreate has
     * not filled them. All four checks must hold: the BonsDeSortie menu exists, the SOR stock menu
     * is enabled, the user is a storekeeper, and the order is no longer in the Added state.
     * Evaluation stops at the first failure, so settings are read only if the menu checks pass.
     */
    @Override
    public boolean canGenerateBS() {
        if (menusRepository == null) {
            menusRepository = new MenusRepository(getContext());
        }
        if (menusStockRepository == null) {
            menusStockRepository = new MenusStockRepository(getContext());
        }
        return this.menusRepository.Contains(MenuId.BonsDeSortie)
                && this.menusStockRepository.load((long) TypeOperation.SOR.getValue()).enabled
                && isAgentMagasinier()
                && entity.entityState != EntityState.Added;
    }

    /**
     * Sets both the working vehicle id and the remembered intent value but not previousVehiculeId.
     * If called before onLoaded, that method replaces vehiculeId with the loaded entity's vehicle.
     */
    public void setVehiculeIdFromIntent(Long value) {
        this.vehiculeId = value;
        this.vehiculeIdFromIntent = value;
    }

    public Long getVehiculeIdFromIntent() {
        return vehiculeIdFromIntent;
    }

    /**
     * Each item is updated only when the given menu contains it, so menus without these items pass
     * through unchanged.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        final MenuItem menuItemGenerateBonSortie = menu.findItem(R.id.menuItemGenerateBonSortie);
        if (menuItemGenerateBonSortie != null) {
            setMenuItemEnabled(menuItemGenerateBonSortie, this.canGenerateBS(), R.drawable.ic_stock);
        }
        final MenuItem menuItemGenerateDemandeFourniture = menu.findItem(R.id.menuItemGenerateDemandeFourniture);
        if (menuItemGenerateDemandeFourniture != null) {
            setMenuItemEnabled(menuItemGenerateDemandeFourniture, this.canGenerateDF(), R.drawable.ic_demandes_fournitures);
        }
    }

    /**
     * EventBus subscriber: each posted UpdateMenuEvent reruns the menu preparation on the menu the
     * event carries.
     */
    @Subscribe
    public void updateMenu(UpdateMenuEvent event) {
        this.onPrepareOptionsMenu(event.menu);
    }

    /**
     * The isRegistered check is needed because onStart can run again before onDestroyView, and
     * EventBus throws when the same subscriber registers twice.
     */
    @Override
    public void onStart(Bundle bundle) {
        super.onStart(bundle);
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    /**
     * Unregisters with no check, pairing with the registration made in onStart.
     */
    @Override
    public void onDestroyView(IView view) {
        super.onDestroyView(view);
        EventBus.getDefault().unregister(this);
    }
}
