/*
 * Lists stock preparation lines from PreparationStockRepository and opens the chosen one in
 * EditPreparationStockActivity, passing its row id as "Prepa_ID", the argument
 * PreparationStockPresenter reads to build its exit. When the list allows selection,
 * onLoadFinished re-checks the previously current row after a reload. If that row is gone, it
 * falls back to a start position supplied by the base class.
 */
package weltafen.atal.presenters.stock.sorties;

import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.contracts.views.ICheckableListView;
import weltafen.atal.contracts.views.IView;
import weltafen.atal.data.repositories.PreparationStockRepository;
import weltafen.atal.data.repositories.RepositoryBase;
import weltafen.atal.presenters.ListCursorPresenter;
import weltafen.atal.views.stock.sorties.EditPreparationStockActivity;
import weltafen.atal.views.stock.sorties.NewPreparationStockFragment;

import android.content.Intent;
import android.database.Cursor;
import android.util.Pair;
import android.widget.AbsListView;

public class PreparationsStockPresenter extends ListCursorPresenter {

	public PreparationsStockPresenter(IActivity activity) {
		super(activity);
	}

	PreparationStockRepository repo = new PreparationStockRepository(getContext());
	
	@Override
	protected RepositoryBase createRepository() {
		return new PreparationStockRepository(getContext());
	}
	
	@Override
	protected void onItemSelected(int itemPosition, long itemId) {
		super.onItemSelected(itemPosition, itemId);
	}
	
	@Override
	public void onLoadFinished(Cursor data){
		// With CHOICE_MODE_NONE nothing is checked and currentId is left untouched.
		if (getChoiceMode()!=AbsListView.CHOICE_MODE_NONE){
			Pair<Integer, Long> position = null;
			if (currentId != null) {
				Integer posId = getPosition(data, currentId);

				if (posId != null) {
					position = new Pair<>(posId, currentId);
				}
			}
			if (position == null) {
				position = getStartPosition(data);
			}
			// Cleared after use, so later loads fall back to the start position unless currentId
			// is set again.
			currentId = null;
			if (position != null) {
				// select an initial item
				for (IView view : getViews()) {
					if (view instanceof ICheckableListView) {
						((ICheckableListView) view).setItemChecked(
								position.first);
					}
				}
			}
		}		
	}
	
	@Override
	protected void showDetails(int position, long id) {
	
		// The fragment class only gates the launch; the screen actually opened is the activity
		// class, keyed by the row id.
		if (getReadOnlyFragmentClass() == null) {
			return;
		}
		Intent intent = new Intent(getContext(), getReadOnlyActivityClass());
		intent.putExtra("Prepa_ID", id);
		getActivityHelper().startActivity(intent);
	}

	@Override
	protected Class<?> getReadOnlyActivityClass() {
		return EditPreparationStockActivity.class;
	}

	@Override
	protected Class<?> getReadOnlyFragmentClass() {
		return NewPreparationStockFragment.class;
	}

}
