/*
 * Drives the work-order (BonDeTravaux) form: it loads the entity through the generic form
 * presenter, gives the view lookup cursors and filters, validates bound fields and saves the order
 * together with its parent Intervention. onCreate builds the extra repositories before the
 * superclass runs. onLoaded sets newIntervention and the radio-group flags. onEntityLoaded then
 * attaches an intervention and, once, fills the intervention's object and the work description
 * from the characteristic values in VCS. The fields newIntervention, radioGroupVisible,
 * equipementId and vcPerformed are shared state read later by checkData, getRequiredFields and
 * save. The generate-exit and supply-request menu items are refreshed on prepare and on each
 * UpdateMenuEvent received through EventBus, which is registered in onStart and unregistered in
 * onDestroyView.
 */
package weltafen.atal.presenters.travaux.bons_de_travaux;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.DataBindingKind;
import weltafen.atal.contracts.presenters.IBonDeTravauxPresenter;
import weltafen.atal.contracts.presenters.IListDataFilter;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.contracts.views.IView;
import weltafen.atal.contracts.views.IViewHelper;
import weltafen.atal.data.annotations.IValidationAnnotation;
import weltafen.atal.data.annotations.RequiredClass;
import weltafen.atal.data.models.Action;
import weltafen.atal.data.models.BonDeTravaux;
import weltafen.atal.data.models.CaracteristiqueListe;
import weltafen.atal.data.models.ConfigurationApplication;
import weltafen.atal.data.models.DiversFourniture;
import weltafen.atal.data.models.ElementValeurCaractListe;
import weltafen.atal.data.models.ElementValeurCaracteristique;
import weltafen.atal.data.models.Entity;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.EquipementValeurCaractListe;
import weltafen.atal.data.models.EquipementValeurCaracteristique;
import weltafen.atal.data.models.EtatDesTravaux;
import weltafen.atal.data.models.Fonction;
import weltafen.atal.data.models.GoogleMapsInformations;
import weltafen.atal.data.models.HeureAgent;
import weltafen.atal.data.models.HeureVehicule;
import weltafen.atal.data.models.Intervention;
import weltafen.atal.data.models.MenuId;
import weltafen.atal.data.models.ParametreConfigApplication;
import weltafen.atal.data.models.Parametres;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.data.models.PieceJointe;
import weltafen.atal.data.models.Role;
import weltafen.atal.data.models.TypeAction;
import weltafen.atal.data.models.TypeVentil;
import weltafen.atal.data.models.ValeurCaracteristique;
import weltafen.atal.data.models.operations.TypeOperation;
import weltafen.atal.data.repositories.ActionsRepository;
import weltafen.atal.data.repositories.AteliersRepository;
import weltafen.atal.data.repositories.BonsDeTravauxRepository;
import weltafen.atal.data.repositories.CaracteristiqueListesRepository;
import weltafen.atal.data.repositories.InterventionsRepository;
import weltafen.atal.data.repositories.MenusRepository;
import weltafen.atal.data.repositories.MenusStockRepository;
import weltafen.atal.data.repositories.NaturesActiviteRepository;
import weltafen.atal.data.repositories.ObjetsDesInterventionsRepository;
import weltafen.atal.data.repositories.PatrimoinesRepository;
import weltafen.atal.data.repositories.SettingsRepository;
import weltafen.atal.data.repositories.TiersRepository;
import weltafen.atal.data.repositories.TypesActiviteRepository;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.presenters.FormPresenter;
import weltafen.atal.presenters.Presenter;
import weltafen.atal.presenters.RequestCodes;
import weltafen.atal.presenters.common.GoogleMapsPresenter;
import weltafen.atal.presenters.demandes_fournitures.DemandeDeFourniturePresenter;
import weltafen.atal.presenters.patrimoine.EquipementFinder;
import weltafen.atal.presenters.stock.sorties.SortieSurBTPresenter;
import weltafen.atal.utils.DateFormat;
import weltafen.atal.utils.StringUtils;
import weltafen.atal.utils.UpdateMenuEvent;
import weltafen.atal.views.demandes_fournitures.NewDemandeDeFournitureActivity;
import weltafen.atal.views.stock.sorties.EditSortieSurBTActivity;
import weltafen.atal.views.travaux.bons_de_travaux.EditBonDeTravauxActivity;
import weltafen.atal.views.travaux.bons_de_travaux.NewBonDeTravauxActivity;
import weltafen.atal.views.travaux.interventions.InterventionsActivity;
import weltafen.atal.views.travaux.interventions.ReadOnlyInterventionActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Specialises the generic form presenter with BonsDeTravauxRepository as the primary repository
 * for BonDeTravaux entities; the other repositories below serve lookups and the parent
 * intervention.
 */
public class BonDeTravauxPresenter extends FormPresenter<BonsDeTravauxRepository, BonDeTravaux> implements IBonDeTravauxPresenter {

	/**
	 * Assigned in onCreate before super.onCreate is called, so they are ready by the time the
	 * superclass's creation logic runs.
	 */
	private ObjetsDesInterventionsRepository objetsDesInterventionsRepository;
	private NaturesActiviteRepository naturesActiviteRepository;
	private AteliersRepository ateliersRepository;
	private TypesActiviteRepository typesActiviteRepository;
	private InterventionsRepository interventionsRepository;
	private MenusRepository menusRepository;
	private MenusStockRepository menusStockRepository;
	private TiersRepository tiersRepository;
	private PatrimoinesRepository patrimoinesRepository;

	/**
	 * Set in onEntityLoaded when the arguments contain IS_FROM_INTERVENTION; while true, save
	 * writes nothing, and delete only marks the entity Deleted and closes the screen with
	 * RESULT_OK.
	 */
	private boolean isFromIntervention = false;

	/**
	 * True when saving should create a fresh intervention rather than link an existing one;
	 * recomputed in onLoaded, toggled by onNewInterventionCheckedChanged and carried across
	 * recreation under the key "newIntervention".
	 */
	public boolean newIntervention = true;

	/**
	 * Whether the user may choose between a new and an existing intervention; onLoaded sets it
	 * true only for a new entity when at least one intervention exists, and the characteristic
	 * prefill forces it back to false.
	 */
	public boolean radioGroupVisible;

	/**
	 * Offered only when the radio group is visible and the Interventions Standard action allows
	 * creation (see canCreateIntervention).
	 */
	public boolean radioButtonNewInterventionVisible;

	/**
	 * Characteristic values handed in by the caller; when non-empty and newIntervention is true,
	 * onEntityLoaded builds the intervention object and work description from them. Every entry is
	 * cast to EquipementValeurCaracteristique when isEquipement is true, otherwise to
	 * ElementValeurCaracteristique.
	 */
	public ArrayList<ValeurCaracteristique> VCS = new ArrayList<>();

	/**
	 * Chooses which cast and which header layout onEntityLoaded applies to the values in VCS.
	 */
	public boolean isEquipement = true;

	/**
	 * Patrimoine id of the chosen equipment; once set, tryToFindEquipement and onEquipementFound
	 * leave it unchanged, and save attaches that patrimoine as the only equipment of a newly
	 * created intervention.
	 */
	public Long equipementId;

