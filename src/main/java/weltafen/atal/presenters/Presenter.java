/*
 * Base presenter for the app's Android screens. It keeps the views a screen registers and binds
 * object members to view controls. A binding names a control, an optional label and a dotted
 * member path, stored per view and per bound object. onStart, through refreshDataBindings,
 * resolves each path by reflection in getMember and pushes the value through updateUI, which also
 * applies max-length and required markers. onFieldChanged repeats this for a single field, and
 * onDestroyView drops a view's bindings. The presenter also derives create, edit and delete
 * permissions from an Action loaded through ActionsRepository and applies them to menu items, and
 * it offers lifecycle hooks whose defaults do nothing.
 */
package weltafen.atal.presenters;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.DataBindingKind;
import weltafen.atal.contracts.presenters.IEnabled;
import weltafen.atal.contracts.presenters.IPresenter;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.contracts.views.IActivityHelper;
import weltafen.atal.contracts.views.IDataBindingView;
import weltafen.atal.contracts.views.IView;
import weltafen.atal.contracts.views.IViewHelper;
import weltafen.atal.data.annotations.MaxLength;
import weltafen.atal.data.annotations.Required;
import weltafen.atal.data.models.Action;
import weltafen.atal.data.models.Fonction;
import weltafen.atal.data.models.GoogleMapsInformations;
import weltafen.atal.data.models.TypeAction;
import weltafen.atal.data.repositories.ActionsRepository;
import weltafen.atal.utils.EncryptedSharedPrefUtils;
import weltafen.atal.views.common.GoogleMapsActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Presenter implements IPresenter {
    private final transient IActivity activity;
    /**
     * Views registered through onCreateView, in registration order; addView keeps at most one
     * entry per concrete class.
     */
    private final transient List<IView> views;
    /**
     * Bindings keyed first by view and then by the bound object, which is a HashMap key and so is
     * matched with equals and hashCode; the map is created lazily by getDataBindings.
     */
    private transient Map<IView, Map<Object, Collection<DataBinding>>> dataBindings;
    private transient Fonction fonction;
    private transient Action action;
    /**
     * Gray-tinted icons for disabled menu items, keyed by drawable resource id, so each id is
     * tinted only once per presenter.
     */
    private transient SparseArray<Drawable> disabledIcons;

    /**
     * Extra key that getGoogleMapsResult reads from a returned Intent.
     */
    public final transient String EXTRA_DATA_NAME = "Entity";
    public long progress = 0L;

    public Presenter(IActivity activity) {
        this.activity = activity;
        views = new ArrayList<>();
    }

    protected IActivity getActivity() {
        return activity;
    }

    protected Iterable<IView> getViews() {
        return views;
    }

    /**
     * A view whose class matches an existing entry takes that entry's list position instead of
     * being appended, so recreating a view does not leave two copies of it refreshed.
     */
    private void addView(IView view) {
        int index = 0;
        for (IView item : views) {
            if (item.getClass() == view.getClass()) {
                // On remplace la vue de même classe
                views.set(index, view);
                return;
            }
            index++;
        }
        views.add(view);
    }

    protected IActivityHelper getActivityHelper() {
        return getActivity().getActivityHelper();
    }

    protected Context getContext() {
        return getActivityHelper().getContext();
    }

    public String getExtraDataName() { return EXTRA_DATA_NAME; }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            saveInstanceState(outState);
        } catch (Exception e) {
            getActivityHelper().logError(e);
        }
    }

    @Override
    public void onSaveFragmentInstanceState(Bundle outState) {
        try {
            saveFragmentInstanceState(outState);
        } catch (Exception e) {
            getActivityHelper().logError(e);
        }
    }

    @Override
    public void onCreateView(IView view) {
        addView(view);
    }

    @Override
    public void onDestroyView(IView view) {
        // Removing the view's entry from the binding map keeps later refreshes, onFieldChanged and
        // setError from touching controls of a destroyed view.
        views.remove(view);
        getDataBindings().remove(view);
    }

    /**
     * Par défaut appelle refreshDataBindings pour mettre à jour l'affichage des données
     * @param savedInstanceState bundle
     */
    @Override
    public void onStart(Bundle savedInstanceState) {
        refreshDataBindings();
    }

    /**
     * Génère un appel à onStart
     * @param savedInstanceState bundle
     */
    @Override
    public void reload(Bundle savedInstanceState) {
        onStart(savedInstanceState);
    }

    /**
     * Returns null when the extra under getExtraDataName is missing or is not a
     * GoogleMapsInformations.
     */
    protected GoogleMapsInformations getGoogleMapsResult(Intent data) {
        Bundle extras = data.getExtras();
        Object result = extras.get(getExtraDataName());
        if (result instanceof GoogleMapsInformations) {
            return (GoogleMapsInformations) result;
        }
        return null;
    }

    @Override
    public void cancel() {
        // Finishes with RESULT_CANCELED and no result Intent; a failure in either call is logged
        // instead of thrown.
        try {
            getActivityHelper().setResult(Activity.RESULT_CANCELED, null);
            getActivityHelper().finish();
        } catch (Exception ex) {
            getActivityHelper().logError(ex);
        }
    }

    /**
     * Indique que l'application s'exécute sur une tablette par opposition à un smartphone
     * @return true si tablette
     */
    public boolean isTablet() {
        return getActivityHelper().isTablet();
    }

    /**
     * Outcome of getMember: result is the read value, or, in set mode, the object that owns the
     * final member; annotations are those of the final member; setMember is the Field or setter
     * Method to write through, filled only in set mode.
     */
    public class MemberValueAndAnnotations {
        public final Object result;
        public final Annotation[] annotations;
        public final Member setMember;

        public MemberValueAndAnnotations(Object result, Annotation[] annotations, Member setMember) {
            this.result = result;
            this.annotations = annotations;
            this.setMember = setMember;
        }
    }

    /**
     * Retourne la valeur d'un élement donnée par son "chemin" (ex. Hierarchie1.Categorie.Nom)
     *
     * @param entity         objet racine pour évaluer le chemin
     * @param bindingFieldName chemin à évaluer par introspection
     * @param setValue indique qu'on utilise le membre pour l'affectation de la valeur
     * @return MemberValueAndAnnotations
     * @throws IllegalArgumentException  IllegalArgumentException
     * @throws IllegalAccessException    IllegalAccessException
     * @throws NoSuchFieldException      NoSuchFieldException
     * @throws InvocationTargetException InvocationTargetException
     */
    protected MemberValueAndAnnotations getMember(Object entity, String bindingFieldName, boolean setValue)
            throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException {

        // A path such as "Hierarchie1.Categorie.Nom" splits into three segments, each resolved
        // against the object produced by the one before.
        String[] fieldsAndProperties = bindingFieldName.split("\\.");

        Class<?> entityClass = null;
        if (entity != null) {
            entityClass = entity.getClass();
        }
        // Counts down the segments still to resolve; it reaches 0 exactly on the last one, which
        // is the segment whose annotations and setter are taken.
        int fieldAndPropertyLength = fieldsAndProperties.length;
        Annotation[] annotations = null;
        Member setMember = null;
        for (String fieldOrProperty : fieldsAndProperties) {
            // A null root, or a null reached part-way along the path, stops the walk; the result
            // is then null and annotations stay null unless the last segment was already reached.
            if (entity == null) {
                break;
            }
            fieldAndPropertyLength--;
            try {
                // Lookup order for each segment: public field, then a public no-argument method
                // with the exact segment name, then a public method named "get" plus the segment.
                Field entityField = entityClass.getField(fieldOrProperty);
                if (fieldAndPropertyLength == 0) {
                    // In set mode the value is not read, so entity stays the owner of the member
                    // and the caller writes to it through setMember.
                    if (setValue) {
                        setMember = entityField;
                    }
                    else {
                        entity = entityField.get(entity);
                    }
                    annotations = entityField.getAnnotations();
                }
                else {
                    entity = entityField.get(entity);
                    // The next segment is looked up on the declared type of the field, not on the
                    // runtime class of the value it holds.
                    entityClass = entityField.getType();
                }
            } catch (NoSuchFieldException fieldEx) {
                try {
                    Method method = entityClass.getMethod(fieldOrProperty);
                    if (fieldAndPropertyLength == 0) {
                        if (setValue) {
                            // The setter must be named "set" plus the segment and take the
                            // getter's return type; if it is absent, the NoSuchMethodException is
                            // caught below and the get-prefixed lookup is tried.
                            setMember = entityClass.getMethod("set" + fieldOrProperty, method.getReturnType());
                        }
                        else {
                            entity = method.invoke(entity);
                        }
                        annotations = method.getAnnotations();
                    }
                    else {
                        entity = method.invoke(entity);
                        entityClass = method.getReturnType();
                    }

                } catch (NoSuchMethodException methodEx) {
                    try {
                        // Example: segment "Nom" with no public field or method called Nom
                        // resolves to getNom().
                        Method method = entityClass.getMethod("get" + fieldOrProperty);
                        if (fieldAndPropertyLength == 0) {
                            if (setValue) {
                                setMember = entityClass.getMethod("set" + fieldOrProperty, method.getReturnType());
                            }
                            else {
                                entity = method.invoke(entity);
                            }
                            annotations = method.getAnnotations();
                        }
                        else {
                            entity = method.invoke(entity);
                            entityClass = method.getReturnType();
                        }
                    } catch (NoSuchMethodException ex) {
                        // When no field, method or getter matches, the original
                        // NoSuchFieldException is thrown, so callers see one exception type for an
                        // unknown segment.
                        throw fieldEx;
                    }
                }
            }
        }
        return new MemberValueAndAnnotations(entity, annotations, setMember);
    }

    /**
     * Updates only the controls bound to this exact object and field name, across every registered
     * view, without refreshing any other binding.
     */
    public void onFieldChanged(String fieldName, Object entity) {
        Map<IView, Map<Object, Collection<DataBinding>>> viewsAndBindings = getDataBindings();
        for (Map.Entry<IView, Map<Object, Collection<DataBinding>>> invu : viewsAndBindings.entrySet()) {
            Collection<DataBinding> invb = invu.getValue().get(entity);
            if (invb != null) {
                for (DataBinding dataBinding : invb) {
                    if (dataBinding.getFieldName().equals(fieldName)) {
                        try {
                            if (isDataBindingEnabled(entity, dataBinding)) {
                                MemberValueAndAnnotations field = getMember(entity, dataBinding.getFieldName(), false);
                                // The path is re-read from the object, so the caller must have
                                // already stored the new value before calling.
                                updateUI(invu.getKey(), dataBinding.getControlId(), dataBinding.getLabelId(), field.result, dataBinding.getDataBindingKind());
                            }
                        } catch (Exception e) {
                            // After an error the rest of this view's bindings for the object are
                            // skipped, but the remaining views are still processed.
                            getActivityHelper().showError(e);
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void addDataBindings(IView vuePopulate, DataBinding... dataBindings) {
        addDataBindings(this, vuePopulate, dataBindings);
    }

    /**
     * Ajoute des dataBindings pour une entité dans une vue
     * @param entity objet représenté par le composant graphique
     * @param vuePopulate vue
     * @param dataBindings ensemble des dataBindings
     */
    @Override
    public void addDataBindings(Object entity, IView vuePopulate, DataBinding... dataBindings) {
        if (dataBindings == null) {
            return;
        }
        // Creates the view's map on first use, so bindings may be added before the view is
        // refreshed.
        Map<Object, Collection<DataBinding>> invb = getDataBindings(vuePopulate);

        Collection<DataBinding> dataBindingsEntity = invb.get(entity);
        if (dataBindingsEntity == null) {
            dataBindingsEntity = new ArrayList<>();
            invb.put(entity, dataBindingsEntity);
        }
        // Bindings are appended with no de-duplication; adding the same binding twice makes it
        // update its control twice.
        dataBindingsEntity.addAll(Arrays.asList(dataBindings));
    }

    /**
     * Permet de recupérer pour une vue les entités avec leurs dataBindings
     * @param vuePopulate vue
     * @return ensemble des dataBindings de la vue
     */
    protected Map<Object, Collection<DataBinding>> getDataBindings(IView vuePopulate) {
        // Lazily creates both map levels, so the returned map is never null and may be filled in
        // directly.
        if (dataBindings == null) {
            dataBindings = new HashMap<>();
        }
        Map<Object, Collection<DataBinding>> invb = dataBindings.get(vuePopulate);
        if (invb == null) {
            invb = new HashMap<>();
            dataBindings.put(vuePopulate, invb);
        }
        return invb;
    }

    protected Map<IView, Map<Object, Collection<DataBinding>>> getDataBindings() {
        if (dataBindings == null) {
            dataBindings = new HashMap<>();
        }
        return dataBindings;
    }

    /**
     * Indique une erreur sur un control pour un dataBinding
     *
     * @param entity         Objet utilisé pour le dataBinding
     * @param fieldName Nom du dataBinding
     */
    protected void setError(Object entity, String fieldName) {
        // Marks the bound control with the default required-field message.
        setError(entity, fieldName, R.string.champObligatoire, true);
    }

    /**
     * Indique une erreur sur un control pour un dataBinding
     *
     * @param entity         Objet d'entitée utilisé pour le dataBinding
     * @param fieldName Nom du dataBinding
     */
    protected void setError(Object entity, String fieldName, boolean isError) {
        setError(entity, fieldName, R.string.champObligatoire, isError);
    }

    /**
     * Indique une erreur sur un control pour un dataBinding
     *
     * @param entity         Objet d'entitée utilisé pour le dataBinding
     * @param fieldName Nom du dataBinding
     * @param errorMessageId message d'erreur à afficher
     */
    protected void setError(Object entity, String fieldName, int errorMessageId) {
        setError(entity, fieldName, errorMessageId, true);
    }

    /**
     * Indique une erreur sur un control pour un dataBinding
     *
     * @param entity         Objet d'entitée utilisé pour le dataBinding
     * @param fieldName Nom du dataBinding
     * @param errorMessageId message d'erreur à afficher
     * @param isError indique si l'erreur doit être affichée
     */
    protected void setError(Object entity, String fieldName, int errorMessageId, boolean isError) {
        // Sets the message on every control bound to this object and field name, in any view; when
        // isError is false nothing happens, and errors already shown are left as they are.
        if (isError) {
            Map<IView, Map<Object, Collection<DataBinding>>> viewsAndBindings = getDataBindings();
            for (Map.Entry<IView, Map<Object, Collection<DataBinding>>> invu : viewsAndBindings.entrySet()) {
                if (invu != null && invu.getValue() != null && invu.getValue().get(entity) != null) {
                    for (DataBinding dataBinding : invu.getValue().get(entity)) {
                        if (dataBinding.getFieldName().equals(fieldName)) {
                            invu.getKey().getViewHelper().setError(dataBinding.getControlId(), errorMessageId);
                        }
                    }
                }
            }
        }
    }

    /**
     * Same as setError, but for bindings whose object is the presenter itself, as created by the
     * two-argument addDataBindings.
     */
    protected void setErrorDataPresenter(String fieldName, int errorMessageId) {
        Map<IView, Map<Object, Collection<DataBinding>>> viewsAndBindings = getDataBindings();
        for (Map.Entry<IView, Map<Object, Collection<DataBinding>>> invu : viewsAndBindings.entrySet()) {
            if (invu != null && invu.getValue() != null && invu.getValue().get(this) != null) {
                for (DataBinding dataBinding : invu.getValue().get(this)) {
                    if (dataBinding.getFieldName().equals(fieldName)) {
                        invu.getKey().getViewHelper().setError(dataBinding.getControlId(), errorMessageId);
                    }
                }
            }
        }
    }

    @Override
    public void refreshDataBindings() {
        // An exception from any view stops the whole refresh and is shown to the user, so views
        // after the failing one are not updated.
        try {
            Iterable<IView> vues = getViews();
            for (IView vue : vues) {
                refreshDataBindings(vue);
            }
        } catch (Exception e) {
            getActivityHelper().showError(e);
        }
    }

    protected void refreshDataBindings(IView vue)
            throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException {

        // getDataBindings() is called first, so the map exists before the direct put below.
        Map<Object, Collection<DataBinding>> invb = getDataBindings().get(vue);
        if (invb == null) {
            invb = new HashMap<>();
            dataBindings.put(vue, invb);
        }

        boolean initDataBindingsRequired = false;
        if (vue instanceof IDataBindingView) {
            initDataBindingsRequired = true;
            // A data-binding view rebuilds its bindings on every refresh; emptying the set first
            // keeps entries added in initDataBindings from piling up, since addDataBindings
            // appends.
            invb.clear();
            ((IDataBindingView) vue).initDataBindings();
        }

        // Fetched once per view and shared by all its bindings.
        List<String> requiredFields = getRequiredFields();

        for (Map.Entry<Object, Collection<DataBinding>> invu : invb.entrySet()) {
            for (DataBinding dataBinding : invu.getValue()) {
                // Disabled bindings are skipped entirely: no value, max length or required marker
                // is applied.
                if (isDataBindingEnabled(invu.getKey(), dataBinding)) {
                    MemberValueAndAnnotations field = getMember(invu.getKey(), dataBinding.getFieldName(), false);
                    updateUI(vue, dataBinding.getControlId(), dataBinding.getLabelId(), field.result, dataBinding.getDataBindingKind());
                    // Runs after the value update so max length and the required marker come from
                    // the annotations of the final member in the path.
                    updateUI(vue, dataBinding, field.annotations, requiredFields);
                }
            }
        }

        // Called only after all bindings of the view are updated, and only for views that rebuilt
        // their bindings above.
        if (initDataBindingsRequired) {
            ((IDataBindingView) vue).onDataBindingsUpdated();
        }
    }

    /**
     * A binding with no IEnabled is always enabled; subclasses may override this to take the bound
     * object into account.
     */
    protected boolean isDataBindingEnabled(Object entity, DataBinding dataBinding) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException
    {
        IEnabled enabled = dataBinding.getDataBindingEnabled();
        return enabled == null || enabled.isEnabled();
    }

    /**
     * Returns the first annotation whose type is assignable from the requested class, cast to the
     * caller's type; null annotations or no match give null.
     */
    @SuppressWarnings("unchecked")
    private <T extends Annotation> T getAnnotation(Annotation[] annotations, Class<?> classe) {
        if (annotations != null) {
            for (Annotation annotation : annotations) {
                if (annotation.annotationType().isAssignableFrom(classe)) {
                    return (T) annotation;
                }
            }
        }
        return null;
    }

    /**
     * Applies metadata rather than the value: a MaxLength annotation sets the control's limit, and
     * the label is marked required by a Required annotation or by a name listed in
     * getRequiredFields.
     */
    private void updateUI(IView vue, DataBinding db, Annotation[] annotations, List<String> requiredFields) {
        IViewHelper viewHelper = vue.getViewHelper();
        MaxLength maxLenghAnnotation = getAnnotation(annotations, MaxLength.class);
        if (maxLenghAnnotation != null) {
            viewHelper.setMaxLength(db.getControlId(), maxLenghAnnotation.value());
        }
        // Bindings without a label never get the required marker, even when the member is
        // annotated.
        if (db.getLabelId() != null) {            
            Required requiredAnnotation = getAnnotation(annotations, Required.class);
            if (requiredAnnotation != null || (requiredFields != null && requiredFields.contains(db.getFieldName())) ) {
                viewHelper.setRequired(db.getLabelId());
            }
        }

    }

    /**
     * Maps the resolved value onto the control according to the binding kind; a null value means
     * hidden for VISIBLE, GONE for VISIBILITY and disabled for ENABLED.
     */
    protected void updateUI(IView vue, int controlId, Integer labelId, Object value, DataBindingKind dataBindingKind) throws IllegalArgumentException, IllegalAccessException {
        IViewHelper viewHelper = vue.getViewHelper();
        boolean visible = false;
        switch (dataBindingKind) {
            case VISIBLE:
                // Le try catch évite un crash sur une conversion non gérée
                try {
                    if (value != null) {
                        // A value that is not a Boolean fails this cast before setVisible is
                        // called, so neither the control nor its label changes.
                        visible = (boolean) value;
                    }
                    viewHelper.setVisible(controlId, visible);
                    if (labelId != null) {
                        viewHelper.setVisible(labelId, visible);
                    }
                } catch (Exception ex) {}
                visible = false;
                break;
            case VALUE:
                // The raw value is handed over unchanged, null included; any conversion is left to
                // the view helper.
                viewHelper.setValue(controlId, value);
                visible = false;
                break;
            case VISIBILITY:
                // Expects an Integer visibility constant; a null value hides the control and its
                // label with View.GONE, and a value of another type throws ClassCastException to
                // the caller.
                int visibility = View.GONE;
                if (value != null) {
                    visibility = (int) value;
                }
                viewHelper.setVisibility(controlId, visibility);
                if (labelId != null) {
                    viewHelper.setVisibility(labelId, visibility);
                }
                visible = false;
                break;
            case ENABLED:
                visible = false;
                // Only the control is enabled or disabled; the label is left unchanged.
                boolean enabled = false;
                if (value != null) {
                    enabled = (boolean) value;
                }
                viewHelper.setEnabled(controlId, enabled);
                break;
            case HIDE_OR_VALUE:
                // Example: value "abc" shows the control and label and sets "abc"; null hides both
                // and leaves the control's old value in place.
                visible = false;
                if (value != null) {
                    visible = true;
                }
                viewHelper.setVisible(controlId, visible);
                if (labelId != null) {
                    viewHelper.setVisible(labelId, visible);
                }
                if (visible) {
                    viewHelper.setValue(controlId, value);
                }
                break;
        }
    }

    protected Fonction getFonction() {
        return fonction;
    }

    @Override
    public void setFonction(Fonction fonction) {
        this.fonction = fonction;
    }

    /**
     * TypeAction utilisé pour les autorisations (Créer, ...)
     * Par defaut Standard, surcharger la méthode pour une action personnalisée
     *
     * @return TypeAction
     */
    protected TypeAction getTypeAction() {
        return TypeAction.Standard;
    }

    /**
     * Loaded lazily and cached only when non-null. While no function is set, or the repository
     * returns null, each call queries again; once cached, later setFonction calls do not change
     * it.
     */
    protected Action getAction() {
        if (action == null) {
            Fonction fonction = getFonction();
            if (fonction != null) {
                TypeAction typeAction = getTypeAction();
                if (typeAction != null) {
                    ActionsRepository actionRep = new ActionsRepository(getContext());
                    action = actionRep.getAction(fonction, typeAction);
                }
            }
        }
        return action;
    }

    /**
     * Uncached lookup for another action type on the current function; null when either is
     * missing.
     */
    protected Action getAction(TypeAction typeAction) {
        Fonction fonction = getFonction();
        if (fonction != null && typeAction != null) {
            ActionsRepository actionRep = new ActionsRepository(getContext());
            return actionRep.getAction(fonction, typeAction);
        }
        return null;
    }

    /**
     * Uncached lookup with both the function and the action type given explicitly.
     */
    protected Action getAction(TypeAction typeAction, Fonction fonction) {
        if (fonction != null && typeAction != null) {
            ActionsRepository actionRep = new ActionsRepository(getContext());
            return actionRep.getAction(fonction, typeAction);
        }
        return null;
    }

    /**
     * No action, for example when no function is set, means creation is allowed; otherwise valeur1
     * decides.
     */
    protected boolean canCreate() {
        Action action = getAction();
        return action == null || action.valeur1;
    }

    /**
     * Standard actions use valeur3 and other action types use valeur1. Example: a Standard action
     * with valeur1 true, valeur2 false and valeur3 true allows create and delete but not edit.
     */
    protected boolean canDelete() {
        Action action = getAction();
        return (action == null ||
                (action.typeAction == TypeAction.Standard && action.valeur3) ||
                (action.typeAction != TypeAction.Standard && action.valeur1));
    }

    /**
     * Standard actions use valeur2 and other action types use valeur1; no action means editing is
     * allowed.
     */
    protected boolean canEdit() {
        Action action = getAction();
        return action == null || (action.typeAction == TypeAction.Standard && action.valeur2) ||
                (action.typeAction != TypeAction.Standard && action.valeur1);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Menus without one of these items are left alone for that item, so screens may include
        // any subset of delete, edit and new.
        MenuItem menuItemDelete = menu.findItem(R.id.menuItemDelete);
        if (menuItemDelete != null) {
            setMenuItemEnabled(menuItemDelete, canDelete(), R.drawable.ic_baseline_delete_24);
        }
        MenuItem menuItemEdit = menu.findItem(R.id.menuItemEdit);
        if (menuItemEdit != null) {
            setMenuItemEnabled(menuItemEdit, canEdit(), R.drawable.ic_baseline_edit_24);
        }
        MenuItem menuItemNew = menu.findItem(R.id.menuItemNew);
        if (menuItemNew != null) {
            setMenuItemEnabled(menuItemNew, canCreate(), R.drawable.ic_baseline_add_24);
        }
    }

    protected void startGoogleMapsActivity(String localisation, BigDecimal latitude, BigDecimal longitude, boolean readOnly) {
        Context context = getContext();
        // Does nothing when Google Play services are not available on the device.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS)
            return;
        Intent intent = new Intent(context, GoogleMapsActivity.class);
        intent.putExtra("localisation", localisation);
        // Coordinates equal to 0 are not sent. A latitude of 0.75 is sent as 0.75, and 45.2 is
        // sent as 45.2.
        if(latitude != null && latitude.signum() != 0) {
            intent.putExtra("latitude", latitude.doubleValue());
        }
        if(longitude != null && longitude.signum() != 0) {
            intent.putExtra("longitude", longitude.doubleValue());
        }
        intent.putExtra("readOnly", readOnly);
        // The result comes back through onActivityResult with RequestCodes.GOOGLE_MAPS.
        getActivityHelper().startActivityForResult(intent, RequestCodes.GOOGLE_MAPS);
    }

    /**
     * An item that is not allowed is hidden as well as disabled, and still receives the gray icon.
     */
    protected void setMenuItemEnabled(MenuItem menuItem, boolean status, int drawableId) {
        Drawable icon;
        if (status) {
            // Allowed items get the drawable as loaded from resources, without any tint.
            icon = getContext().getResources().getDrawable(drawableId);
        } else {
            if (disabledIcons == null)
                disabledIcons = new SparseArray<>();
            icon = disabledIcons.get(drawableId);
            if (icon == null) {
                // mutate gives this drawable its own state, so the gray filter does not carry over
                // to other drawables loaded from the same resource, such as the enabled icon.
                icon = getContext().getResources().getDrawable(drawableId).mutate();
                icon.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
                disabledIcons.put(drawableId, icon);
            }
        }
        menuItem.setVisible(status);
        menuItem.setEnabled(status);
        menuItem.setIcon(icon);
    }

    @Override
    public String getVersionName() {
        // Libellé du numero de version
        Context context = getContext();
        try {
            // The version name fills the R.string.version format; an empty string is returned if
            // the package cannot be found.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return String.format(context.getString(R.string.version), packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    protected SharedPreferences getEncryptedSharedPreferences()
    {
        return EncryptedSharedPrefUtils.getEncryptedSharedPreferences(getContext());
    }

    /**
     * Extra field names whose labels are marked required during a refresh; null by default, which
     * adds none.
     */
    protected List<String> getRequiredFields() { return null; }

    /**
     * Lifecycle and navigation hooks with empty defaults; the boolean ones return false, so the
     * view keeps its default handling unless a subclass overrides them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, Bundle getArguments) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
            throws InvocationTargetException, NoSuchMethodException, IOException, IllegalAccessException{
    }

    @Override
    public boolean onHomeButtonPressed() {
        return false;
    }

    @Override
    public boolean onItemMenuNavigationPressed() {
        return false;
    }

    @Override
    public boolean onBackPressed() { return false; }

    /**
     * Hooks for subclasses; exceptions they throw are caught and logged by the public save-state
     * callbacks.
     */
    protected void saveFragmentInstanceState(Bundle outState)
            throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException {
    }

    protected void saveInstanceState(Bundle outState)
            throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException {
    }
}
