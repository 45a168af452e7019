package weltafen.atal.presenters;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.DataBindingMode;
import weltafen.atal.contracts.presenters.IFormPresenter;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.contracts.views.IView;
import weltafen.atal.contracts.views.IViewHelper;
import weltafen.atal.data.annotations.IValidationAnnotation;
import weltafen.atal.data.annotations.RequiredClass;
import weltafen.atal.data.models.DiversFourniture;
import weltafen.atal.data.models.ElementValeurCaractListe;
import weltafen.atal.data.models.Entity;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.EquipementValeurCaracteristique;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.internal.Primitives;

import java.io.IOException;
import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Classe de base pour les présenteurs de fiche simple<br />
 * Cette classe permet de gérer la vérification et/ou sauvegarde en base des données saisie<br />
 * Elle initialise aussi la boite de confirmation en cas de navigation vers un autre menu<br />
 * sans avoir vérifié/sauvegardé des données
 */
public abstract class SimpleFormPresenter extends Presenter implements IFormPresenter {

	/**
	 * Indique si le formulaire est en lecture seule ou non
	 */
	private transient boolean isReadOnly;

	/**
	 * Les arguments passés au formulaire
	 */
	private transient Bundle arguments;

	/**
	 * Indique si la dernière vérification affichée a échoué
	 */
	private transient boolean hasErrors;

	/**
	 * L'identifiant/uuid du formulaire
	 */
	private transient UUID uuid;

	public SimpleFormPresenter() {
		super(null);
	}

	public SimpleFormPresenter(IActivity view) {
		super(view);
	}

	public boolean isReadOnly() {
		return isReadOnly;
	}

	public void setReadOnly(final boolean value) {
		isReadOnly = value;
	}

	protected Bundle getArguments() {
		return arguments;
	}

	/**
	 * Récupère l'identifiant/uuid du formulaire
	 */
	public UUID getUUID() {
		return uuid;
	}

	/**
	 * Définit l'identifiant/uuid du formulaire
	 */
	public void setUUID(final UUID value) {
		uuid = value;
	}

	/**
	 * L'identifiant/uuid du formulaire<br />
	 * Le nom de la classe sera retourné si l'uuid est null<br />
	 * Sert de clé lors de l'enregistrement de l'état
	 */
	protected String getIdentifier() {
		UUID uuid = getUUID();
		// Falling back to the class name means two instances of one class with no uuid use the
		// same key.
		return uuid == null ? getClass().getName() : uuid.toString();
	}

	/**
	 * Le formulaire a été créé
	 */
	@Override
	public void onCreate(Bundle saveInstanceState, Bundle arguments) {
		super.onCreate(saveInstanceState, arguments);

		this.arguments = arguments;

		// En readonly, on ne peut pas modifier les données
		if (!isReadOnly() && saveInstanceState != null) {
			restoreSavedInstance(saveInstanceState);
			onLoaded(saveInstanceState);
		}
	}

	/**
	 * Tous les champs publics reprennent leur valeur à partir de l'instance sérialisée<br />
	 * 
	 * @param saveInstanceState l'état précédent
	 */
	protected void restoreSavedInstance(Bundle saveInstanceState) {
		try {
			// The saved copy is stored under getIdentifier(). Forms of the same class without a
			// uuid share that key.
			Object object = saveInstanceState.getSerializable(getIdentifier());
			if (object != null) {
				for (Field field : getClass().getFields()) {
					int modifiers = field.getModifiers();
					if (!Modifier.isPublic(modifiers) || Modifier.isFinal(modifiers) || Modifier.isStatic(modifiers) || Modifier.isStatic(modifiers)) {
						continue;
					}

					try {
						// A field that fails to copy is skipped, so the other fields are still
						// restored.
						field.set(this, field.get(object));
					} catch (Exception e) {
					}
				}
			}
		} catch (Exception e) {
			Log.d("SimpleFormPresenter - restoreSavedInstance", e.getMessage());
		}
	}

	/**
	 * Mis en veille du présenteur / du fragment contrôlé
	 */
	@Override
	protected void saveFragmentInstanceState(Bundle outState) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException {
		super.saveFragmentInstanceState(outState);

		// This only pulls view values into the fields. Nothing is serialized here.
		checkData(false);
	}

