/*
 * Runs the create and edit forms for an intervention: it binds an Intervention entity to the views
 * through the FormPresenter base class and supplies the cursors and filters that feed the form's
 * pickers. The chosen equipment is kept apart from the entity in equipementId. It is seeded on
 * load from the entity's first equipment or from controls passed under "ID_CONTROLE", and is
 * copied into the entity's equipment list in save. Controls become InterventionControle entries
 * appended to the entity. Menu refresh events reach the presenter only between its EventBus
 * registration in onStart and its unregistration in onDestroyView.
 */
package weltafen.atal.presenters.travaux.interventions;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.DataBindingKind;
import weltafen.atal.contracts.presenters.IInterventionPresenter;
import weltafen.atal.contracts.presenters.IListDataFilter;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.contracts.views.IView;
import weltafen.atal.contracts.views.IViewHelper;
import weltafen.atal.data.annotations.IValidationAnnotation;
import weltafen.atal.data.annotations.RequiredClass;
import weltafen.atal.data.models.BonDeTravaux;
import weltafen.atal.data.models.ConfigurationApplication;
import weltafen.atal.data.models.Controle;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.Fonction;
import weltafen.atal.data.models.GoogleMapsInformations;
import weltafen.atal.data.models.Intervention;
import weltafen.atal.data.models.InterventionControle;
import weltafen.atal.data.models.ParametreConfigApplication;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.data.models.PieceJointe;
import weltafen.atal.data.models.Role;
import weltafen.atal.data.models.TypeAction;
import weltafen.atal.data.repositories.ActionsRepository;
import weltafen.atal.data.repositories.ControlesRepository;
import weltafen.atal.data.repositories.InterventionControlePointsAVerifierRepository;
import weltafen.atal.data.repositories.InterventionsRepository;
import weltafen.atal.data.repositories.NaturesActiviteRepository;
import weltafen.atal.data.repositories.ObjetsDesInterventionsRepository;
import weltafen.atal.data.repositories.PatrimoinesRepository;
import weltafen.atal.data.repositories.ProjetRepository;
import weltafen.atal.data.repositories.ServicesDemandeursRepository;
import weltafen.atal.data.repositories.SettingsRepository;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.presenters.FormPresenter;
import weltafen.atal.presenters.RequestCodes;
import weltafen.atal.presenters.common.GoogleMapsPresenter;
import weltafen.atal.presenters.patrimoine.EquipementFinder;
import weltafen.atal.utils.UpdateMenuEvent;
import weltafen.atal.views.travaux.interventions.EditInterventionActivity;
import weltafen.atal.views.travaux.interventions.NewInterventionActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class InterventionPresenter extends FormPresenter<InterventionsRepository, Intervention> implements IInterventionPresenter {

	private ObjetsDesInterventionsRepository objetsDesInterventionsRepository;
	private NaturesActiviteRepository naturesActiviteRepository;
	private ProjetRepository projetRepository;
	private ServicesDemandeursRepository tiersRepository;
	private PatrimoinesRepository equipementsRepository;
	private ControlesRepository controlesRepository;
	/**
	 * Built in the constructor with this presenter as its callback. Permission results go to it
	 * first, and it reports a located equipment through onEquipementFound.
	 */
	private final EquipementFinder equipementFinder;

	public InterventionPresenter(IActivity activity) {
		super(activity);
		equipementFinder = new EquipementFinder((Activity) activity, this);
		this.setFonction(Fonction.Interventions);
		// Read once at construction from the valeur1 of the ModifierEtatTravaux action for
		// interventions. The field is final, so later changes to that action are not seen by this
		// instance.
		canEditEtatTravaux = new ActionsRepository(getContext()).getAction(Fonction.Interventions, TypeAction.ModifierEtatTravaux).valeur1;
	}

	public InterventionPresenter(IActivity activity, boolean readOnly) {
		this(activity);
		setReadOnly(readOnly);
	}

	@Override
	protected boolean canDelete() {
		Intervention item = getEntity();
		// Deletion is allowed only while the entity is still in the Added state. A null entity or
		// any other state gives false.
		return item != null && item.entityState == EntityState.Added;
	}

	public boolean googleMapsEnabled;
	/**
	 * The equipment selected on the form, kept outside the entity until save. It is referred to by
	 * the name "equipementId" in getRequiredFields and in onFieldChanged.
	 */
	public Long equipementId;
	/**
	 * The value equipementId had when onLoaded first seeded it, and the baseline that hasChanges
	 * compares against.
	 */
	private Long previousEquipementId;
	private boolean isPJ;
	/**
	 * Makes tryToFindEquipement start the finder at most once for this presenter.
	 */
	private boolean isLocationAskedFirstTime = false;
	/**
	 * Filled from settings in onCreate, and left false when the setting is absent.
	 */
	public boolean locationCoordinatesVisible = false;
	private final boolean canEditEtatTravaux;

	public void setIsPJ(boolean isPJ){
		this.isPJ=isPJ;
	}

	public boolean getIsPJ(){
		return this.isPJ;
	}

	@Override
	protected InterventionsRepository createRepository() {
		return new InterventionsRepository(getContext());
	}

	@Override
	public void onCreate(Bundle savedInstanceState, Bundle extras) {
		super.onCreate(savedInstanceState, extras);
		Context context = getContext();
		objetsDesInterventionsRepository = new ObjetsDesInterventionsRepository(context);
		naturesActiviteRepository = new NaturesActiviteRepository(context);
		tiersRepository = new ServicesDemandeursRepository(context);
		equipementsRepository = new PatrimoinesRepository(context);
		googleMapsEnabled = GoogleMapsPresenter.isGoogleMapsEnabled(context);
		projetRepository = new ProjetRepository(context);
		controlesRepository = new ControlesRepository(getContext());
		ConfigurationApplication config = new SettingsRepository(getContext()).load().configApplication.get(ParametreConfigApplication.Interventions_AfficherGeoLocalisationLieuIntervention);
		// The lookup yields null when the parameter is not configured, so the default of false is
		// kept.
		if (config != null) {
			locationCoordinatesVisible = config.valeurBool;
		}
	}

	@Override
	protected void onLoaded(Bundle savedInstanceState) {
		Intervention intervention = getEntity();
		// Seeds only when nothing has set equipementId yet, so a value from the setter or from the
		// finder is not overwritten. Setting previousEquipementId to the same value makes
		// hasChanges start at false. For example, equipments with ids 5 and 7 give equipementId =
		// previousEquipementId = 5.
		if (equipementId == null) {
			equipementId = intervention.equipements == null || intervention.equipements.isEmpty() ? null : intervention.equipements.get(0).id;
			this.previousEquipementId = equipementId;
		}

		// Runs before super.onLoaded, so the fields it fills (objet, description, equipements,
		// natureActiviteId) are already on the entity when the base class handles the load.
		loadControlesFromPatrimoines();

		super.onLoaded(savedInstanceState);
	}

	/**
	 * Loads each control id passed under "ID_CONTROLE" and keeps those with a positive id. The
	 * first kept control's patrimoine becomes the only equipment. The model labels of the kept
	 * controls build objet and description. previousEquipementId is not touched here, so an
	 * equipment taken from a control that differs from the loaded one makes hasChanges report a
	 * change.
	 */
	private void loadControlesFromPatrimoines() {
		Bundle extras = getArguments();
		if (extras != null && extras.containsKey("ID_CONTROLE")) {
			long[] ids =  extras.getLongArray("ID_CONTROLE");
			// An empty array leaves the entity unchanged.
			if(ids.length > 0){
				List<Controle> controles = new ArrayList<>();
				List<Patrimoine> patrimoines = new ArrayList<>();
				for (long id : ids) {
					Controle controle = controlesRepository.load(id);
					if (controle != null) {
						if (controle.id > 0) {
							controles.add(controle);
							// Only the first kept control sets the equipment; controls on other
							// equipment do not change it.
							if (patrimoines.size() == 0) {
								patrimoines.add(controle.patrimoine);
								equipementId = controle.patrimoineId;
								entity.equipements = patrimoines;
							}
							// The nature is copied only when exactly one id was passed, counting
							// ids that failed to load.
							if (ids.length == 1) {
								entity.natureActiviteId = controle.modeleControle.natureActiviteId;
							}
						}
					}
				}
				// Called even for an empty list, which adds nothing. The early return then leaves
				// objet and description untouched.
				addControlesToInt(controles);
				if (controles.isEmpty()) {
					return;
				}

				StringBuilder objet = new StringBuilder();
				for (Controle controle : controles) {
					objet.append(controle.modeleControle.libelle).append(" - ");
				}
				// Drops the trailing " - " separator. For example, labels "A" and "B" build "A - B
				// - " and give "A - B".
				String sObjet = objet.substring(0, objet.length() - 3);
				//Si le sObjet est supérieur à 100 caractères, et si equipement est non null
				if (sObjet.length() > 100 && patrimoines.size() > 0) {
					// Past 100 characters, objet gets a short label naming the equipment, while
					// description still holds the full list of labels.
					entity.objet = "Contrôles sur " + patrimoines.get(0).libelle;
				} else {
					entity.objet = sObjet;
				}
				entity.description = sObjet;
			}
		}
	}

	/**
	 * Appends one InterventionControle per control to the entity's existing list, or to a new list
	 * when there is none. Entries already present are kept.
	 */
	private void addControlesToInt(List<Controle> controles) {
		List<InterventionControle> icList;
		// On génére une InterventionControle par contrôle, que l'on rattache à notre intervention
		if (entity.controles != null) {
			icList = entity.controles;
		} else {
			icList = new ArrayList<>();
		}
		InterventionControlePointsAVerifierRepository ipavr = new InterventionControlePointsAVerifierRepository(getContext());

		for (Controle controle : controles) {

			InterventionControle iC = new InterventionControle();
			iC.controleId = controle.id;
			iC.controle = controle;
			iC.patrimoine = controle.patrimoine;
			// The points to check come from the control's model.
			iC.pointsAVerifier = ipavr.getPointsAVerifierListNewIC(controle.modeleControleId);
			// Starts in the model's default control state.
			iC.etatControleId = controle.modeleControle.etatControleDefautId;

			icList.add(iC);
		}

		entity.controles = icList;
	}

	@Override
	public Cursor getNaturesDActivite(boolean showArchivedNatures, boolean useRestrictedAccess) {
		return naturesActiviteRepository.getNaturesDActivite(showArchivedNatures, useRestrictedAccess);
	}

	@Override
	public Cursor getNaturesDActivite() {
		// Filters by the entity's current nature id, so a loaded entity is required.
		return naturesActiviteRepository.getNaturesDActivite(getEntity().natureActiviteId);
	}

	@Override
	public Cursor getProjets() {
		return projetRepository.getAllProjets(entity);
	}

	@Override
	public Cursor getServicesDemandeurs(boolean isNew) {
		// For a new form, or when no service is set, null is passed. Otherwise the current service
		// id is passed along to the restricted query.
		Long serviceDemandeurId = isNew || getEntity() == null || getEntity().tiersDemandeurId == null ? null : getEntity().tiersDemandeurId;
		return tiersRepository.getRestricted(Role.ServiceDemandeurDInterventions, serviceDemandeurId);
	}

	@Override
	public Cursor getServicesGestionnaires(boolean isNew) {
		Long serviceGestionnaireId = isNew || getEntity() == null || getEntity().tiersGestionnaireId == null ? null : getEntity().tiersGestionnaireId;
		return tiersRepository.getRestrictedServicesGestionnaires(serviceGestionnaireId);
	}

	@Override
	public IListDataFilter getObjetsDesInterventions() {
		// The returned filter queries the repository again for each constraint text.
		return constraint -> objetsDesInterventionsRepository.getObjetsDesInterventions(constraint);
	}

	@Override
	public IListDataFilter getEquipements() {
		return constraint -> equipementsRepository.getEquipements(constraint);
	}

	@Override
	public List<PieceJointe> getPiecesJointes() {
		Intervention item = getEntity();
		return item == null ? null : item.piecesJointes;
	}

	@Override
	protected Class<?> getNewEntityActivityClass() {
		return NewInterventionActivity.class;
	}

	@Override
	protected Class<?> getEditEntityActivityClass() {
		return EditInterventionActivity.class;
	}

	/**
	 * Settings are reloaded on every call. Each flag maps to the binding field name used by the
	 * required check in checkData. Each of the three parameters is expected to be in the map.
	 */
	@Override
	public List<String> getRequiredFields() {
		List<String> fields = new ArrayList<>();
		Map<ParametreConfigApplication, ConfigurationApplication> configApplication = new SettingsRepository(getContext()).load().configApplication;

		if (configApplication.get(ParametreConfigApplication.Interventions_NatureActiviteObligatoire).valeurBool) {
			fields.add("natureActiviteId");
		}
		if (configApplication.get(ParametreConfigApplication.Interventions_EquipementObligatoire).valeurBool) {
			fields.add("equipementId");
		}
		if (configApplication.get(ParametreConfigApplication.Interventions_ServiceGestionnaireObligatoire).valeurBool) {
			fields.add("tiersGestionnaireId");
		}
		return fields;
	}

	@Override
	public void startGoogleMapsActivity() throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException {
		// The entity is checked before its place and coordinates are handed to the map activity.
		checkData(false);
		Intervention i = getEntity();
		startGoogleMapsActivity(i.lieu, i.coordonneeX, i.coordonneeY, false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) throws NoSuchMethodException, IOException, IllegalAccessException, InvocationTargetException {
		super.onActivityResult(requestCode, resultCode, data);
		// retour de l'activité Google Maps
		if (resultCode == Activity.RESULT_OK && requestCode == RequestCodes.GOOGLE_MAPS) {
			GoogleMapsInformations informations = getGoogleMapsResult(data);
			Intervention entity = getEntity();
			entity.lieu = informations.address;
			onFieldChanged("lieu");
			// A latitude or longitude of exactly 0 is treated as absent, so the previous
			// coordinate stays.
			if (informations.latitude != 0) {
				entity.coordonneeX = BigDecimal.valueOf(informations.latitude);
				onFieldChanged("coordonneeX");
			}
			if (informations.longitude != 0) {
				entity.coordonneeY = BigDecimal.valueOf(informations.longitude);
				onFieldChanged("coordonneeY");
			}
		}
	}

	@Override
	public Iterable<Patrimoine> getPatrimoines() {
		Intervention item = getEntity();
		// Returns a copy, so callers cannot change the entity's own list.
		return item == null || item.equipements == null ? null : new ArrayList<>(item.equipements);
	}

	@Override
	public List<BonDeTravaux> getBonsDeTravaux() {
		Intervention item = getEntity();
		return item == null ? null : item.bonsDeTravaux;
	}

	@Override
	public Long getParentId() {
		Intervention item = getEntity();
		return item == null ? null : item.id;
	}

	@SuppressWarnings("UnusedDeclaration")
	public void setEquipementId(Long equipementId) {
		this.equipementId = equipementId;
	}

	public Long getEquipementId() {
		return equipementId;
	}

	@Override
	protected boolean hasChanges() {
		// The equipment comparison handles null. A null baseline with 5 gives true; 5 against 5
		// gives false.
		return super.hasChanges() || (equipementId == null ? previousEquipementId != null : !equipementId.equals(previousEquipementId));
	}

	@Override
	protected void save() throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, IOException {
		// With no equipment chosen, the entity's list is left as it is. Otherwise the list is
		// replaced by the single loaded equipment before the base class saves.
		if (equipementId != null) {
			Intervention item = getEntity();
			if (item.equipements == null) {
				item.equipements = new ArrayList<>();
			}
			item.equipements.clear();
			item.equipements.add(equipementsRepository.load(equipementId));
		}
		super.save();
	}

	@Override
	protected void updateUI(IView context, int viewId, Integer visibilityViewId, Object value, DataBindingKind dataBindingKind) throws IllegalArgumentException, IllegalAccessException {
		IViewHelper viewHelper = context.getViewHelper();

		switch (dataBindingKind) {
			case VALUE:
				// On the four coordinate views, a Float value is shown as a BigDecimal cut to 6
				// decimals with RoundingMode.DOWN. For example, 2.1234567 is shown as 2.123456.
				if ((viewId == R.id.intervention_edit_editTextLieuY || viewId == R.id.intervention_edit_editTextLieuX ||
				    viewId == R.id.intervention_new_editTextLieuY  || viewId == R.id.intervention_new_editTextLieuX)  &&
				    value != null && value.getClass() == Float.class) {
					viewHelper.setValue(viewId, new BigDecimal((float) value).setScale(6, RoundingMode.DOWN));
				} else {
					viewHelper.setValue(viewId, value);
				}
				break;

			case ENABLED:
				// A null value counts as false.
				viewHelper.setEnabled(viewId, value != null && (boolean) value);
				break;

			case VISIBLE:
				boolean isVisible = value != null && (boolean) value;
				viewHelper.setVisible(viewId, isVisible);
				// The companion view gets the same visibility.
				if (visibilityViewId != null) {
					viewHelper.setVisible(visibilityViewId, isVisible);
				}
				break;

            case VISIBILITY:
                // A null visibility hides the view as GONE.
                int visibility = value == null ? View.GONE : (int) value;
                viewHelper.setVisibility(viewId, visibility);
                if (visibilityViewId != null) {
                    viewHelper.setVisibility(visibilityViewId, visibility);
                }
                break;
		}
	}

	@Override
	protected boolean checkData(IView context, Object entity, Collection<DataBinding> dataBindings, boolean updateEntity, boolean validateFields, String objectMemberName) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException {
		IViewHelper viewHelper = context.getViewHelper();
		boolean dataOk = true;

		for (DataBinding dataBinding : dataBindings) {
			if (isTwoWayEnabledDataBinding(dataBinding, entity, objectMemberName)) {
				MemberValueAndAnnotations memberValueAndAnnotations = getMember(entity, dataBinding.getFieldName(), true);
				// A binding whose member cannot be resolved is skipped entirely.
				if (memberValueAndAnnotations == null) {
					continue;
				}
				int viewId = dataBinding.getControlId();
				if (updateEntity) {
					if (memberValueAndAnnotations.setMember != null) {
						try {
							Object value;
							switch (dataBinding.getDataBindingKind()) {
								case VALUE:
                                    value = viewHelper.getValue(viewId);
									if ((viewId == R.id.intervention_edit_editTextLieuY || viewId == R.id.intervention_edit_editTextLieuX ||
									    viewId == R.id.intervention_new_editTextLieuY  || viewId == R.id.intervention_new_editTextLieuX)  &&
									    value != null) {
										// A coordinate view value is cast to float and stored cut
										// to 6 decimals, the same way updateUI shows it.
										value = new BigDecimal((float) value).setScale(6, RoundingMode.DOWN);
									}
									break;
								case VISIBILITY:
                                    value = viewHelper.getVisibility(viewId);
									break;
								case VISIBLE:
                                    value = viewHelper.isVisible(viewId);
									break;
								case ENABLED:
									value = viewHelper.isEnabled(viewId);
									break;
								default:
									value = null;
									break;
							}
							if (memberValueAndAnnotations.setMember instanceof Method) {
								((Method) memberValueAndAnnotations.setMember).invoke(memberValueAndAnnotations.result, value);
							} else {
								((Field) memberValueAndAnnotations.setMember).set(memberValueAndAnnotations.result, value);
							}
						} catch (Exception e) {
							if (validateFields) {
								viewHelper.setError(viewId, e);
							}
							dataOk = false;
							continue;
						}
					}
					if (validateFields) {
						// A successful set clears any error left from an earlier check.
						viewHelper.setError(viewId, (String) null);
					}
				}

				if (memberValueAndAnnotations.annotations != null && TextUtils.isEmpty(objectMemberName)) {
					// Reads the member again, so validation sees the value just stored.
					Object result = getMember(entity, dataBinding.getFieldName(), false).result;
					for (Annotation annotation : memberValueAndAnnotations.annotations) {
						IValidationAnnotation annotationObject = getAnnotationObject(annotation);
						if (annotationObject != null) {
							// A null context checks without showing errors. The &= keeps dataOk
							// false once any check has failed.
							dataOk &= annotationObject.checkData(validateFields ? context : null, viewId, result, annotation);
						}
					}
				}
			}
		}

		if (TextUtils.isEmpty(objectMemberName)) {
			List<String> requiredFields = getRequiredFields();
			RequiredClass requiredAnnotation = new RequiredClass();
			for (DataBinding dataBinding : dataBindings) {
				if (!isTwoWayEnabledDataBinding(dataBinding, entity, objectMemberName)) {
					continue;
				}
				// The match is by field name, so the names returned by getRequiredFields must
				// equal the binding field names.
				if (requiredFields != null && requiredFields.contains(dataBinding.getFieldName())) {
					dataOk &= requiredAnnotation.checkData(validateFields ? context : null, dataBinding.getControlId(), getMember(entity, dataBinding.getFieldName(), false).result);
				}
			}
		}

		return dataOk;
	}

	public boolean canEditEtatTravaux() {
		return canEditEtatTravaux;
	}

	@Override
	public void tryToFindEquipement() {
		// Runs only when no equipment is set and the finder has not run yet. The flag is set
		// whatever the finder finds.
		if(equipementId == null && !this.isLocationAskedFirstTime){
			this.equipementFinder.tryToFindEquipement();
			isLocationAskedFirstTime = true;
		}
	}

	@Override
	public void generateCodeBarre() {
		getActivityHelper().generateCodeBarre(this.entity.numero);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The finder handles the permission results it asked for. All other results go to the base
		// class.
		if (!equipementFinder.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onEquipementFound(long equipementId) {
		// A located equipment is ignored when one is already selected.
		if(this.equipementId == null) {
			this.equipementId = equipementId;
			onFieldChanged("equipementId", this);
		}

	}

	@Override
	public List<InterventionControle> getControles() {
		Intervention item = getEntity();
		// Returns null when the entity has no equipment list, even if controls exist.
		return item == null || item.equipements == null ? null : item.controles;
	}

	@Override
	public Object getParentBonControle() {
		return this.entity;
	}

	@Override
	public void addControles(List<Controle> controleArrayList) {
		addControlesToInt(controleArrayList);
	}

	@Override
	public void deleteControle(InterventionControle bonControle) {
		// Marks the interventionPatrimoine of the first entry with the same controleId as Deleted,
		// instead of removing the entry. With no match, nothing changes.
		int count = this.entity.controles.size();
		for(int i = 0; i < count; i++ ) {
			if(this.entity.controles.get(i).controleId == bonControle.controleId){
				this.entity.controles.get(i).interventionPatrimoine.entityState = EntityState.Deleted;
				break;
			}
		}
	}

	@Override
	public boolean canEditBon() {
		return canEdit();
	}

	@Override
	public Long getInterventionId() {
		return getEntity().id;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Receives UpdateMenuEvent only while this presenter is registered on the default bus.
	 */
	@Subscribe
	public void updateMenu(UpdateMenuEvent updateMenuEvent) {
		onPrepareOptionsMenu(updateMenuEvent.menu);
	}

	@Override
	public void onStart(Bundle arguments) {
		super.onStart(arguments);

		//Enregistrement du bus
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onDestroyView(IView context) {
		super.onDestroyView(context);

		//Désabonnement du bus
		EventBus.getDefault().unregister(this);
	}
}
