/*
 * Lists the vehicles that have slip lines, passing any filter text to the query. Selecting a row
 * loads that slip line and opens the article list for its originating vehicle: as an activity on
 * phones, or as a fragment in each attached view on tablets.
 */
package weltafen.atal.presenters.stock.inventaire;

import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.contracts.views.IView;
import weltafen.atal.data.CursorLoader;
import weltafen.atal.data.models.operations.BonInventaireLigne;
import weltafen.atal.data.repositories.BonInventaireLigneRepository;
import weltafen.atal.data.repositories.RepositoryBase;
import weltafen.atal.presenters.ListCursorPresenter;
import weltafen.atal.views.stock.inventaire.EditInventaireVehiculeActivity;
import weltafen.atal.views.stock.inventaire.InventaireVehiculesArticlesListActivity;
import weltafen.atal.views.stock.inventaire.InventaireVehiculesArticlesListFragment;

import android.database.Cursor;

public class InventairesVehiculesPresenter extends ListCursorPresenter {

	private final BonInventaireLigneRepository bilRepository;

	public InventairesVehiculesPresenter(IActivity activity) {
		super(activity);
		bilRepository = new BonInventaireLigneRepository(getContext());
	}

	@Override
	protected RepositoryBase createRepository() {
		return bilRepository;
	}

	@Override
	public CursorLoader getCursorLoader() {
		return new CursorLoader(getContext(), new BonInventaireLigneRepository(getContext())) {

			@Override
			public Cursor loadInBackground() {
				return ((BonInventaireLigneRepository) getRepository()).getVehiculesWithBonInventaire(null);
			}

			@Override
			public Cursor runQuery(CharSequence sequence) {
				return ((BonInventaireLigneRepository) getRepository()).getVehiculesWithBonInventaire(sequence);
			}
			
		};
	}

	@Override
	protected void showDetails(int position, long id) {
		// The row id is treated as a slip-line id; if no line is found, nothing happens.
		BonInventaireLigne item = bilRepository.load(id);
		if (item != null) {
			Long patrimoineIdOrigine = item.patrimoineIdOrigine;
			// The fragment gets an unboxed long, while the activity gets the Long itself.
			long longId = patrimoineIdOrigine;
			if (!isTablet()) {
				getActivityHelper().startActivity(InventaireVehiculesArticlesListActivity.class, patrimoineIdOrigine);
			} else {
				for (IView view : getViews()) {
					replaceFragment(view, getDetailsFragmentId(), InventaireVehiculesArticlesListFragment.class, longId);
				}
			}
		}
	}

	@Override
	protected Class<?> getNewItemActivityClass() {
		return EditInventaireVehiculeActivity.class;
	}
}
