/*
 * Keeps a cursor-backed list and its details in step with the selection. A click stores the row id
 * in currentId and opens details: a read-only activity on phones, or the details pane of every
 * view on tablets. When a cursor loads, the stored id is looked up again; if it is gone, a start
 * row is chosen on tablets only, checked in checkable views, and replayed as a click. The id
 * reaches currentId from arguments or saved state in onCreate, from clicks, and from edited
 * entities returned to onActivityResult.
 */
package weltafen.atal.presenters;

import weltafen.atal.contracts.presenters.IListCursorPresenter;
import weltafen.atal.contracts.presenters.IPresenter;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.contracts.views.IActivityHelper;
import weltafen.atal.contracts.views.ICheckableListView;
import weltafen.atal.contracts.views.IView;
import weltafen.atal.contracts.views.IViewHelper;
import weltafen.atal.data.CursorLoader;
import weltafen.atal.data.models.EntityBase;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.repositories.RepositoryBase;
import weltafen.atal.utils.DateFormat;
import weltafen.atal.views.ViewHelper;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.AbsListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;

public abstract class ListCursorPresenter extends ListPresenterBase implements IListCursorPresenter {
    public ListCursorPresenter(IActivity activity) {
        super(activity);
    }

    protected Class<?> getNewItemActivityClass() {
        return null;
    }

    protected Integer getDetailsFragmentId() {
        return weltafen.atal.R.id.readonly_details;
    }

    @Override
    public void newItem() {
        // A null class means this list offers no screen for creating items, so the call does
        // nothing.
        Class<?> activityClass = getNewItemActivityClass();
        if (activityClass != null) {
            getActivityHelper().startActivity(activityClass);
        }
    }

    @Override
    public CursorLoader getCursorLoader() {
        // A new loader and a new repository are built on every call, and runQuery goes through
        // here too.
        return new CursorLoader(getContext(), createRepository());
    }

    protected abstract RepositoryBase createRepository();

    @Override
    protected void onItemSelected(int position, long id) {
        super.onItemSelected(position, id);
        // Runs after the base hook, so a subclass override of showDetails sees the state the base
        // left.
        showDetails(position, id);
    }

    protected void showDetails(int position, long id) {
        // The fragment class decides whether any details are shown, even on phones, where it is
        // only tested for null and the read-only activity class is started instead.
        Class<?> activityClass = getReadOnlyFragmentClass();
        if (activityClass != null) {
            if (!isTablet()) {
                getActivityHelper().startActivity(getReadOnlyActivityClass(), id);
            } else {
                // Each attached view gets its details pane replaced or reloaded with the same id.
                for(IView view : getViews()) {
                    replaceFragment(view, getDetailsFragmentId(), activityClass, id);
                }
            }
        }
    }

    protected Class<?> getReadOnlyActivityClass() {
        return null;
    }

    protected Class<?> getReadOnlyFragmentClass() {
        return null;
    }

    @Override
    public void onLoadFinished(Cursor result) {
        // With CHOICE_MODE_NONE nothing is checked or restored, and currentId is left untouched.
        if(getChoiceMode() != AbsListView.CHOICE_MODE_NONE) {
            Pair<Integer, Long> currentPosition = null;
            if(currentId != null) {
                // The id is searched for again in the new cursor because rows may have moved, been
                // added or been deleted since it was stored.
                Integer position = getPosition(result, currentId);
                if (position != null) {
                    currentPosition = new Pair<>(position, currentId);
                }
            }
            if(currentPosition == null) {
                // On phones getStartPosition returns null, so a phone with no matching id checks
                // no row.
                currentPosition = getStartPosition(result);
            }
            // On tablets currentId is cleared before onListItemClick so its same-row guard does not
            // skip the click; the click then sets currentId again.
            if (isTablet()) {
                currentId = null;
            }
            if(currentPosition != null) {
                for(IView view : getViews()) {
                    if(view instanceof ICheckableListView) {
                        ((ICheckableListView)view).setItemChecked(currentPosition.first);
                    }
                }
                if (isTablet()) {
                    onListItemClick(currentPosition.first, currentPosition.second);
                }
            }
        }
    }