	/**
	 * Set after the characteristic prefill so that it runs at most once, even if the entity is
	 * loaded again.
	 */
	public boolean vcPerformed = false;

	public boolean googleMapsEnabled;
	/**
	 * Receives this presenter as its callback: results come back through onEquipementFound, and it
	 * gets the first chance at permission results.
	 */
	private final EquipementFinder equipementFinder;

	/**
	 * The IActivity is cast to android Activity for EquipementFinder, so callers must pass an
	 * object that is both.
	 */
	public BonDeTravauxPresenter(IActivity activity) {
		super(activity);
		equipementFinder = new EquipementFinder((Activity)activity, this);
		setFonction(Fonction.BonsDeTravaux);
	}

	/**
	 * Builds the presenter through the main constructor, then applies the read-only flag.
	 */
	public BonDeTravauxPresenter(IActivity activity, boolean readOnly) {
		this(activity);
		setReadOnly(readOnly);
	}

	@Override
	protected Long getEntityId(Bundle extras) {
		return super.getEntityId(extras);
	}

	/**
	 * Deletion is allowed only while the work order is still in the Added state; it returns false
	 * when no entity is loaded.
	 */
	@Override
	protected boolean canDelete() {
		BonDeTravaux entity = getEntity();
		return entity != null && entity.entityState == EntityState.Added;
	}

	@Override
	protected BonsDeTravauxRepository createRepository() {
		return new BonsDeTravauxRepository(getContext());
	}

	@Override
	public void onCreate(Bundle savedInstanceState, Bundle extras) {
		Context context = getContext();
		objetsDesInterventionsRepository = new ObjetsDesInterventionsRepository(context);
		naturesActiviteRepository = new NaturesActiviteRepository(context);
		ateliersRepository = new AteliersRepository(context);
		typesActiviteRepository = new TypesActiviteRepository(context);
		interventionsRepository = new InterventionsRepository(context);
		patrimoinesRepository = new PatrimoinesRepository(context);
		// Whether the map feature is available is read once, on each creation.
		googleMapsEnabled = GoogleMapsPresenter.isGoogleMapsEnabled(context);
		menusRepository = new MenusRepository(getContext());
		menusStockRepository = new MenusStockRepository(getContext());
		tiersRepository = new TiersRepository(getContext());
		// The superclass runs last so that every repository assigned above already exists when it
		// proceeds.
		super.onCreate(savedInstanceState, extras);
	}

	@Override
	public boolean isNewIntervention() {
		return newIntervention;
	}

	@Override
	public Cursor getInterventions() {
		return interventionsRepository.getCursor();
	}

	@Override
	public Cursor getNaturesDActivite(boolean canOpenArchivedNatureDActivite, boolean useRestrictedAccess) {
		return naturesActiviteRepository.getNaturesDActivite(canOpenArchivedNatureDActivite, useRestrictedAccess);
	}

	/**
	 * Narrows the natures of activity to the one recorded on the current intervention, so it needs
	 * a loaded entity with an intervention attached.
	 */
	@Override
	public Cursor getNaturesDActivite() {
		return naturesActiviteRepository.getNaturesDActivite(getEntity().intervention.natureActiviteId);
	}

	@Override
	public Cursor getAteliersExecutants() {
		// The executing ateliers for the ServiceExecutantBT role are restricted using the entity's
		// serviceExecutantId, which is passed as null when there is no entity or no id.
		return ateliersRepository.getRestricted(Role.ServiceExecutantBT, getEntity() == null ? null : getEntity().serviceExecutantId == null ? null : getEntity().serviceExecutantId);
	}

	@Override
	public Cursor getTypesDActivite(long serviceExecutantId) {
		return typesActiviteRepository.getTypesActivite(serviceExecutantId, false);
	}

	@Override
	public Cursor getAllTypesDActivite() {
		return typesActiviteRepository.getAllTypesActivite(false);
	}

	@Override
	public Cursor getUnitesTravaux() {
		return null;
	}

	/**
	 * As a side effect, the loaded TypeActivite is stored on the entity before its work unit is
	 * returned.
	 */
	@Override
	public String getUniteTravauxFromTypeActiviteId(Long typeActiviteId) {
		entity.typeActivite = typesActiviteRepository.load(typeActiviteId);
		return entity.typeActivite.uniteTravaux;
	}

	/**
	 * When no tiers uses restricted intervention managers, linking is always allowed. Otherwise
	 * the entity, its intervention and the intervention's manager tiers are loaded lazily and
	 * cached on the entity, and any missing one gives false. The result is true only if the
	 * intervention has a manager whose restrictedGestionnaireInter flag is false; for example,
	 * manager id 7 with the flag false gives true, and no manager id gives false.
	 */
	@Override
	public boolean canLinkIntervention() {
		if (!tiersRepository.hasRestrictedGestionnairesInter()) {
			return true;
		}
		if (entity == null) {
			entity = getEntity();
			if (entity == null) {
				return false;
			}
		}
		if (entity.intervention == null) {
			entity.intervention = new InterventionsRepository(getContext()).load(entity.interventionId);
			if (entity.intervention == null) {
				return false;
			}
		}
		// The manager is loaded only when the id is set but the object has not been loaded yet.
		if (entity.intervention.tiersGestionnaireId != null && entity.intervention.tiersGestionnaire == null) {
			entity.intervention.tiersGestionnaire = new TiersRepository(getContext()).load(entity.intervention.tiersGestionnaireId);
			if (entity.intervention.tiersGestionnaire == null) {
				return false;
			}
		}
		return entity.intervention.tiersGestionnaireId != null && !entity.intervention.tiersGestionnaire.restrictedGestionnaireInter;
	}

	@Override
	public IListDataFilter getObjetsDesInterventions() {
		// The returned filter queries the repository each time it is applied, with the text typed
		// so far.
		return sequence -> objetsDesInterventionsRepository.getObjetsDesInterventions(sequence);
	}

	@Override
	public IListDataFilter getEquipements() {
		return sequence -> patrimoinesRepository.getEquipements(sequence);
	}

