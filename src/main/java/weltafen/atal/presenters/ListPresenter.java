/*
 * Drives a list backed by an in-memory entity list, where positions count only entities whose
 * state is not Deleted. A selected entity or the "new" menu item opens a read-only activity or an
 * edit activity started for a result. Results from that edit activity are merged back into the
 * list, either as one entity or as a List of them, before the views are refreshed. Subclasses
 * supply the entities and the activity classes.
 */
package weltafen.atal.presenters;

import weltafen.atal.contracts.presenters.IListPresenter;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.Entity;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.Fonction;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public abstract class ListPresenter<TEntity extends Entity> extends ListPresenterBase implements IListPresenter<TEntity> {
    /**
     * Extra keys used by createEntityEditActivityIntent for the parent id and for the count of
     * entities that are not deleted.
     */
    public static final transient String COUNT = "Count";
    public static final transient String PARENT_ID = "ParentId";
    /**
     * Used in manageActivityResult to ignore returned objects of other types.
     */
    private final Class<TEntity> entityType;

    public ListPresenter(Class<TEntity> entityType, IActivity activity) {
        super(activity);
        this.entityType = entityType;
    }

    public ListPresenter(Class<TEntity> entityType, IActivity activity, boolean isReadOnly) {
        super(activity, isReadOnly);
        this.entityType = entityType;
    }

    public ListPresenter(Class<TEntity> entityType, IActivity activity, Fonction fonction, boolean isReadOnly) {
        super(activity, isReadOnly);
        this.entityType = entityType;
        setFonction(fonction);
    }

    protected int getRequestCode() {
        return RequestCodes.DEFAULT;
    }

    protected void showEntity(TEntity entity) {
        if (isReadOnly()) {
            Intent intent = createReadOnlyActivityIntent(entity);
            if (intent != null) {
                // The id is null when opening for a new item, such as from the options menu.
                getActivityHelper().startActivity(intent, entity != null ? entity.id : null);
            }
        } else {
            // Edits always go through startActivityForResult, so onActivityResult can merge the
            // change back.
            getActivityHelper().startActivityForResult(createEntityEditActivityIntent(entity), getRequestCode());
        }
    }

    protected Intent createReadOnlyActivityIntent(TEntity entity) {
        Class<?> cls = getEntityReadOnlyActivityType(entity);
        if (cls == null) {
            return null;
        } else {
            return new Intent(getContext(), cls);
        }
    }

    protected Intent createEntityEditActivityIntent(TEntity entity) {
        Intent i = new Intent(getContext(), getEntityEditActivityType(entity));
        // The entity is null when creating a new item.
        i.putExtra(getExtraDataName(), entity);
        i.putExtra(PARENT_ID, getParentId());
        i.putExtra(COUNT, getCount());
        return i;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == getOptionMenuItemNewId()) {
            showEntity(null);
            return true;
        }
        return false;
    }

    public Class<?> getEntityReadOnlyActivityType(TEntity entity) { return null; }

    public Class<?> getEntityEditActivityType(TEntity entity) { return null; }

    @Override
    protected void onItemSelected(int position, long id) {
        super.onItemSelected(position, id);
        try {
            TEntity entity = getEntity(position);
            // A null entity, when the position is past the visible entities, opens a new item.
            showEntity(entity);

        } catch (Exception error) {
            // Any failure while finding or opening the entity is shown to the user, not thrown to
            // the caller.
            getActivityHelper().showError(error);
        }
    }

    @Override
    public abstract List<TEntity> getEntities();

    /**
     * Example: for [A, B (Deleted), C], position 0 is A and position 1 is C; out of range gives
     * null.
     */
    protected TEntity getEntity(int position) {
        int iPosition = 0;
        for (TEntity entity : getEntities()) {
            if (entity.entityState != EntityState.Deleted) {
                if (position == iPosition) {
                    return entity;
                }
                iPosition++;
            }
        }
        return null;
    }

    public Long getParentId() {
        return null;
    }

    protected int getCount() {
        int iCount = 0;
        for (TEntity entity : getEntities()) {
            if (entity.entityState != EntityState.Deleted) {
                iCount++;
            }
        }
        return iCount;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) throws NoSuchMethodException, IOException, IllegalAccessException, InvocationTargetException {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for this presenter's request code are merged; other codes reach just the
        // base class.
        if (resultCode == Activity.RESULT_OK && requestCode == getRequestCode()) {
            Object result = data.getExtras().get(getExtraDataName());
            if (result instanceof List) {
                for(Object entity :  (List<?>)result) {
                    manageActivityResult(entity);
                }
            } else {
                manageActivityResult(result);
            }
            refreshView();
        }
    }

    protected void manageActivityResult(Object result) {
        if (entityType.isAssignableFrom(result.getClass())) {
            TEntity entity = (TEntity) result;
            List<TEntity> entities = getEntities();

            boolean found = false;
            Long newId = null;
            int iPosition = 0;

            // One pass finds the largest id and the raw index of the first match. This index
            // counts Deleted entities too, unlike getEntity, because it addresses the list itself.
            for (TEntity e : entities) {
                if (newId == null || newId < e.id) {
                    newId = e.id;
                }
                if (e.id.equals(((Entity) entity).id)) {
                    found = true;
                }
                if (!found) {
                    iPosition++;
                }
            }

            if (found) {
                // A returned Deleted entity replaces the stored one, which keeps it in the list
                // but hides it from positions and counts.
                entities.set(iPosition, entity);
            } else if (((Entity) entity).entityState != EntityState.Deleted) {
                // New entities get an id above both the int range and every existing id
                entity.id = (newId != null && newId > Integer.MAX_VALUE ? newId : Integer.MAX_VALUE) + 1;
                entities.add(entity);
            }
        }
    }
}