    protected void setCurrentIdNull() {
        currentId = null;
    }

    @Override
    public void onListItemClick(int position, long id) {
        // Unlike the base version, no Action check is made here. On phones every click goes
        // through; on tablets a second click on the row already shown is ignored, so its details
        // are not rebuilt. The Long is unboxed, so values are compared, not references.
        if(currentId == null || !isTablet() || currentId != id) {
            if(getChoiceMode() != AbsListView.CHOICE_MODE_NONE) {
                // Without a choice mode no selection is kept, so later loads have nothing to
                // restore.
                currentId = id;
            }
            onItemSelected(position, id);
        }
    }

    /**
     * Id of the selected row, or null when none is selected or a tablet is about to replay the
     * click.
     */
    protected Long currentId;

    @Override
    protected void saveInstanceState(Bundle savedInstanceState) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException {
        super.saveInstanceState(savedInstanceState);
        if (currentId != null) {
            if(isTablet()) {
                // Only tablets persist the selection, under the same "Identifier" key that
                // onCreate reads back.
                savedInstanceState.putLong("Identifier", currentId);
            }
        }
    }

    protected void replaceFragment(IView view, int idLayout, Class<?> argument, Bundle bundle) {
        Fragment fragment = view.getViewHelper().getParentSupportFragmentManager().findFragmentById(idLayout);
        // A pane that already holds a view is not rebuilt: every presenter of a ViewHelper-based
        // view gets the new bundle through reload. With a null bundle from the -1 case, that is
        // reload(null), not removal.
        if (fragment instanceof IView) {
            IViewHelper viewHelper = ((IView) fragment).getViewHelper();
            if(viewHelper instanceof ViewHelper) {
                for (IPresenter presenter: ((ViewHelper)viewHelper).getAssociatedPresenters()) {
                    presenter.reload(bundle);
                }
            }
        } else {
            FragmentTransaction ft = view.getViewHelper().getParentSupportFragmentManager().beginTransaction();
            if (argument == null) {
                // A null class clears the pane; if the pane is already empty, an empty transaction
                // is committed.
                if(fragment != null) {
                    ft.remove(fragment);
                }
            } else {
                fragment = Fragment.instantiate(getContext(), argument.getName(), bundle);
                ft.replace(idLayout, fragment);
            }
            // Allowing state loss lets the transaction commit even if it runs after the host
            // activity has saved its state.
            ft.commitAllowingStateLoss();
        }
        
        // Reached on both branches, so the options menu and the activity are refreshed after every
        // swap or reload.
        IActivityHelper helper = getActivityHelper();
        helper.invalidateOptionsMenu();
        helper.refresh();
    }

    protected void replaceFragment(IView view, int idLayout, Class<?> argument, long entityId) {
        // -1 is the "no row" id that getStartPosition returns for an empty cursor, so it clears
        // the pane instead of opening details.
        if (entityId == -1) {
            replaceFragment(view, idLayout, null, null);
        } else {
            Bundle bundle = new Bundle();
            bundle.putLong("Identifier", entityId);
            replaceFragment(view, idLayout, argument, bundle);
        }
    }