	/**
	 * Opens the map screen on the intervention's place and X/Y coordinates rather than on any
	 * field of the work order; checkData(false) runs first.
	 */
	@Override
	public void startGoogleMapsActivity() throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException {
		checkData(false);
		Intervention demande = getEntity().intervention;
		startGoogleMapsActivity(demande.lieu, demande.coordonneeX, demande.coordonneeY, false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) throws NoSuchMethodException, IOException, IllegalAccessException, InvocationTargetException {
		// The base handling runs first; only a successful result from the GOOGLE_MAPS request is
		// handled here.
		super.onActivityResult(requestCode, resultCode, data);
		// retour de l'écran Google Maps
		if (resultCode == Activity.RESULT_OK && requestCode == RequestCodes.GOOGLE_MAPS) {
			GoogleMapsInformations results = getGoogleMapsResult(data);
			Intervention demande = getEntity().intervention;
			// The returned address always replaces lieu, and each field change is announced so its
			// bound control refreshes.
			demande.lieu = results.address;
			onFieldChanged("intervention.lieu");
			// A coordinate is replaced only when non-zero, so a result with latitude 0.0 keeps the
			// previous coordonneeX; coordonneeX holds latitude and coordonneeY longitude.
			if (results.latitude != 0.0) {
				demande.coordonneeX = BigDecimal.valueOf(results.latitude);
				onFieldChanged("intervention.coordonneeX");
			}
			if (results.longitude != 0.0) {
				demande.coordonneeY = BigDecimal.valueOf(results.longitude);
				onFieldChanged("intervention.coordonneeY");
			}
		}
	}

	@Override
	public List<PieceJointe> getPiecesJointes() {
		// Each of these list getters returns null when no entity is loaded, and otherwise the
		// entity's own list.
		BonDeTravaux demande = getEntity();
		return demande == null ? null : demande.piecesJointes;
	}

	@Override
	public List<HeureAgent> getHeuresAgent() {
		BonDeTravaux demande = getEntity();
		return demande == null ? null : demande.heuresAgent;
	}

	@Override
	public List<HeureVehicule> getHeuresVehicule() {
		BonDeTravaux demande = getEntity();
		return demande == null ? null : demande.heuresVehicule;
	}

	@Override
	public List<DiversFourniture> getDiversFournitures() {
		BonDeTravaux demande = getEntity();
		return demande == null ? null : demande.diversFournitures;
	}

	@Override
	public BonDeTravaux getBT() {
		return getEntity();
	}

	@Override
	protected Class<?> getNewEntityActivityClass() {
		return NewBonDeTravauxActivity.class;
	}

	@Override
	protected Class<?> getEditEntityActivityClass() {
		return EditBonDeTravauxActivity.class;
	}

	@Override
	public Class<?> getBSEntityActivityClass() {
		return EditSortieSurBTActivity.class;
	}

	@Override
	public void onGenerateBS() {
		// Does nothing when no entity is loaded.
		BonDeTravaux entity = getEntity();
		if (entity != null) {
			onBSStartActivity(getBSEntityActivityClass());
		}
	}

	@Override
	public void onBSStartActivity(Class<?> entityActivityClass) {
		// Passes the order's numero under CODE_NUMERO_BT_POUR_BS and its id to the activity
		// helper, so the exit-slip screen opens against this order; the entity must be loaded
		// since its fields are read directly.
		if (entityActivityClass != null) {
			Intent intent = new Intent(getContext(), entityActivityClass);
			intent.putExtra(SortieSurBTPresenter.CODE_NUMERO_BT_POUR_BS, entity.numero);
			saveCurrentTab(intent);
			getActivityHelper().startActivity(intent, getEntity().id);
		}
	}

	@Override
	public boolean canGenerateBS() {
		// The repositories are created here if onCreate has not assigned them yet, since this can
		// be reached through menu preparation.
		if (menusRepository == null)
			menusRepository = new MenusRepository(getContext());
		if (menusStockRepository == null)
			menusStockRepository = new MenusStockRepository(getContext());

		// All four must hold: the BonsDeSortie menu exists, the SBT stock menu is enabled, the
		// user is a storekeeper, and the order is no longer in the Added state.
		return menusRepository.Contains(MenuId.BonsDeSortie) && menusStockRepository.load((long) TypeOperation.SBT.getValue()).enabled && isAgentMagasinier() && entity.entityState != EntityState.Added;
	}

	@Override
	public void generateCodeBarre() {
		// The barcode is generated from the work order's numero.
		getActivityHelper().generateCodeBarre(entity.numero);
	}

	@Override
	public boolean isAgentMagasinier() {
		// Settings are read on every call; missing settings count as not a storekeeper.
		SettingsRepository settingsRepository = new SettingsRepository(getContext());
		Parametres settings = settingsRepository.load();
		return settings != null && settings.isAgentMagasinier;
	}

	@Override
	public void onGenerateDF() {
		Entity entity = getEntity();
		if (entity != null) {
			// A null or zero id means the order has not been stored, so no supply request is
			// started for it.
			if (entity.id == null || entity.id == 0)
				return;
			onDFStartActivity(NewDemandeDeFournitureActivity.class);
		}

	}

	@Override
	public void onDFStartActivity(Class<?> entityActivityClass) {
		if (entityActivityClass != null) {
			Intent intent = new Intent(getContext(), entityActivityClass);
			// The request is tied to this order through its id and the BonDeTravaux ventilation
			// type.
			intent.putExtra(DemandeDeFourniturePresenter.CODE_ID_OPERATION_POUR_DF, entity.id);
			intent.putExtra(DemandeDeFourniturePresenter.CODE_TYPE_OPERATION_POUR_DF, TypeVentil.BonDeTravaux);
			saveCurrentTab(intent);
			getActivityHelper().startActivity(intent);
		}
	}

	@Override
	public boolean canGenerateDF() {
		// This value is what onPrepareOptionsMenu passes to setMenuItemEnabled for the
		// supply-request item.
		return false;
	}


	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Items that the current menu does not contain are skipped.
		MenuItem item = menu.findItem(R.id.menuItemGenerateBonSortie);
		if (item != null) {
			setMenuItemEnabled(item, canGenerateBS(), R.drawable.ic_stock);
		}
		MenuItem item2 = menu.findItem(R.id.menuItemGenerateDemandeFourniture);
		if (item2 != null) {
			setMenuItemEnabled(item2, canGenerateDF(), R.drawable.ic_demandes_fournitures);
		}
	}

	public boolean isDateProgrammeeFinNotNull() {
		return getEntity().dateProgrammeeFin != null;
	}
	
	public boolean isDateProgrammeDebutNotNull() {
		return getEntity().dateProgrammeeDebut != null;
	}
	
	/**
	 * Encodes which programmed dates exist, for updateUI: 1 both, 2 end only, 3 start only, 4
	 * neither. For example, a start date with no end date gives 3, shown as "A partir du ".
	 */
	public Integer isDatesProgrammees(){
		BonDeTravaux bt = getEntity();
		if(bt.dateProgrammeeDebut != null && bt.dateProgrammeeFin != null){
			return 1;
		} else if(bt.dateProgrammeeFin != null){
			return 2; //le Jusqu'au
		} else if(bt.dateProgrammeeDebut != null){
			return 3; //juste à partir du
		}
		return 4; //pas de dates programmées, on cache le TextView contenant le ' au '
	}

	/**
	 * Intercepts only the VALUE binding of the date separator when its value is an Integer from
	 * isDatesProgrammees, setting the text and visibility of both the separator and the leading
	 * label; every other binding goes to the base class. Values outside 1 to 4 change nothing.
	 */
	@Override
	protected void updateUI(IView view, int controlId, Integer labelId, Object value, DataBindingKind dataBindingKind)
			throws IllegalArgumentException, IllegalAccessException {
		//cas particulier du séparateur des dates programmées
		if(controlId == R.id.bon_de_travaux_readonly_textSeparateurDateProgramme && dataBindingKind == DataBindingKind.VALUE && value instanceof Integer){
			IViewHelper viewHelper = view.getViewHelper();
			switch((Integer) value){
				case 1: //dates programmées de part et d'autre
					viewHelper.setVisible(controlId, Boolean.valueOf(true));
					viewHelper.setVisible(R.id.bon_de_travaux_readonly_textDebutDateProgramme, true);
					viewHelper.setValue(R.id.bon_de_travaux_readonly_textDebutDateProgramme, "Du ");
					viewHelper.setValue(controlId, " au ");
					break;
				case 2: //seule la date programmée de fin est renseignée
					viewHelper.setVisible(controlId, Boolean.valueOf(false));
					viewHelper.setVisible(R.id.bon_de_travaux_readonly_textDebutDateProgramme, true);
					viewHelper.setValue(R.id.bon_de_travaux_readonly_textDebutDateProgramme, "Jusqu'au ");
					break;
				case 3: //seule la date programmée de début est renseignée
					viewHelper.setVisible(controlId,Boolean.valueOf(false));
					viewHelper.setVisible(R.id.bon_de_travaux_readonly_textDebutDateProgramme, true);
					viewHelper.setValue(R.id.bon_de_travaux_readonly_textDebutDateProgramme, "A partir du ");
					break;
				case 4:
					viewHelper.setVisible(controlId, Boolean.valueOf(false));
					viewHelper.setVisible(R.id.bon_de_travaux_readonly_textDebutDateProgramme, false);
					break;
			}
		}	
		else{
			super.updateUI(view, controlId, labelId, value, dataBindingKind);
		}
	}

