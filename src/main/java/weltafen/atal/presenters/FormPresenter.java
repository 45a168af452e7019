/*
 * Specializes the entity form for Entity subclasses and treats an entity in the Added state as
 * new. A new entity can always be edited or deleted, the edit action prefers a new-entity
 * activity, and barcode generation is disabled for it. After loading, related entities are fetched
 * through the repository when they are not loaded yet.
 */
package weltafen.atal.presenters;

import weltafen.atal.R;
import weltafen.atal.contracts.data.repositories.IRepositoryEntityGeneric;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.Entity;
import weltafen.atal.data.models.EntityState;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

public abstract class FormPresenter<TRepository extends IRepositoryEntityGeneric<TEntity>, TEntity extends Entity>
        extends FormPresenterBase<TRepository, TEntity>
{
    /**
     * Null by default, in which case onEdit falls back to the edit activity class.
     */
    protected Class<?> getNewEntityActivityClass()
    {
        return null;
    }

    @Override
    protected boolean canDelete()
    {
        TEntity entity = getEntity();
        return entity != null &&
                (entity.entityState == EntityState.Added || super.canDelete());
    }

    @Override
    protected boolean canEdit()
    {
        TEntity entity = getEntity();
        return entity != null &&
                (entity.entityState == EntityState.Added || super.canEdit());
    }

    @Override
    public void onEdit()
    {
        TEntity entity = getEntity();
        if(entity != null)
        {
            Class<?> classToUse;

            // Each state prefers its own activity class and falls back to the other one. If both
            // are null, onEditStartActivity starts nothing.
            if(entity.entityState == EntityState.Added)
            {
                classToUse = getNewEntityActivityClass();
                if(classToUse == null)
                {
                    classToUse = getEditEntityActivityClass();
                }
            }
            else
            {
                classToUse = getEditEntityActivityClass();
                if(classToUse == null)
                    classToUse = getNewEntityActivityClass();
            }

            onEditStartActivity(classToUse);
        }
    }

    public FormPresenter(IActivity activity)
    {
        super(activity);
    }

    @Override
    protected void onEntityLoaded(TEntity entity, Bundle savedInstanceState)
    {
        super.onEntityLoaded(entity, savedInstanceState);

        // Dereferences entity, so it must be non-null; the callers in EntityFormPresenter meet
        // this. Ids above Integer.MAX_VALUE skip the related load.
        if(!entity.relatedEntitiesLoaded && entity.id != null && entity.id <= Integer.MAX_VALUE) {
            TRepository repository = getRepository();
            repository.loadRelatedEntities(entity);
        }
    }

    protected boolean canGenerateCodeBar()
    {
        if(entity == null)
            return false;

        return entity.entityState != EntityState.Added;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);

        MenuItem item;
        // The menu item is optional; when it is present, its enabled state and icon follow
        // canGenerateCodeBar.
        item = menu.findItem(R.id.menuItemGenerateCodeBarre);
        if(item != null)
            setMenuItemEnabled(item, canGenerateCodeBar(), R.drawable.ic_baseline_qr_code_scanner_white_24);
    }
}