    private Long getEntityId(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return null;
        } else {
            // Returns null when the key is absent; the value is cast straight to Long.
            return (Long)savedInstanceState.get("Identifier");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Bundle arguments) {
        super.onCreate(savedInstanceState, arguments);
        // An id passed in arguments takes priority over one restored from saved state.
        Long id = getEntityId(arguments);
        if (id == null) {
            currentId = getEntityId(savedInstanceState);
        }
        else {
            currentId = id;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) throws NoSuchMethodException, IOException, IllegalAccessException, InvocationTargetException {
        super.onActivityResult(requestCode, resultCode, data);
        // DEFAULT returns an edited entity. It becomes the selection for the next load unless it
        // came back Deleted. FILTRES is the filter screen started by showFiltres.
        if (requestCode == RequestCodes.DEFAULT && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Object result = data.getExtras().get(getExtraDataName());
                if (result instanceof EntityBase) {
                    // Any EntityBase that is not an Entity is always taken; an Entity is taken
                    // only if its state is not Deleted.
                    if (!(result instanceof weltafen.atal.data.models.Entity) ||
                                ((weltafen.atal.data.models.Entity)result).entityState != EntityState.Deleted) {
                        currentId = ((EntityBase) result).id;
                    }
                }
            }
        } else if (requestCode == RequestCodes.FILTRES && resultCode == Activity.RESULT_OK) {
            // The base setIsFilterFromIntent is an empty hook for subclasses to apply the filter.
            setIsFilterFromIntent(data);
        }
    }

    public void setIsFilterFromIntent(Intent data){
    }

    protected String getDateSortColumnName() {
        return null;
    }

    protected Pair<Integer, Long> getStartPosition(Cursor cursor) {
        // Phones never get an automatic start row; only tablets preselect one to fill the details
        // pane.
        if (!isTablet()) {
            return null;
        }
        String dateSortColumnName = getDateSortColumnName();
        int position = 0;
        long id = -1;
        // Without a date column the first row is chosen, or -1 when the cursor is empty.
        if (TextUtils.isEmpty(dateSortColumnName)) {
            if (cursor.moveToFirst()) {
                id = cursor.getLong(cursor.getColumnIndex("_id"));
            } else {
                position = -1;
            }
        } else {
            int columnIndex = cursor.getColumnIndex(dateSortColumnName);
            if (cursor.moveToFirst()) {
                // -1 marks the first pass, so the first row's id and position 0 are recorded
                // before any date is read.
                position = -1;
                do {
                    if (position == -1) {
                        id = cursor.getLong(cursor.getColumnIndex("_id"));
                        position = 0;
                    }
                    String dateStr = cursor.getString(columnIndex);
                    if (TextUtils.isEmpty(dateStr)) {
                        // An undated row falls back to the first row
                        if (cursor.moveToFirst()) {
                            id = cursor.getLong(cursor.getColumnIndex("_id"));
                            position = 0;
                        }
                        break;
                    }
                    try {
                        // The row is recorded before its date is compared, so an unparseable date
                        // still becomes the candidate while the scan goes on. The scan stops at
                        // the first row whose compareToToday result is zero or less. If no row
                        // stops it, the last row read is returned. Example: results 3, 1, -2 on
                        // rows 0 to 2 give position 2 and that row's id.
                        position = cursor.getPosition();
                        id = cursor.getLong(cursor.getColumnIndex("_id"));
                        if (DateFormat.compareToToday(dateStr) <= 0) {
                            break;
                        }
                    } catch (ParseException ignored) {
                    }
                } while (cursor.moveToNext());
            } else {
                position = -1;
            }
        }
        if (position == -1) {
            return null;
        } else {
            return new Pair<>(position, id);
        }
    }

    protected Integer getPosition(Cursor cursor, long id) {
        // Linear scan by "_id"; returns null for an empty cursor or an unknown id, and leaves the
        // cursor on its last row.
        if (cursor.moveToFirst()) {
            do {
                if (cursor.getLong(cursor.getColumnIndex("_id")) == id) {
                    return cursor.getPosition();
                }
            } while (cursor.moveToNext());
        }
        return null;
    }

    @Override
    public Cursor runQuery(CharSequence constraint) {
        CursorLoader cursorLoader = getCursorLoader();
        return cursorLoader.runQuery(constraint);
    }

    public void showFiltres(Class<?> cls) {
        Intent i = new Intent(getContext(), cls);
        // The result comes back in onActivityResult under RequestCodes.FILTRES.
        getActivityHelper().startActivityForResult(i, RequestCodes.FILTRES);
    }
}