	public void setEquipementId(Long equipementId) {
		this.equipementId = equipementId;
	}

	public Long getEquipementId() {
		return equipementId;
	}

	public boolean isObservationsNotEmpty() {
		// True only for non-null, non-empty observations text.
		return !TextUtils.isEmpty((getEntity()).observations);
	}

	/**
	 * newIntervention is updated first because onSelectedInterventionChanged branches on it.
	 * Checking the box drops any selection; unchecking it links the selected id, and 0 counts as
	 * no selection, so the entity's own interventionId is reloaded instead. The change is then
	 * announced on this presenter so bindings on its fields refresh.
	 */
	@Override
	public void onNewInterventionCheckedChanged(boolean isChecked, long interventionSelectionnee) {
		newIntervention = isChecked;
		if (isChecked) {
			onSelectedInterventionChanged(null);
		} else {
			if (interventionSelectionnee == 0) {
				onSelectedInterventionChanged(null);
			} else {
				onSelectedInterventionChanged(interventionSelectionnee);
			}
		}
		onFieldChanged("newIntervention", this);
	}

	/**
	 * A record counts as new when it has no id and the save button is shown. On first creation a
	 * new record starts with newIntervention true, after recreation the saved flag is restored,
	 * and an existing record without saved state gets false. These flags are set before
	 * super.onLoaded, and onEntityLoaded reads them.
	 */
	@Override
	protected void onLoaded(Bundle savedInstanceState) {
		boolean isNew = getEntity().id == null && showSaveButton();
		newIntervention = savedInstanceState == null && isNew || savedInstanceState != null && savedInstanceState.getBoolean("newIntervention");
		if (isNew) {
			Cursor interventions = getInterventions();
			// The selector is shown only when the interventions cursor has at least one row; the
			// cursor is closed at once because only its emptiness matters.
			radioGroupVisible = interventions.moveToFirst();
			interventions.close();
		} else {
			radioGroupVisible = false;
		}
		radioButtonNewInterventionVisible = radioGroupVisible && canCreateIntervention();
		super.onLoaded(savedInstanceState);
	}

	/**
	 * Covers the two-way bindings in two passes. The first, when updateEntity is set, reads each
	 * control (enabled, value, visible or visibility) and writes it into the entity through
	 * reflection. A failure marks the form invalid, optionally shows the error and skips that
	 * binding's annotations. Annotation checks then run only for a whole-form check (empty
	 * propertyName). The second pass applies the required-field list. isValid is combined with &=
	 * so that every control is still checked and shows its error after one fails.
	 */
	@Override
	protected boolean checkData(IView view, Object entity, Collection<DataBinding> dataBindings, boolean updateEntity, boolean canShowErrors, String propertyName) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException {
		boolean isValid = true;
		IViewHelper viewHelper = view.getViewHelper();
		for (DataBinding dataBinding : dataBindings) {
			if (!isTwoWayEnabledDataBinding(dataBinding, entity, propertyName)) {
				continue;
			}

			// With true, getMember resolves the member to write; null means the field path cannot
			// be resolved, so the binding is skipped.
			Presenter.MemberValueAndAnnotations member = getMember(entity, dataBinding.getFieldName(), true);
			if (member == null) {
				continue;
			}
			int controlId = dataBinding.getControlId();
			if (updateEntity) {
				if (member.setMember != null) {
					Object value;
					try {
						switch (dataBinding.getDataBindingKind()) {
						case ENABLED:
							value = viewHelper.isEnabled(controlId);
							break;
						case VALUE:
							// When a new intervention is created and no selector is shown,
							// interventionId is not read from the control: the entity's current
							// value is written back. The match uses the setter's string form, so
							// it only fits a public long field named interventionId on
							// BonDeTravaux.
							if (newIntervention && member.setMember.toString().equals("public long weltafen.atal.data.models.BonDeTravaux.interventionId") && !radioGroupVisible) {
								value = getInterventionId();
							} else {
								value = viewHelper.getValue(controlId);
							}
							break;
						case VISIBLE:
							value = viewHelper.isVisible(controlId);
							break;
						case VISIBILITY:
							value = viewHelper.getVisibility(controlId);
							break;
						default:
							value = null;
							break;
						}
						// A setter method is invoked on member.result, the object that owns the
						// property; otherwise the field is assigned directly.
						if (member.setMember instanceof Method) {
							((Method) member.setMember).invoke(member.result, value);
						} else {
							((Field) member.setMember).set(member.result, value);
						}
					} catch (Exception e) {
						if (canShowErrors) {
							viewHelper.setError(controlId, e);
						}
						isValid = false;
						continue;
					}
				}
				// Reached only when no exception occurred, so any earlier error on the control is
				// cleared.
				if (canShowErrors) {
					viewHelper.setError(controlId, (String) null);
				}
			}
			if (member.annotations != null && TextUtils.isEmpty(propertyName)) {
				// With false, getMember returns the current value to validate rather than the
				// member to write.
				Object value = getMember(entity, dataBinding.getFieldName(), false).result;
				for (Annotation annotation : member.annotations) {
					IValidationAnnotation validationAnnotation = getAnnotationObject(annotation);
					if (validationAnnotation != null) {
						isValid &= validationAnnotation.checkData(canShowErrors ? view : null, controlId, value, annotation);
					}
				}
			}
		}
		// Required fields are checked only for a whole-form check; RequiredClass validates each
		// bound field whose name is in getRequiredFields, showing errors only when canShowErrors
		// is true.
		if (TextUtils.isEmpty(propertyName)) {
			List<String> requiredFields = getRequiredFields();
			RequiredClass rc = new RequiredClass();
			for (DataBinding dataBinding : dataBindings) {
				if (!isTwoWayEnabledDataBinding(dataBinding, entity, propertyName)) {
					continue;
				}
				if (requiredFields == null || !requiredFields.contains(dataBinding.getFieldName())) {
					continue;
				}
				isValid &= rc.checkData(canShowErrors ? view : null, Integer.valueOf(dataBinding.getControlId()), getMember(entity, dataBinding.getFieldName(), false).result);
			}
		}
		return isValid;
	}

