/*
 * Lists the meter readings under one parent patrimoine through a RelevesCompteursCursorLoader and
 * opens the reading form for a selected row. The selected row id is passed under
 * ReleveFluidePresenter.ID_EDA, where the form uses it as the patrimoine id. On a phone it goes to
 * a new ReleveFluideNewActivity; on a tablet it replaces the details fragment in each view.
 * setParentPatrimoineId must be called before the cursor loader is requested, since the field
 * otherwise stays 0.
 */
package weltafen.atal.presenters.patrimoine;

import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.contracts.views.IView;
import weltafen.atal.data.CursorLoader;
import weltafen.atal.data.RelevesCompteursCursorLoader;
import weltafen.atal.data.repositories.ElementsDeclaratifsRepository;
import weltafen.atal.data.repositories.RepositoryBase;
import weltafen.atal.presenters.ListCursorPresenter;
import weltafen.atal.views.patrimoine.releves_fluides.ReleveFluideFormFragment;
import weltafen.atal.views.patrimoine.releves_fluides.ReleveFluideNewActivity;

import android.content.Intent;
import android.os.Bundle;

import java.lang.reflect.InvocationTargetException;

public class RelevesFluidesListPresenter extends ListCursorPresenter {

    private long parentPatrimoineId;


    // *************************************************************************
    // Constructeurs
    // *************************************************************************

    public RelevesFluidesListPresenter(IActivity activity) {
        super(activity);
    }


    // *************************************************************************
    // Propriétés et méthodes de la base
    // représentation des données
    // *************************************************************************

    @Override
    protected RepositoryBase createRepository() {
        return new ElementsDeclaratifsRepository(getContext());
    }


    @Override
    public CursorLoader getCursorLoader() {
        // parentPatrimoineId is read when the loader is created, so changing it later only affects
        // loaders created afterwards.
        return new RelevesCompteursCursorLoader(getContext(), parentPatrimoineId);
    }

    public long getParentPatrimoineId() {
        return parentPatrimoineId;
    }

    public void setParentPatrimoineId(long parentPatrimoineId) {
        this.parentPatrimoineId = parentPatrimoineId;
    }

    @Override
    protected Class<?> getReadOnlyFragmentClass() {
        return ReleveFluideFormFragment.class;
    }

    @Override
    protected Class<?> getReadOnlyActivityClass() {
        return ReleveFluideNewActivity.class;
    }


    @Override
    protected void onItemSelected(int position, long id) {
        super.onItemSelected(position, id);
    }

    @Override
    protected void showDetails(int position, long id) {
        final Class<?> fragmentClass = getReadOnlyFragmentClass();

        if (fragmentClass != null) {
            // Phones open a separate activity, while tablets show the form beside the list in
            // every attached view.
            if (!isTablet()) {
                Intent i = new Intent(getContext(), getReadOnlyActivityClass());
                i.putExtra(ReleveFluidePresenter.ID_EDA, id);
                getActivityHelper().startActivity(i);
            } else {
                for (IView view : getViews()) {
                    replaceFragment(view, getDetailsFragmentId(), fragmentClass, id);
                }
            }
        }
    }


    @Override
    protected void replaceFragment(IView view, int containerId, Class<?> fragmentClass, long id) {
        // An id of -1 clears the details container instead of opening a form.
        if (id == -1) {
            replaceFragment(view, containerId, null, null);
        } else {
            Bundle args = new Bundle();
            args.putLong(ReleveFluidePresenter.ID_EDA, id);

            replaceFragment(view, containerId, fragmentClass, args);
        }
    }


    @Override
    protected void saveInstanceState(Bundle outState) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException {
        super.saveInstanceState(outState);

        // Only tablets keep the selected id, because phones show the details in a separate
        // activity.
        if (currentId != null) {
            if (isTablet()) {
                outState.putLong(ReleveFluidePresenter.ID_EDA, currentId);
            }
        }
    }
}