	/**
	 * Une nouvelle vue du formulaire (une page de ViewPager par exemple) remplit à son démarrage
	 * toutes les vues depuis les champs : la saisie des vues déjà affichées y est reprise avant.
	 */
	@Override
	public void onCreateView(IView view) {
		try {
			checkData(false);
		} catch (Exception e) {
			getActivityHelper().logError(e);
		}
		super.onCreateView(view);
	}

	/**
	 * Mise en veille de l'activité, après rotation de l'écran par exemple<br />
	 * Le présenteur est sérialisé dans le bundle s'il est sérialisable
	 */
	@Override
	protected void saveInstanceState(Bundle outState) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException {
		super.saveInstanceState(outState);

		// With updateData true, this pulls the latest view values into the bound fields before
		// serializing, without showing errors. When the form is read-only, nothing is read from
		// the view.
		checkData(false);

		if (this instanceof Serializable) {
			outState.putSerializable(getIdentifier(), (Serializable) this);
		}
	}

	@Override
	public void reload(Bundle arguments) {
		// Clearing the stored arguments makes the next onStart take the given bundle as it is,
		// instead of merging the previous values over it.
		this.arguments = null;
		super.reload(arguments);
	}

	/**
	 * Methode générique appelée à chaque chargement de données
	 */
	@Override
	public void onStart(final Bundle arguments) {
		// On vérifie que les nouveaux arguments ont été passés
		if (arguments != null) {
			// S'il n'y a pas d'arguments stockés auparavant, on prend ceux en paramètres
			if (this.arguments == null) {
				this.arguments = arguments;
			} else {
				// On ajoute ceux qui ont été passé par le framework aux arguments déjà stockés
				arguments.putAll(this.arguments);
				this.arguments = arguments;
			}
		}

		// Permet de modifier ce qui doit être passé en argument
		onStarting();

		super.onStart(arguments);

		// S'il y a encore des erreurs on le signal tout de suite
		if (hasErrors) {
			// hasErrors is only set by checks that showed messages. Here the errors are displayed
			// again without reading the view.
			try {
				checkData(false, true);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Met à jour les données depuis la vue puis enregistre l'état
	 */
	@Override
	public void onSaveInstanceState(Bundle out) {
		try {
			checkData(false);
			super.onSaveInstanceState(out);
		} catch (Exception e) {
			getActivityHelper().logError(e);
		}
	}

	/**
	 * Méthode appelée en cas de changement de valeur
	 * 
	 * @param caller
	 *            le nom du champs ayant changé de valeur (Field)
	 */
	protected void onFieldChanged(String caller) {
		onFieldChanged(caller, this);
	}

	/**
	 * Pour retourner des données à l'ihm appelante
	 * 
	 * @param resultCode Code résultat
	 * @param extraDataName Nom de l'extra
	 */
	protected void setResult(int resultCode, String extraDataName) {
		Serializable data = getResult();
		// With no result, the activity result is left untouched, but finish still closes the
		// activity.
		if (data != null) {
			Intent result = new Intent();
			result.putExtra(extraDataName, data);
			putExtraResult(result);
			getActivityHelper().setResult(resultCode, result);
		}
	}

	/**
	 * Vérifie les données de la fiche et indique si cela s'est bien passé ou non
	 * 
	 * @param showMessageBox indique s'il faut afficher ou non une messagebox avec les détails sur les erreurs de données si la vérification échoue
	 * @return Retourne true si les données sont valides, sinon false
	 * @throws IllegalAccessException
	 */
	protected boolean checkData(boolean showMessageBox) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException {
		// A read-only form reads nothing from the view, validates nothing and leaves hasErrors
		// unchanged.
		if (isReadOnly()) {
			// On indique juste que la vérification c'est bien passé
			return true;
		}

		// The single & runs additionnalDataChecking even when the binding checks already failed,
		// so both sets of errors are reported in the same pass.
		boolean checkData = checkData(true, showMessageBox) & additionnalDataChecking(showMessageBox);

		if (showMessageBox) {
			// hasErrors tracks only checks that displayed their result.
			hasErrors = !checkData;

			// Avec plusieurs fragments, on affiche un message d'erreur général
			if (!checkData && getActivity().getActivityHelper().hasSeveralFragments()) {
				getActivityHelper().showError(R.string.veuillezCorrigerLesErreursDeSaisie);
			}
		}

		return checkData;
	}

	/**
	 * Indique si des erreurs sont à réafficher au prochain onStart
	 * 
	 * @param checkErrors la nouvelle valeur
	 */
	protected void setHasErrors(boolean checkErrors) {
		hasErrors = checkErrors;
	}

	/**
	 * Vérifie les données de la fiche et indique si cela s'est bien passé ou non
	 * 
	 * @param updateData indique si les données doivent être mises à jour ou non dans les champs courant qui correspondent au bindings
	 * @param showMessageBox indique s'il faut afficher ou non une messagebox avec les détails sur les erreurs de données si la vérification échoue
	 * @return Retourne true si les données sont valides, sinon false
	 * @throws IllegalAccessException
	 */
	protected boolean checkData(boolean updateData, boolean showMessageBox) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException {
		// A null field name means every binding is checked.
		return checkData(updateData, showMessageBox, null);
	}

	/**
	 * Vérifie les données de la fiche et indique si cela s'est bien passé ou non
	 * 
	 * @param updateData indique si les données doivent être mises à jour ou non dans les champs courant qui correspondent au bindings
	 * @param showMessageBox indique s'il faut afficher ou non une messagebox avec les détails sur les erreurs de données si la vérification échoue
	 * @param dataBindingFieldName si précisée le nom du fildName de la propriété du databinding uniquement à valider
	 * @return Retourne true si les données sont valides, sinon false
	 * @throws IllegalAccessException
	 */
	private boolean checkData(boolean updateData, boolean showMessageBox, String dataBindingFieldName) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException,
			InvocationTargetException {
		boolean checkData = true;
		for (Map.Entry<IView, Map<Object, Collection<DataBinding>>> entry : getDataBindings().entrySet()) {
			Map<Object, Collection<DataBinding>> entries = entry.getValue();
			if (entries != null) {
				for (Map.Entry<Object, Collection<DataBinding>> ee : entries.entrySet()) {
					// The non-short-circuit & checks every view and bound object even after a
					// failure, so each invalid control gets its own error.
					checkData = checkData & checkData(entry.getKey(), ee.getKey(), ee.getValue(), updateData, showMessageBox, dataBindingFieldName);
					if (!checkData) {
						entry.toString().toLowerCase();
					}
				}
			}
		}

		return checkData;
	}

	/**
	 * Méthode appelée au changement d'une donnée simple dans la liste<br />
	 * On met à jour uniquement la donnée liée au champ modifié
	 * 
	 * @param dataBindingFieldName le nom du champ lié ayant changé de valeur
	 */
	protected void updateValue(String dataBindingFieldName) {
		try {
			checkData(true, false, dataBindingFieldName);
		} catch (Exception e) {
			Log.d("SimpleFormPresenter - updateValue", e.getMessage());
		}
	}

	/**
	 * Vérifie les données de la fiche et indique si cela s'est bien passé ou non
	 * 
	 * @param view Vue associé - le fragment ou activité implémentant IView
	 * @param object L'objet courant lié à la vue
	 * @param updateData indique si les données doivent être mises à jour ou non dans les champs courant qui correspondent au bindings
	 * @param showMessageBox indique s'il faut afficher ou non une messagebox avec les détails sur les erreurs de données si la vérification échoue
	 * @param dataBindingFieldName si précisée le nom du fildName de la propriété du databinding uniquement à valider
	 * @return Retourne true si les données sont valides, sinon false
	 * @throws IllegalAccessException
	 */
	protected boolean checkData(IView view, Object object, Collection<DataBinding> dataBindings, boolean updateData, boolean showMessageBox, String dataBindingFieldName)
			throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException {
		IViewHelper viewHelper = view.getViewHelper();
		boolean checkData = true;

		for (DataBinding dataBinding : dataBindings) {
			if (!isTwoWayEnabledDataBinding(dataBinding, object, dataBindingFieldName)) {
				continue;
			}

			MemberValueAndAnnotations m = getMember(object, dataBinding.getFieldName(), true);
			if (m == null) {
				continue;
			}

			int controlId = dataBinding.getControlId();

			// On met à jour l'objet avec la dernière valeur saise dans la vue si l'utilisateur a demandé une validation
			if (updateData) {
				if (m.setMember != null) {
					try {
						Object value = null;

						switch (dataBinding.getDataBindingKind()) {

						case ENABLED:
							value = viewHelper.isEnabled(controlId);
							break;

						case VALUE:
							value = viewHelper.getValue(controlId);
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

						if (m.setMember instanceof Method) {
							((Method) m.setMember).invoke(m.result, value);
						} else {
							// Field.set would widen a boxed Float to double directly and carry
							// float noise: 0.1f becomes 0.10000000149011612. Going through
							// toString stores 0.1 instead.
							if (value instanceof Float) {
								Class<?> fieldClass = ((Field) m.setMember).getType();
								if (fieldClass == double.class) {
									value = Double.valueOf(value.toString());
								}

								// Pour les montants de diversFourniture on les arrondi à 2 décimales
								if (fieldClass == BigDecimal.class && object instanceof DiversFourniture) {
									// The float is widened to double first, so 12.345f gives
									// 12.345000267… and then 12.35. HALF_EVEN rounds exact halves
									// to the even digit, so 2.125f gives 2.12.
									BigDecimal bigDecimal = BigDecimal.valueOf((float) value);
									value = bigDecimal.setScale(2, RoundingMode.HALF_EVEN);
								}
							}
							((Field) m.setMember).set(m.result, value);
						}
					} catch (Exception e) {
						// A conversion or assignment failure marks the binding invalid. The
						// continue also skips clearing the error and the annotation checks for
						// this binding.
						if (showMessageBox) {
							viewHelper.setError(controlId, e);
						}
						checkData = false;
						continue;
					}
				}

				if (showMessageBox) {
					// Any earlier error on the control is cleared once the value has been stored.
					viewHelper.setError(controlId, (String) null);
				}
			}

			// On procède à la validation personnalisée (annotations)
			if (m.annotations != null && TextUtils.isEmpty(dataBindingFieldName)) {
				Object value = getMember(object, dataBinding.getFieldName(), false).result;

				for (Annotation annotation : m.annotations) {
					IValidationAnnotation validationAnnotation = getAnnotationObject(annotation);
					if (validationAnnotation != null) {
						// Every validation annotation is evaluated, not just up to the first
						// failure. The view is passed only when messages are wanted, so silent
						// checks display nothing.
						checkData &= validationAnnotation.checkData(showMessageBox ? view : null, controlId, value, annotation);
					}
				}
			}
		}

		if (TextUtils.isEmpty(dataBindingFieldName)) {
			List<String> requiredFields = getRequiredFields();

			RequiredClass requiredClass = new RequiredClass();
			for (DataBinding dataBinding : dataBindings) {

				// On ne procède pas à la validation requise des champs qui n'ont pas de liaisons two way
				if (!isTwoWayEnabledDataBinding(dataBinding, object, dataBindingFieldName)) {
					continue;
				}

				// A null list from getRequiredFields means no field is required.
				if (requiredFields != null && requiredFields.contains(dataBinding.getFieldName())) {
					Object value = getMember(object, dataBinding.getFieldName(), false).result;
					boolean isRequired = requiredClass.checkData(showMessageBox ? view : null, dataBinding.getControlId(), value);
					checkData &= isRequired;
				}
			}
		}

		return checkData;
	}

	protected boolean isTwoWayEnabledDataBinding(DataBinding dataBinding, Object object, String databindingFieldName) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException,
			InvocationTargetException {
		// Only two-way bindings that match the optional field name and are enabled for this object
		// are read and validated.
		return dataBinding.getDataBindingMode() == DataBindingMode.TWO_WAY && (TextUtils.isEmpty(databindingFieldName) || dataBinding.getFieldName().equals(databindingFieldName))
				&& isDataBindingEnabled(object, dataBinding);
	}

	/**
	 * Récupère l'annotation personnalisée, retourne null si elle n'est pas trouvée
	 * 
	 * @param annotation
	 * @return IValidationAnnotation
	 */
	protected IValidationAnnotation getAnnotationObject(Annotation annotation) {
		Class<?> clazz = null;
		try {
			// The validator class is named after the annotation plus "Class", for example
			// RequiredClass. An annotation without such a class, or that cannot be instantiated,
			// is ignored.
			clazz = Class.forName(annotation.annotationType().getName() + "Class");
		} catch (ClassNotFoundException e) {
		}

		IValidationAnnotation validationAnnotation = null;
		if (clazz != null) {
			try {
				validationAnnotation = (IValidationAnnotation) clazz.newInstance();
			} catch (Exception e) {
			}
		}

		return validationAnnotation;
	}

	/**
	 * Vérifie les données puis les enregistre si elles ont changé
	 */
	@Override
	public boolean checkAndSaveData() {
		try {
			// Valid data returns true even when nothing needed saving. Exceptions from validation
			// or save are shown, and false is returned.
			if (checkData(true)) {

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
	 * Sauvegarde des données, basée sur la méthode checkAndSaveData(), puis fermeture avec le résultat RESULT_OK
	 */
	@Override
	public void validate() {
		// The form closes only when validation and save succeeded.
		if (checkAndSaveData()) {
			finish(Activity.RESULT_OK);
		}
	}

	protected void finish(final int resultCode) {
		setResult(resultCode, getExtraDataName());
		getActivityHelper().finish();
	}

	@Override
	public void onDelete() throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		finish(Activity.RESULT_OK);
	}

	/**
	 * Compare deux objets et leur sous-objet si besoin du même type
	 * 
	 * @param obj1 Old Object
	 * @param obj2 New Object
	 * @return boolean - true si data ont changé
	 * @see weltafen.atal.presenters.SimpleFormPresenter.hasChanges()
	 */
	protected boolean hasChanges(Object obj1, Object obj2) {
		try {
			// La nouvelle valeur est null, seulement si ce n'est pas déjà le cas dans l'ancienne
			if (obj2 == null && obj1 != null) {
				updateObjectState(obj2);
				return true;
			}

			// Sauf pour les valeurs de caractéristiques, une entité modifiée est remise à Unchanged avant la comparaison
			if (obj2 instanceof Entity && !(obj2 instanceof EquipementValeurCaracteristique) && !(obj2 instanceof ElementValeurCaractListe) && ((Entity) obj2).entityState == EntityState.Modified) {
				((Entity) obj2).entityState = EntityState.Unchanged;
			}

			Field[] fields = obj2.getClass().getFields();
			Field entityStateField;
			try {
				entityStateField = Entity.class.getField("entityState");
			} catch (NoSuchFieldException e) {
				entityStateField = null;
			}

			for (Field field : fields) {
				if (!Modifier.isStatic(field.getModifiers())) {
					Object vo1 = null;
					Object vo2 = null;
					try {
						vo1 = field.get(obj1);
						vo2 = field.get(obj2);
					} catch (Exception e) {
						vo1 = null;
						vo2 = null;
					}

					// Ne pas prendre en compte la propriété entityState sauf si elle vaut Deleted
					if (field.equals(entityStateField) && !vo2.equals(EntityState.Deleted)) {
						continue;
					}

					// A null value and "" are treated as equal, so going from null to "" is not a
					// change.
					if (vo1 == null || vo1.equals("")) {
						if (vo2 != null && !vo2.equals("")) {
							updateObjectState(obj2);
							return true;
						}
						continue;
					}

					if (vo2 == null || vo2.equals("")) {
						updateObjectState(obj2);
						return true;
					}

					Class<?> type = field.getType();
					// Arrays of different length, or with more than 128 elements, are reported as
					// changed without touching the entity state or comparing elements.
					if (type.isArray()) {
						if (Array.getLength(vo1) != Array.getLength(vo2)) {
							return true;
						}

						if (Array.getLength(vo2) > 128) {
							return true;
						}

						for (int i = 0; i < Array.getLength(vo1); i++) {
							if (hasChanges(Array.get(vo1, i), Array.get(vo2, i))) {
								return true;
							}
						}
					}

					// All paired elements are compared, without stopping at the first difference,
					// so every changed element gets its state updated. Extra elements in the new
					// collection go through updateObjectState and become Added when their id is
					// null. If the new collection is shorter, it counts as changed.
					if (vo1 instanceof Iterable<?>) {
						Iterator<?> ie1 = ((Iterable<?>) vo1).iterator();
						Iterator<?> ie2 = ((Iterable<?>) vo2).iterator();
						boolean hasChanges = false;

						while (ie1.hasNext()) {
							if (!ie2.hasNext()) {
								return true;
							}
							Object e1 = ie1.next();
							Object e2 = ie2.next();
							Object e = e1 != null ? e1 : e2;
							if (e instanceof String || e instanceof Enum || (e != null && Primitives.isWrapperType(e.getClass()))) {
								if (e1 == null ? e2 != null : !e1.equals(e2)) {
									updateObjectState(obj2);
									hasChanges = true;
								}
							} else if (hasChanges(e1, e2)) {
								hasChanges = true;
							}
						}

						while (ie2.hasNext()) {
							updateObjectState(ie2.next());
							hasChanges = true;
						}

						if (hasChanges) {
							return true;
						}
					} else if (type.isEnum() || type.isPrimitive() || Primitives.isWrapperType(type)) {
						if (!vo1.equals(vo2)) {
							updateObjectState(obj2);
							return true;
						}
					} else if (Comparable.class.isAssignableFrom(type)) {
						if (((Comparable) vo1).compareTo(vo2) != 0) {
							updateObjectState(obj2);
							return true;
						}
					} else if (hasChanges(vo1, vo2)) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.getMessage();
		}

		return false;
	}

	/**
	 * Mets à jour le Etat de l'objet (entityState)<br>
	 * 
	 * @param obj ObjetCourant
	 */
	private void updateObjectState(final Object obj) {
		if (obj instanceof Entity) {
			Entity entity = (Entity) obj;
			// Only Unchanged entities move. Added and Deleted keep their state. An entity with a
			// null id becomes Added, otherwise Modified.
			if (entity.entityState == EntityState.Unchanged) {
				// Une entité sans identifiant est une nouvelle entité, sinon c'est une modification
				entity.entityState = entity.id == null ? EntityState.Added : EntityState.Modified;
			}
		}
	}

	/**
	 * Affiche une demande de confirmation lors d'une navigation back/home ou menu<br />
	 * si les données ne sont pas valides ou ont été modifiées<br />
	 * 
	 * @return true si la confirmation a été affichée
	 */
	protected boolean onHomeOrBackPressed(DialogInterface.OnClickListener confirmButton, DialogInterface.OnClickListener cancelButton, int messageId) {
		if (!isReadOnly()) {
			// Staying true on an exception keeps the confirmation.
			boolean needConfirmation = true;

			// On vérifie si les données saisies sont valides
			try {
				// This also pulls view values into the fields, silently. Because of the ||,
				// hasChanges is only called when the data is valid. The base hasChanges returns
				// true, so without an override the dialog is always shown.
				needConfirmation = !checkData(false);
			} catch (Exception e) {
				// En cas d'erreur, la confirmation reste demandée
			}

			// Données invalides ou modifiées : on demande une confirmation
			if (needConfirmation || hasChanges()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setTitle(R.string.appName);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage(messageId);
				builder.setPositiveButton(R.string.oui, confirmButton);
				builder.setNegativeButton(R.string.non, cancelButton);

				builder.show();

				// La navigation est faite par les callbacks de la boite de dialogue
				return true;
			}
		}

		return false;
	}

	private void onHomeOrBackNavigating(final boolean isHome) {
		if (isHome) {
			getActivityHelper().onHomeNavigating();
		} else {
			getActivityHelper().onBackNavigating();
		}
	}

	private boolean onHomeOrBackPressed(final boolean isHome) {
		if (showSaveButton()) {
			// Avec le bouton d'enregistrement, on propose de sauvegarder les modifications
			return onHomeOrBackPressed((dialog, id) -> {
				// On a demandé à sauvegarder
				dialog.cancel();

				// Navigation happens only after a successful save. On failure the form stays open
				// with the errors shown.
				if (checkAndSaveData()) {
					onHomeOrBackNavigating(isHome);
				}
			}, (dialog, id) -> {
				// L'utilisateur a demandé à ne pas sauvegarder
				dialog.cancel();

				onHomeOrBackNavigating(isHome);
			}, R.string.voulezVousEnregistrerLesModifications);
		} else {
			// Sans bouton d'enregistrement, on demande une confirmation pour quitter la fiche
			return onHomeOrBackPressed((dialog, id) -> {
				// On a demandé à quitter la fiche sans valider
				dialog.cancel();

				onHomeOrBackNavigating(isHome);
			}, (dialog, id) -> dialog.cancel(), R.string.desModificationsNeSontPasValideesEtesVousSurDeVouloirQuitterCetteFiche);
		}
	}

	/**
	 * Callback pour traiter le bouton Back
	 */
	@Override
	public boolean onBackPressed() {
		return onHomeOrBackPressed(false);
	}

	/**
	 * Callback pour traiter le bouton Home
	 */
	@Override
	public boolean onHomeButtonPressed() {
		return onHomeOrBackPressed(true);
	}

	/**
	 * Callback pour gérer le clic sur un des menu ou historique
	 */
	@Override
	public boolean onItemMenuNavigationPressed() {
		if (showSaveButton()) {
			// Avec le bouton d'enregistrement, on propose de sauvegarder les modifications
			return onHomeOrBackPressed((dialog, id) -> {
				// On a demandé à sauvegarder
				dialog.cancel();
				// Navigation happens only after a successful save. On failure the form stays open
				// with the errors shown.
				if (checkAndSaveData()) {
					onItemMenuDrawerNavigating();
				}
			}, (dialog, id) -> {
				// L'utilisateur a demandé à ne pas sauvegarder
				dialog.cancel();
				onItemMenuDrawerNavigating();
			}, R.string.voulezVousEnregistrerLesModifications);
		} else {
			// Sans bouton d'enregistrement, on demande une confirmation pour quitter la fiche
			return onHomeOrBackPressed((dialog, id) -> {
				// On a demandé à quitter la fiche sans valider
				dialog.cancel();
				onItemMenuDrawerNavigating();
			}, (dialog, id) -> dialog.cancel(), R.string.desModificationsNeSontPasValideesEtesVousSurDeVouloirQuitterCetteFiche);
		}
	}

	/**
	 * Navigation vers le menu sélectionné
	 */
	protected void onItemMenuDrawerNavigating() {
		getActivityHelper().onItemMenuDrawerNavigating();
	}

	/**
	 * Indique si le bouton d'enregistrement doit être affiché
	 */
	@Override
	public boolean showSaveButton() {
		return saveButtonVisible;
	}

	/**
	 * Indique si le bouton d'enregistrement est affiché
	 */
	private boolean saveButtonVisible;

	public void setSaveButtonVisible(boolean visible) {
		saveButtonVisible = visible;
	}

	/**
	 * Permet d'ajouter de la validation après les contrôles automatiques
	 */
	protected boolean additionnalDataChecking(final boolean showMessageBox) {
		return true;
	}

	@Override
	public boolean showDeleteButton() {
		// The delete button is shown exactly when the save button is hidden.
		return !showSaveButton();
	}

	/**
	 * Enregistre les données en base de données
	 * 
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 * @throws IllegalAccessException
	 * @throws SecurityException
	 */
	protected void save() throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, IOException {
	};

	/**
	 * A surcharger si on souhaite renvoyer des données à l'ihm appelante, en cliquant sur le bouton valider
	 * 
	 * @return entity enregistrée résultat
	 */
	protected Serializable getResult() {
		return null;
	};

	/**
	 * Permet d'ajouter des données supplémentaires en extra au résultat
	 */
	protected void putExtraResult(Intent result) {
	};

	/**
	 * Méthode exécutée dans onCreate après la restauration de l'état sauvegardé
	 */
	protected void onLoaded(Bundle saveInstanceState) {
	}

	protected void onStarting() {
	}

	@Override
	public void onEdit() {
	}

	protected boolean hasChanges() {
		return true;
	}

}