	/**
	 * After the base handling, it records whether the screen was opened from an intervention,
	 * makes sure an intervention is attached, gives unsaved orders a placeholder number and runs
	 * the characteristic prefill once.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onEntityLoaded(BonDeTravaux demande,
			Bundle savedInstanceState) {
		super.onEntityLoaded(demande, savedInstanceState);
		Bundle extras = getArguments();
		isFromIntervention = extras != null && extras.containsKey("IS_FROM_INTERVENTION");
		if (demande.intervention == null) {
			Long parentId = null;
			// The ParentId argument is used only when the selector is hidden; Bundle.getLong
			// returns 0 for a missing key, so in that case parentId is non-null and interventionId
			// becomes 0.
			if (!radioGroupVisible && extras != null) {
				parentId = extras.getLong("ParentId");
			}
			demande.intervention = interventionsRepository.load(parentId, false);
			if (parentId != null) {
				demande.interventionId = parentId;
			}
		}
		if (TextUtils.isEmpty(demande.numero)) {
			// This placeholder can be replaced in save by a number naming the equipment.
			demande.numero = getContext().getString(R.string.nouveauBonDeTravaux);
		}
		// Pré-remplissage de l'objet de l'intervention et de la description des travaux à partir des caractéristiques
		if (newIntervention && VCS != null && VCS.size() > 0 && !vcPerformed) {
			// The prefill hides the selector, since the intervention is built from these values.
			// The header starts as "[MOBILE] - ", then takes a patrimoine reference and " -
			// <characteristics label> : ". Each value then adds its label and, when present, " : "
			// plus the formatted value to both objet and the description, each followed by " / ".
			radioGroupVisible = false;
			Context context = getContext();
			String entete = "[MOBILE] - ";
			String objet = "";
			/* EQUIPEMENT */
			if (this.isEquipement) {

				// The first value supplies the patrimoine, which becomes equipementId and the
				// source of the header and of the description's leading text.
				EquipementValeurCaracteristique eVC = (EquipementValeurCaracteristique) VCS.get(0);
				equipementId = eVC.patrimoineId;

				PatrimoinesRepository repo = new PatrimoinesRepository(context);
				Patrimoine p = repo.load(Long.valueOf(eVC.patrimoineId));
				String descriptionDestravaux = "";

				if (p != null) {
					descriptionDestravaux += p.completeText;
					if (p.numeroPatrimoine1 != null) {
						entete += p.numeroPatrimoine1;
					}
				}
				entete += " - " + context.getResources().getString(R.string.caracteristiques) + " : ";
				descriptionDestravaux += " - " + context.getResources().getString(R.string.caracteristiques) + " : ";
				for (ValeurCaracteristique vc : VCS) {
					EquipementValeurCaracteristique evc = (EquipementValeurCaracteristique) vc;
					// Text-like types are copied as is, Date shows date, day and time, Heure shows
					// time only, and OuiNon gives OUI only for exactly 1, so 2 gives NON. Decimal
					// keeps up to 6 fraction digits in the default locale, for example 3.14159265
					// becomes 3.141593 with the locale's separator.
					switch (evc.caracteristique.typeValeurCaracteristique) {
					case Texte:
					case EMail:
					case Alphanumerique:
					case Hyperlien:
					case Note:
						objet += evc.caracteristique.libelle + (evc.valeurTexte == null ? "" : " : " + evc.valeurTexte);
						descriptionDestravaux += evc.caracteristique.libelle + (evc.valeurTexte == null ? "" : " : " + evc.valeurTexte);
						break;
					case Date:
						objet += evc.caracteristique.libelle + (evc.valeurDate == null ? "" : " : " + DateFormat.toShortDateTimeStringWithDay(evc.valeurDate));
						descriptionDestravaux += evc.caracteristique.libelle + (evc.valeurDate == null ? "" : " : " + DateFormat.toShortDateTimeStringWithDay(evc.valeurDate));
						break;
					case Heure:
						objet += evc.caracteristique.libelle + (evc.valeurDate == null ? "" : " : " + DateFormat.toTimeString(evc.valeurDate));
						descriptionDestravaux += evc.caracteristique.libelle + (evc.valeurDate == null ? "" : " : " + DateFormat.toTimeString(evc.valeurDate));
						break;
					case OuiNon:
						objet += evc.caracteristique.libelle + (evc.valeurNumerique == null ? "" : " : " + (evc.valeurNumerique.intValue() == 1 ? "OUI" : "NON"));
						descriptionDestravaux += evc.caracteristique.libelle + (evc.valeurNumerique == null ? "" : " : " + (evc.valeurNumerique.intValue() == 1 ? "OUI" : "NON"));
						break;
					case Decimal:
						NumberFormat numberInstance = NumberFormat.getNumberInstance(Locale.getDefault());
						numberInstance.setMaximumFractionDigits(6);
						objet += evc.caracteristique.libelle;
						descriptionDestravaux += evc.caracteristique.libelle;
						if (evc.valeurNumerique != null) {
							objet += " : " + numberInstance.format(evc.valeurNumerique);
							descriptionDestravaux += " : " + numberInstance.format(evc.valeurNumerique);
						}
						break;
					// The fraction digits are fixed to those of the default locale's currency, so
					// with two digits a value of 12.5 is written as 12.50 with the locale's
					// separator.
					case Monetaire:
						NumberFormat numberInstance2 = NumberFormat.getNumberInstance(Locale.getDefault());
						numberInstance2.setMinimumFractionDigits(Currency.getInstance(Locale.getDefault()).getDefaultFractionDigits());
						numberInstance2.setMaximumFractionDigits(Currency.getInstance(Locale.getDefault()).getDefaultFractionDigits());
						objet += evc.caracteristique.libelle;
						descriptionDestravaux += evc.caracteristique.libelle;
						if (evc.valeurNumerique != null) {
							objet += " : " + numberInstance2.format(evc.valeurNumerique);
							descriptionDestravaux += " : " + numberInstance2.format(evc.valeurNumerique);
						}
						// The currency symbol follows a value only when the characteristic has no
						// unit of its own.
						if (evc.valeurNumerique != null && TextUtils.isEmpty(evc.caracteristique.unite)) {
							objet += " " + Currency.getInstance(Locale.getDefault()).getSymbol();
							descriptionDestravaux += " " + Currency.getInstance(Locale.getDefault()).getSymbol();
						}
						break;
					case Entier:
						NumberFormat numberInstance3 = NumberFormat.getIntegerInstance(Locale.getDefault());
						objet += evc.caracteristique.libelle;
						descriptionDestravaux += evc.caracteristique.libelle;
						if (evc.valeurNumerique != null) {
							objet += " : " + numberInstance3.format(evc.valeurNumerique);
							descriptionDestravaux += " : " + numberInstance3.format(evc.valeurNumerique);
						}
						break;
					// For single-choice list types the chosen list entry's label is appended;
					// nothing is added if the id is unset or the entry cannot be loaded.
					case Liste:
					case ListeGenre:
					case ListeLiee:
					case ListeLieeEspece:
					case ListeLieeVariete:
					case ListeLieeCultivar:
						objet += evc.caracteristique.libelle;
						descriptionDestravaux += evc.caracteristique.libelle;
						if(evc.caracteristiqueListeId != null) {
							CaracteristiqueListesRepository caracteristiqueListesRepository = new CaracteristiqueListesRepository(context);
							CaracteristiqueListe entity = caracteristiqueListesRepository.load(evc.caracteristiqueListeId);
							if(entity != null) {
								objet += " : " + entity.libelle;
								descriptionDestravaux += " : " + entity.libelle;
							}
						}
						break;
					// Entry labels are joined with ", ", entries that cannot be loaded are
					// skipped, and the trailing spaces and comma are then trimmed.
					case ListeAChoixMultiple:
						objet += evc.caracteristique.libelle;
						descriptionDestravaux += evc.caracteristique.libelle;
						if (evc.equipementValeurCaractListes != null && evc.equipementValeurCaractListes.size() > 0) {
							objet += " : ";
							descriptionDestravaux += " : ";
							CaracteristiqueListesRepository caracteristiqueListesRepository = new CaracteristiqueListesRepository(context);
							for (EquipementValeurCaractListe equipementValeurCaractListe : evc.equipementValeurCaractListes) {
								CaracteristiqueListe entity = caracteristiqueListesRepository.load(equipementValeurCaractListe.caracteristiqueListeId);
								if (entity != null) {
									objet += entity.libelle + ", ";
									descriptionDestravaux += entity.libelle + ", ";
								}
							}
							objet = StringUtils.trimRight(objet);
							objet = StringUtils.trimRight(objet, ',');
							descriptionDestravaux = StringUtils.trimRight(descriptionDestravaux);
							descriptionDestravaux = StringUtils.trimRight(descriptionDestravaux, ',');
						}
						break;
					default:
						objet += evc.caracteristique.libelle;
						descriptionDestravaux += evc.caracteristique.libelle;
						break;
					}
					// After the loop, the trailing " / " is removed by trimming spaces, then
					// slashes, then spaces again; for example "A : 1 / B / " becomes "A : 1 / B".
					objet += " / ";
					descriptionDestravaux += " / ";
				}
				objet = StringUtils.trimRight(objet);
				objet = StringUtils.trimRight(objet, '/');
				objet = StringUtils.trimRight(objet);
				descriptionDestravaux = StringUtils.trimRight(descriptionDestravaux);
				descriptionDestravaux = StringUtils.trimRight(descriptionDestravaux, '/');
				descriptionDestravaux = StringUtils.trimRight(descriptionDestravaux);
				// l'objet de l'intervention est limité à 100 caractères
				if (entete.length() + objet.length() <= 100) {
					demande.intervention.objet = entete + objet;
				} else {
					entete += context.getString(R.string.voirDescriptionDestravaux);
					if (entete.length() <= 100) {
						demande.intervention.objet = entete;
					} else {
						demande.intervention.objet = context.getString(R.string.voirDescriptionDestravaux);
					}
				}
				demande.descriptionDesTravaux = descriptionDestravaux;
				/* ELEMENT */
			} else {
				// The element branch follows the same steps, but the header uses the patrimoine
				// label, then numeroPatrimoine1 or, when it is null, numeroPatrimoine3.
				ElementValeurCaracteristique eVC = (ElementValeurCaracteristique) VCS.get(0);
				equipementId = eVC.patrimoineId;

				PatrimoinesRepository repo = new PatrimoinesRepository(context);
				Patrimoine p = repo.load(Long.valueOf(eVC.patrimoineId));
				String descriptionDestravaux = "";

				if (p != null) {
					descriptionDestravaux += p.completeText;
					entete += p.libelle;
					if (p.numeroPatrimoine1 != null) {
						entete += " " + p.numeroPatrimoine1;
					} else if (p.numeroPatrimoine3 != null) {
						entete += " " + p.numeroPatrimoine3;
					}
				}
				entete += " - " + context.getResources().getString(R.string.caracteristiques) + " : ";
				descriptionDestravaux += " - " + context.getResources().getString(R.string.caracteristiques) + " : ";
				for (ValeurCaracteristique vc : VCS) {
					ElementValeurCaracteristique evc = (ElementValeurCaracteristique) vc;

					switch (evc.caracteristique.typeValeurCaracteristique) {
					case Texte:
					case EMail:
					case Alphanumerique:
					case Hyperlien:
					case Note:
						objet += evc.caracteristique.libelle + (evc.valeurTexte == null ? "" : " : " + evc.valeurTexte);
						descriptionDestravaux += evc.caracteristique.libelle + (evc.valeurTexte == null ? "" : " : " + evc.valeurTexte);
						break;
					case Date:
						objet += evc.caracteristique.libelle + (evc.valeurDate == null ? "" : " : " + DateFormat.toShortDateTimeStringWithDay(evc.valeurDate));
						descriptionDestravaux += evc.caracteristique.libelle + (evc.valeurDate == null ? "" : " : " + DateFormat.toShortDateTimeStringWithDay(evc.valeurDate));
						break;
					case Heure:
						objet += evc.caracteristique.libelle + (evc.valeurDate == null ? "" : " : " + DateFormat.toTimeString(evc.valeurDate));
						descriptionDestravaux += evc.caracteristique.libelle + (evc.valeurDate == null ? "" : " : " + DateFormat.toTimeString(evc.valeurDate));
						break;
					case OuiNon:
						objet += evc.caracteristique.libelle + (evc.valeurNumerique == null ? "" : " : " + (evc.valeurNumerique.intValue() == 1 ? "OUI" : "NON"));
						descriptionDestravaux += evc.caracteristique.libelle + (evc.valeurNumerique == null ? "" : " : " + (evc.valeurNumerique.intValue() == 1 ? "OUI" : "NON"));
						break;
					case Decimal:
						NumberFormat numberInstance = NumberFormat.getNumberInstance(Locale.getDefault());
						numberInstance.setMaximumFractionDigits(6);
						objet += evc.caracteristique.libelle;
						descriptionDestravaux += evc.caracteristique.libelle;
						if (evc.valeurNumerique != null) {
							objet += " : " + numberInstance.format(evc.valeurNumerique);
							descriptionDestravaux += " : " + numberInstance.format(evc.valeurNumerique);
						}
						break;
					case Monetaire:
						NumberFormat numberInstance2 = NumberFormat.getNumberInstance(Locale.getDefault());
						numberInstance2.setMinimumFractionDigits(Currency.getInstance(Locale.getDefault()).getDefaultFractionDigits());
						numberInstance2.setMaximumFractionDigits(Currency.getInstance(Locale.getDefault()).getDefaultFractionDigits());
						objet += evc.caracteristique.libelle;
						descriptionDestravaux += evc.caracteristique.libelle;
						if (evc.valeurNumerique != null) {
							objet += " : " + numberInstance2.format(evc.valeurNumerique);
							descriptionDestravaux += " : " + numberInstance2.format(evc.valeurNumerique);
						}
						if (evc.valeurNumerique != null && TextUtils.isEmpty(evc.caracteristique.unite)) {
							objet += " " + Currency.getInstance(Locale.getDefault()).getSymbol();
							descriptionDestravaux += " " + Currency.getInstance(Locale.getDefault()).getSymbol();
						}
						break;
					case Entier:
						NumberFormat numberInstance3 = NumberFormat.getIntegerInstance(Locale.getDefault());
						objet += evc.caracteristique.libelle;
						descriptionDestravaux += evc.caracteristique.libelle;
						if (evc.valeurNumerique != null) {
							objet += " : " + numberInstance3.format(evc.valeurNumerique);
							descriptionDestravaux += " : " + numberInstance3.format(evc.valeurNumerique);
						}
						break;
					case Liste:
					case ListeGenre:
					case ListeLiee:
					case ListeLieeEspece:
					case ListeLieeVariete:
					case ListeLieeCultivar:
						objet += evc.caracteristique.libelle;
						descriptionDestravaux += evc.caracteristique.libelle;
						if(evc.caracteristiqueListeId != null) {
							CaracteristiqueListesRepository caracteristiqueListesRepository = new CaracteristiqueListesRepository(context);
							CaracteristiqueListe entity = caracteristiqueListesRepository.load(evc.caracteristiqueListeId);
							if(entity != null) {
								objet += " : " + entity.libelle;
								descriptionDestravaux += " : " + entity.libelle;
							}
						}
						break;
					case ListeAChoixMultiple:
						objet += evc.caracteristique.libelle;
						descriptionDestravaux += evc.caracteristique.libelle;
						if (evc.elementValeurCaractListes != null && evc.elementValeurCaractListes.size() > 0) {
							objet += " : ";
							descriptionDestravaux += " : ";
							CaracteristiqueListesRepository caracteristiqueListesRepository = new CaracteristiqueListesRepository(context);
							for (ElementValeurCaractListe elementValeurCaractListe : evc.elementValeurCaractListes) {
								CaracteristiqueListe entity = caracteristiqueListesRepository.load(elementValeurCaractListe.caracteristiqueListeId);
								if (entity != null) {
									objet += entity.libelle + ", ";
									descriptionDestravaux += entity.libelle + ", ";
								}
							}
							objet = StringUtils.trimRight(objet);
							objet = StringUtils.trimRight(objet, ',');
							descriptionDestravaux = StringUtils.trimRight(descriptionDestravaux);
							descriptionDestravaux = StringUtils.trimRight(descriptionDestravaux, ',');
						}
						break;
					default:
						objet += evc.caracteristique.libelle;
						descriptionDestravaux += evc.caracteristique.libelle;
						break;
					}

					objet += " / ";
					descriptionDestravaux += " / ";
				}
				objet = StringUtils.trimRight(objet);
				objet = StringUtils.trimRight(objet, '/');
				objet = StringUtils.trimRight(objet);
				descriptionDestravaux = StringUtils.trimRight(descriptionDestravaux);
				descriptionDestravaux = StringUtils.trimRight(descriptionDestravaux, '/');
				descriptionDestravaux = StringUtils.trimRight(descriptionDestravaux);
				// l'objet de l'intervention est limité à 100 caractères
				if (entete.length() + objet.length() <= 100) {
					demande.intervention.objet = entete + objet;
				} else {
					// Unlike the equipment branch, a space is placed between the header and the
					// "see description" text.
					entete += " " + context.getString(R.string.voirDescriptionDestravaux);
					if (entete.length() <= 100) {
						demande.intervention.objet = entete;
					} else {
						demande.intervention.objet = context.getString(R.string.voirDescriptionDestravaux);
					}
				}
				demande.descriptionDesTravaux = descriptionDestravaux;
			}
			// Set after either branch, so a later load keeps whatever the user has edited since.
			vcPerformed = true;
		}

	}

	/**
	 * typeActiviteId is required when configured; the intervention's nature of activity and the
	 * equipment are checked only when a new intervention is created. Each configuration entry read
	 * here must exist in the map, since valeurBool is read directly.
	 */
	@Override
	public List<String> getRequiredFields() {
		List<String> requiredFields = new ArrayList<>();
		SettingsRepository settingsRepository = new SettingsRepository(getContext());
		Map<ParametreConfigApplication, ConfigurationApplication> configApp = settingsRepository.load().configApplication;

		if (configApp.get(ParametreConfigApplication.BonsDeTravaux_TypeActiviteObligatoire).valeurBool) {
			requiredFields.add("typeActiviteId");
		}
		if (newIntervention) {
			if (configApp.get(ParametreConfigApplication.Interventions_NatureActiviteObligatoire).valeurBool) {
				requiredFields.add("intervention.natureActiviteId");
			}
			if (configApp.get(ParametreConfigApplication.Interventions_EquipementObligatoire).valeurBool) {
				requiredFields.add("equipementId");
			}
		}
		return requiredFields;
	}

	@Override
	public void showIntervention() {
		BonDeTravaux demande = getEntity();
		// Both screens are opened with the order's interventionId.
		if (demande != null) {
			// afficher l'intervention associée au bon de travaux si disponible
			if (isTablet())
				getActivityHelper().startActivity(InterventionsActivity.class, demande.interventionId);
			else
				getActivityHelper().startActivity(ReadOnlyInterventionActivity.class, demande.interventionId);
		}
	}

	/**
	 * Nothing is written when the screen was opened from an intervention or when the save button
	 * is hidden. In the new-intervention path the intervention gets a default objet, takes the
	 * work description and this order, has its equipment replaced by the chosen one, may move to
	 * EnCours, and is saved through interventionsRepository without calling super.save. In the
	 * existing-intervention path the number may be rebuilt and the intervention may move to
	 * EnCours before super.save stores the order.
	 */
	@Override
	protected void save() throws IllegalArgumentException, SecurityException,
										IllegalAccessException,
										InvocationTargetException,
										NoSuchMethodException, IOException {
		if (!isFromIntervention) {
			BonDeTravaux bonDeTravaux = getEntity();
			if (bonDeTravaux.typeActiviteId != null) {
				// The TypeActivite object is reloaded from its id so the saved order carries the
				// object matching the selected id.
				bonDeTravaux.typeActivite = (new TypesActiviteRepository(getContext())).load(bonDeTravaux.typeActiviteId);
			}
			SettingsRepository settingsRepository = new SettingsRepository(getContext());
			// This setting may be missing from the map, which is why it is null-checked before
			// each use.
			ConfigurationApplication configurationLesInterventionsEnCoursDeManieresAutoLorsDuBT = (settingsRepository.load().configApplication).get(ParametreConfigApplication.Intervention_PasserLesInterventionsEnCoursLorsDeLaCreationDesBonsDeTravaux);
			if (showSaveButton()) {
				if (newIntervention) {
					Intervention intervention = bonDeTravaux.intervention;
					if (intervention.objet == null || TextUtils.isEmpty(intervention.objet)) {
						intervention.objet = "[MOBILE]";
					}
					intervention.description = bonDeTravaux.descriptionDesTravaux;
					intervention.bonsDeTravaux.add(bonDeTravaux);
					// The chosen equipment becomes the intervention's only equipment. For an
					// unsaved order the number names it by codeAnalytique, or else
					// numeroPatrimoine1, followed by a line break and the patrimoine text; if
					// neither is set, the number is kept.
					if (equipementId != null) {
						intervention.equipements.clear();
						Patrimoine patrimoine = patrimoinesRepository.load(equipementId);
						intervention.equipements.add(patrimoine);
						if (bonDeTravaux.id == null && patrimoine != null) {
							if (patrimoine.codeAnalytique != null) {
								this.getEntity().numero = getContext().getString(R.string.nouveauBonDeTravaux) + " - " + getContext().getString(R.string.equipement) + " : " + patrimoine.codeAnalytique + "\n" + patrimoine.text;
							} else if (patrimoine.numeroPatrimoine1 != null) {
								this.getEntity().numero = getContext().getString(R.string.nouveauBonDeTravaux) + " - " + getContext().getString(R.string.equipement) + " : " + patrimoine.numeroPatrimoine1 + "\n" + patrimoine.text;
							}
						}

					}
					// Here the intervention moves to EnCours whenever the setting is on and the
					// order's own state is not PasCommence, whatever the intervention's current
					// state.
					if (configurationLesInterventionsEnCoursDeManieresAutoLorsDuBT != null && configurationLesInterventionsEnCoursDeManieresAutoLorsDuBT.valeurBool && bonDeTravaux.etatTravaux != EtatDesTravaux.PasCommence) {
						intervention.etatTravaux = EtatDesTravaux.EnCours;
					}
					interventionsRepository.save(intervention);
				} else {
					// nouveau BT sur une intervention existante : le numéro reprend le premier équipement de l'intervention
					if (bonDeTravaux.id == null && bonDeTravaux.intervention != null && bonDeTravaux.intervention.equipements != null && bonDeTravaux.intervention.equipements.size() > 0) {
						Patrimoine patrimoine = bonDeTravaux.intervention.equipements.get(0);
						if (patrimoine != null) {
							if (patrimoine.codeAnalytique != null) {
								bonDeTravaux.numero = getContext().getString(R.string.nouveauBonDeTravaux) + " - " + getContext().getString(R.string.equipement) + " : " + patrimoine.codeAnalytique + "\n" + patrimoine.text;
							} else if (patrimoine.numeroPatrimoine1 != null) {
								bonDeTravaux.numero = getContext().getString(R.string.nouveauBonDeTravaux) + " - " + getContext().getString(R.string.equipement) + " : " + patrimoine.numeroPatrimoine1 + "\n" + patrimoine.text;
							}
						}
					}
					// l'intervention non commencée passe en cours si le réglage associé est actif et que les travaux du BT ont commencé
					if (bonDeTravaux.intervention != null && bonDeTravaux.intervention.etatTravaux == EtatDesTravaux.PasCommence && bonDeTravaux.etatTravaux != EtatDesTravaux.PasCommence) {
						Intervention intervention = bonDeTravaux.intervention;
						if (configurationLesInterventionsEnCoursDeManieresAutoLorsDuBT != null && configurationLesInterventionsEnCoursDeManieresAutoLorsDuBT.valeurBool) {
							intervention.etatTravaux = EtatDesTravaux.EnCours;
							// The intervention is marked Modified together with its new state and
							// saved on its own, before the work order.
							intervention.entityState = EntityState.Modified;
							interventionsRepository.save(intervention);
						}
					}
					super.save();
				}
			}
		}
	}

	@Override
	protected void saveInstanceState(Bundle outState) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException {
		super.saveInstanceState(outState);
		// Stored so that onLoaded can restore the choice when the screen is recreated.
		outState.putBoolean("newIntervention", newIntervention);
	}

	@Override
	public long getServiceExecutantId() {
		BonDeTravaux bonDeTravaux = getEntity();
		// Returns 0 when no executing service is set.
		return bonDeTravaux.serviceExecutantId == null ? 0 : bonDeTravaux.serviceExecutantId;
	}

	@Override
	public Iterable<Patrimoine> getPatrimoines() {
		BonDeTravaux entity = getEntity();
		if (entity != null && entity.intervention != null) {
			// Returns a new list copied from the intervention's equipment, or null when there is
			// no entity or intervention.
			return new ArrayList<>(entity.intervention.equipements);
		}
		return null;
	}

	@Override
	public void tryToFindEquipement() {
		// The search runs only while no equipment has been chosen.
		if (equipementId == null) {
			equipementFinder.tryToFindEquipement();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// The finder gets the first chance at the permission result; the base class handles it
		// only when the finder returns false.
		if (!equipementFinder.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onEquipementFound(long equipementId) {
		// The first equipment found is kept and later results are ignored while equipementId is
		// set; the change is then announced on this presenter.
		if (this.equipementId == null) {
			this.equipementId = equipementId;
			onFieldChanged("equipementId", this);
		}
	}

	@Override
	public void onSelectedInterventionChanged(long interventionId) {
		// Boxes the id so the private overload, which treats null as no selection, handles both
		// cases.
		onSelectedInterventionChanged(Long.valueOf(interventionId));
	}

	/**
	 * When linking an existing intervention, only an unsaved order is touched: it loads the given
	 * intervention, or the entity's current interventionId when the argument is null, and copies
	 * that intervention's non-empty description into descriptionDesTravaux. In new-intervention
	 * mode a blank intervention is loaded with a null id, replacing any linked one.
	 */
	private void onSelectedInterventionChanged(Long interventionId) {
		if (!newIntervention) {
			BonDeTravaux demande = getEntity();
			if (demande != null && demande.id == null) {
				Intervention intervention = new InterventionsRepository(getContext()).load(interventionId == null ? demande.interventionId : interventionId);
				demande.intervention = intervention;
				if (intervention != null && !TextUtils.isEmpty(intervention.description)) {
					demande.descriptionDesTravaux = intervention.description;
					onFieldChanged("descriptionDesTravaux");
				}
			}
		} else {
			entity.intervention = interventionsRepository.load(null, false);
		}
	}

	/**
	 * Creation is allowed when no Standard action is defined for Interventions or when its valeur1
	 * is true.
	 */
	private boolean canCreateIntervention() {
		Action action = (new ActionsRepository(getContext())).getAction(Fonction.Interventions, TypeAction.Standard);
		return (action == null || action.valeur1);
	}

	@Override
	public Long getInterventionId() {
		return getEntity().interventionId;
	}

	@Override
	public void onDelete() throws IllegalArgumentException, SecurityException,
			IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {

		// When opened from an intervention, the order is only marked Deleted and the screen closes
		// with RESULT_OK, without going through the base deletion.
		if (isFromIntervention) {
			getEntity().entityState = EntityState.Deleted;
			finish(Activity.RESULT_OK);
		} else {
			super.onDelete();
		}
	}

	@Override
	public void onDeleted() {
		// In that same case the screen closes with RESULT_OK instead of the base class's
		// post-delete handling.
		if (isFromIntervention) {
			finish(Activity.RESULT_OK);
		} else {
			super.onDeleted();
		}
	}

	/**
	 * EventBus subscriber that re-applies the enabled state of the generate items to the menu
	 * carried by the event.
	 */
	@SuppressWarnings("unused")
	@Subscribe
	public void updateMenu(UpdateMenuEvent event){
		onPrepareOptionsMenu(event.menu);
	}

	@Override
	public void onStart(Bundle extras) {
		super.onStart(extras);
		// onStart may run several times for one view, so the presenter is registered only if it is
		// not registered already; onDestroyView unregisters it.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onDestroyView(IView view) {
		super.onDestroyView(view);
		EventBus.getDefault().unregister(this);
	}
}
