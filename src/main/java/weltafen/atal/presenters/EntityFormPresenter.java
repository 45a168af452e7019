/*
 * Extends the simple form presenter with a typed, serializable entity that the form edits. The
 * entity is cleared on reload and restored from the saved-instance bundle under getIdentifier().
 * When it is still null, or the form is read-only, it is loaded at start from the "Entity"
 * argument as a serialization copy, and then onLoaded and the onEntityLoaded hook run. Bindings,
 * field-change notifications, the result and validation all use that current entity, and
 * validation adds a reflective pass over its annotated public fields. Change detection loads a
 * fresh copy and compares it with the current one.
 */
package weltafen.atal.presenters;

import weltafen.atal.contracts.data.repositories.IRepositoryEntityBaseGeneric;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.contracts.views.IView;
import weltafen.atal.data.annotations.IValidationAnnotation;
import weltafen.atal.data.annotations.RequiredClass;
import weltafen.atal.data.models.Entity;
import weltafen.atal.data.models.EntityState;

import android.os.Bundle;

import com.google.gson.internal.Primitives;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.List;

public abstract class EntityFormPresenter<TEntity extends Serializable> extends SimpleFormPresenter
{
    /**
     * The entity being edited; it is null until restored or loaded, and reload clears it.
     */
    protected TEntity entity;
    protected TEntity getEntity()
    {
        return entity;
    }

    public EntityFormPresenter(IActivity activity)
    {
        super(activity);
    }

    @Override
    public void reload(Bundle savedInstanceState)
    {
        // Cleared before the base reload so that onStarting sees null and loads a fresh entity.
        entity = null;

        super.reload(savedInstanceState);
    }

    @Override
    public void addDataBindings(IView view, DataBinding ... dataBindings)
    {
        addDataBindings(getEntity(), view, dataBindings);
    }

    @Override
    public boolean checkData(boolean updateData, boolean showControlInError)
            throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException
    {
        boolean result = super.checkData(updateData, showControlInError);

        // The annotation checks on the entity run only when the base checks passed and
        // updateData is true.
        if(result && updateData)
        {
            //vérifier les annotations sur les champs
            if(!checkData(getEntity()))
                return false;
        }

        return result;
    }

