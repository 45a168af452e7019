/*
 * Lists preparations through a cursor from PreparationsHOMRepository. When a load finishes it
 * restores the checked row to the previously selected id, or to the start position if that id is
 * gone. Opening a row starts EditPreparationHOMActivity with the row id under "Prepa_ID", the key
 * PreparationHOMPresenter reads.
 */
package weltafen.atal.presenters.stock.hom;

import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.contracts.views.ICheckableListView;
import weltafen.atal.contracts.views.IView;
import weltafen.atal.data.repositories.PreparationsHOMRepository;
import weltafen.atal.data.repositories.RepositoryBase;
import weltafen.atal.presenters.ListCursorPresenter;
import weltafen.atal.views.stock.hom.sorties_hom.EditPreparationHOMActivity;
import weltafen.atal.views.stock.hom.sorties_hom.NewPreparationHOMFragment;

import android.content.Intent;
import android.database.Cursor;
import android.util.Pair;
import android.widget.ListView;

public class PreparationsHOMPresenter extends ListCursorPresenter {

	public PreparationsHOMPresenter(IActivity activity) {
		super(activity);
	}

	@Override
	protected RepositoryBase createRepository() {
		return new PreparationsHOMRepository(getContext());
	}

	@Override
	public void onLoadFinished(Cursor cursor) {
		if (this.getChoiceMode() == ListView.CHOICE_MODE_NONE) {
			return;
		}
		
		Pair<Integer, Long> initialState = null;
        if (currentId != null) {
            Integer position = getPosition(cursor, currentId);

            if (position != null) {
            	initialState = new Pair<Integer, Long>(position, currentId);
            }
        }
        if (initialState == null) {
	    	initialState = getStartPosition(cursor);
        }
        currentId = null;
	    
        if (initialState != null) {
			for (IView view : getViews()) {
				if (view instanceof ICheckableListView) {
					((ICheckableListView)view).setItemChecked(initialState.first);
				}
			}
		}
	}

	@Override
	protected void showDetails(int posRelative, long selectedId) {
        if (getReadOnlyFragmentClass() == null) {
            return;
        }

        Intent intent = new Intent(getContext(), getReadOnlyActivityClass());
        intent.putExtra("Prepa_ID", selectedId);
        getActivityHelper().startActivity(intent);
	}
	
	@Override
	protected Class<?> getReadOnlyActivityClass() {
		return EditPreparationHOMActivity.class;
	}
	
	@Override
	protected Class<?> getReadOnlyFragmentClass() {
		return NewPreparationHOMFragment.class;
	}

}
