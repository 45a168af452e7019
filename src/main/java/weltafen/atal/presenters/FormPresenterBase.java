/*
 * Adds repository persistence to the entity form. The subclass creates the repository, which is
 * built lazily. The entity comes from the arguments, or else from the repository using the
 * "Identifier" argument, and save and delete go through the repository. The class also carries the
 * selected ViewPager tab between forms: the tab is put into the edit activity's intent, applied
 * once to the first view's pager on start, and kept across instance saves with the currentTabSet
 * flag.
 */
package weltafen.atal.presenters;

import weltafen.atal.R;
import weltafen.atal.contracts.data.repositories.IRepositoryEntityBaseGeneric;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.contracts.views.IView;
import weltafen.atal.data.models.EntityBase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;

public abstract class FormPresenterBase<TRepository extends IRepositoryEntityBaseGeneric<TEntity>,
                                        TEntity extends EntityBase>
        extends EntityFormPresenter<TEntity>
{
    private final String CURRENT_TAB_KEY = "CurrentTab";

    private TRepository repository;

    /**
     * Creates the repository on first use and reuses it afterwards.
     */
    protected TRepository getRepository()
    {
        if(repository == null) {
            repository = createRepository();
        }

        return repository;
    }

    public FormPresenterBase(IActivity activity)
    {
        super(activity);

        setSaveButtonVisible(true);
    }

    protected abstract TRepository createRepository();

    protected Long getEntityId(Bundle bundle)
    {
        // The Identifier value must be a Long or absent. A missing bundle or entry gives null,
        // which is then passed to repository.load.
        return (bundle != null) ? (Long) bundle.get("Identifier") : null;
    }

    @Override
    protected TEntity loadEntity()
    {
        TEntity result = super.loadEntity();
        if(result != null)
            return result;
        TRepository repository = getRepository();
        return repository.load(getEntityId(getArguments()));
    }

    @Override
    protected void save()
            throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, IOException
    {
        // The base save runs first, and then the entity is persisted.
        super.save();
        getRepository().save(getEntity());
    }

    /**
     * Supprime l'entité courante
     */
    @Override
    public void onDelete()
            throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException
    {
        // Deletes through the repository and then reacts. The base onDelete, including the Deleted
        // state mark, does not run here.
        getRepository().delete(getEntity());
        onDeleted();
    }

    /**
     * Réaction suite à la suppression de l'enregistrement courant
     */
    public void onDeleted()
    {
        // On a tablet the list is refreshed; otherwise cancel closes the form.
        if(isTablet())
            getActivityHelper().refreshList();
        else
            cancel();
    }

    @Override
    public void onEdit()
    {
        TEntity entity = getEntity();
        if(entity != null)
        {
            onEditStartActivity(getEditEntityActivityClass());
        }
    }

    /**
     * La classe à appeler pour éditer l'entité
     * @return La classe
     */
    protected Class<?> getEditEntityActivityClass()
    {
        return null;
    }

    @Override
    public void onStart(Bundle savedInstanceState)
    {
        super.onStart(savedInstanceState);

        Bundle extra = getArguments();
        // The tab is applied only once: currentTabSet stops later starts from resetting the page,
        // for example after the user has moved to another tab. With CurrentTab 2 in the arguments,
        // the first view holding a ViewPager under R.id.viewPager is moved to page 2.
        if(extra != null && !currentTabSet) {
            int index = extra.getInt(CURRENT_TAB_KEY, -1);
            if(index != -1) {
                for(IView view : getViews()) {
                    View view2 = view.getViewHelper().findViewById(R.id.viewPager);
                    if (view2 instanceof ViewPager) {
                        ((ViewPager) view2).setCurrentItem(index);
                        currentTabSet = true;
                        break;
                    }
                }
            }
        }

    }

    @Override
    protected void restoreSavedInstance(Bundle savedInstanceState)
    {
        super.restoreSavedInstance(savedInstanceState);

        // Restoring the flag stops a recreated form from applying the argument tab a second time.
        currentTabSet = savedInstanceState.getBoolean("currentTabSet", false);

        Bundle extra = getArguments();
        // Copies a saved tab index into the arguments so that onStart can apply it; -1 means no
        // index was saved.
        if(extra != null) {
            int value = savedInstanceState.getInt(CURRENT_TAB_KEY, -1);
            if(value != -1)
                extra.putInt(CURRENT_TAB_KEY, value);
        }
    }

    @Override
    protected void saveInstanceState(Bundle outState)
    throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException
    {
        super.saveInstanceState(outState);

        outState.putBoolean("currentTabSet", currentTabSet);

        Serializable serializable = getEntity();
        outState.putSerializable(getIdentifier(), serializable);
    }

    private boolean currentTabSet;

    protected void onEditStartActivity(Class<?> type)
    {
        if(type != null) {
            // The intent carries the current tab and the entity id. The entity must be non-null,
            // which onEdit checks.
            Intent editForm = new Intent(getContext(), type);
            saveCurrentTab(editForm);
            TEntity entity = getEntity();
            getActivityHelper().startActivity(editForm, entity.id);
        }
    }

    protected void saveCurrentTab(Intent editForm)
    {
        // Only the first view with a ViewPager supplies the tab index; views without one are
        // skipped.
        for(IView view : getViews()) {
            View view2 = view.getViewHelper().findViewById(R.id.viewPager);
            if (view2 instanceof ViewPager) {
                editForm.putExtra(CURRENT_TAB_KEY, ((ViewPager) view2).getCurrentItem());
                break;
            }
        }
    }
}