    /**
     * Walks the public fields of objectToCheck, including inherited public ones. Static fields are
     * skipped, and a field with no annotations is skipped entirely, including the required check
     * and recursion. For each annotation the method applies the matching validation object. It
     * then runs the required check when the field name is in getRequiredFields(). Last, it
     * recurses into a non-null nested object that is not an enum, primitive, wrapper, array or
     * Iterable. The first failure returns false; otherwise the result is true.
     */
    protected boolean checkData(Object objectToCheck) throws IllegalAccessException, IllegalArgumentException
    {
        List<String> requiredFields = getRequiredFields();
        RequiredClass requiredAnnotation = new RequiredClass();

        Field[] fields = objectToCheck.getClass().getFields();
        for (Field field : fields) {
            if (Modifier.isStatic(field.getModifiers()))
                continue;
            Annotation[] annotations = field.getAnnotations();
            for (Annotation annotation : annotations) {
                // Read once per annotation, so a field with two annotations runs the required
                // check and the recursion twice.
                Object value = field.get(objectToCheck);
                Class<?> fieldType = field.getType();

                //Annotations
                IValidationAnnotation annotationToApply = getAnnotationObject(annotation);
                // An annotation with no matching validation object (null) is not checked by this
                // step.
                if(annotationToApply != null && !annotationToApply.checkData(null, null, value, annotation))
                {
                    return false;
                }

                //required
                if (requiredFields != null &&
                    requiredFields.contains(field.getName()) &&
                    !requiredAnnotation.checkData(null, null, value))
                {
                    return false;
                }



                //Si enfant à vérifier
                if(value != null && !fieldType.isEnum() && !fieldType.isPrimitive() &&
                        !Primitives.isWrapperType(fieldType) && !fieldType.isArray() && !(value instanceof Iterable<?>) &&
                        !checkData(value)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Clone l'entité (les objets liés sont aussi clonés)
     * @return Une copie de l'entité
     */
    protected TEntity clone(TEntity source) {
        // A null source gives null, with no serialization attempted.
        if(source == null)
            return null;
        // Makes a deep copy by Java serialization: the whole object graph reachable from source is
        // written to bytes and read back, so every object in it must be Serializable. An
        // IOException or ClassNotFoundException makes the method return null.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(bos);
            try {
                out.writeObject(source);
            } finally {
                out.close();
            }
            byte[] objectByteArray = bos.toByteArray();
            try {
                bos.close();
                ByteArrayInputStream bis = new ByteArrayInputStream(objectByteArray);
                try {
                    ObjectInputStream in = new ObjectInputStream(bis);
                    try {
                        return ((TEntity) in.readObject());
                    } catch (ClassNotFoundException e) {
                        return null;
                    } finally {
                        in.close();
                    }
                } finally {
                    bis.close();
                }
            } catch(IOException e) {
                return null;
            }
        } catch (IOException e) {
            return null;
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                return null;
            }
        }
    }

    @Override
    protected void restoreSavedInstance(Bundle savedInstanceState)
    {
        // Replaces the entity with the one saved under getIdentifier(); onStarting keeps it unless
        // the form is read-only.
        entity = restoreEntity(savedInstanceState);
    }

    @Override
    protected void onStarting()
    {
        super.onStarting();

        //Si l'entité est nulle ou en lecture seule, on l'attrape à partir du context
        if(entity == null || isReadOnly()) {
            // A read-only form always reloads, discarding a restored entity. onLoaded(null) runs
            // only when loading produced an entity.
            entity = loadEntity();
            if(entity != null) {
                onLoaded(null);
            }
        }
    }

    protected TEntity loadEntity()
    {
        // Returns a copy rather than the argument object, so edits made through the form do not
        // touch the object held in the arguments.
        TEntity entityToLoad = loadFromArguments();
        if(entityToLoad != null) {
            entityToLoad = clone(entityToLoad);
        }
        return entityToLoad;
    }

    @Override
    protected void onLoaded(Bundle savedInstanceState)
    {
        super.onLoaded(savedInstanceState);

        onEntityLoaded(getEntity(), savedInstanceState);
    }

    protected void onEntityLoaded(TEntity entity, Bundle savedInstanceState)
    {
    }

    protected TEntity restoreEntity(Bundle savedInstanceState) {
        // Requires a non-null bundle; the key matches the one saveInstanceState writes.
        Serializable result = savedInstanceState.getSerializable(getIdentifier());
        if(result != null)
            return (TEntity) result;
        return null;
    }

    @Override
    protected void saveInstanceState(Bundle outState)
            throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException {
        super.saveInstanceState(outState);

        Serializable serializable = getEntity();
        outState.putSerializable(getIdentifier(), serializable);
    }

    /**
     * Returns null when there are no arguments or no "Entity" entry.
     */
    protected TEntity loadFromArguments()
    {
        Bundle bundle = getArguments();
        if(bundle != null) {
            Object obj = bundle.get("Entity");
            if(obj != null) {
                try {
                    return (TEntity) obj;
                }
                catch(Exception ignored) {
                }
            }
        }
        return null;
    }

    protected TEntity loadFromArgument(IRepositoryEntityBaseGeneric<TEntity> repository)
    {
        return loadFromArgument(getExtraDataName(), repository);
    }

    protected TEntity loadFromArgument(String extraDataName, IRepositoryEntityBaseGeneric<TEntity> repository)
    {
        Bundle bundle = getArguments();
        Object obj = (bundle != null) ? bundle.get(extraDataName) : null;
        // When the entry is absent, falls back to repository.load(null).
        return (obj != null) ? (TEntity) obj : repository.load(null);
    }

    @Override
    protected void onFieldChanged(String source)
    {
        onFieldChanged(source, getEntity());
    }

    @Override
    protected Serializable getResult()
    {
        return getEntity();
    }

    @Override
    public void onDelete()
            throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException
    {
        TEntity entity = getEntity();

        // Only entities extending Entity are marked Deleted before the base delete runs; other
        // types go straight to the base.
        if(entity instanceof Entity) {
            ((Entity)entity).entityState = EntityState.Deleted;
        }

        super.onDelete();
    }

    @Override
    protected boolean hasChanges()
    {
        // A missing current entity or a missing initial entity counts as a change.
        TEntity entityCurrent = getEntity();
        if(entityCurrent == null)
            return true;

        // The initial entity is loaded again through loadEntity, so a subclass that reads from a
        // repository compares against stored data. onEntityLoaded gives that copy the same
        // post-load processing as the edited entity before the two are compared.
        TEntity entityInitial = loadEntity();
        if(entityInitial == null)
            return true;

        onEntityLoaded(entityInitial, null);

        return hasChanges(entityInitial, entityCurrent);
    }
}
