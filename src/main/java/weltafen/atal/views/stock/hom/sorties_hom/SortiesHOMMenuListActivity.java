/*
 * Menu of HOM operations: initListItems adds one string resource id per entry the presenter
 * allows, in a fixed order, and onItemClic maps the clicked id back to the presenter call that
 * starts the matching screen. The string ids serve as both labels and keys, so an entry must be
 * added and handled under the same id.
 */
package weltafen.atal.views.stock.hom.sorties_hom;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IPresenter;
import weltafen.atal.presenters.stock.hom.StockSortiesHOMMenuPresenter;
import weltafen.atal.views.stock.OperationsMenuListBaseActivity;

public class SortiesHOMMenuListActivity extends OperationsMenuListBaseActivity {
	@Override
	protected IPresenter createPresenter() {
		return new StockSortiesHOMMenuPresenter(this);
	}
	
	protected StockSortiesHOMMenuPresenter getPresenter() {
		return (StockSortiesHOMMenuPresenter)super.getPresenter();
	}
	
	@Override
	protected void initListItems() {
		StockSortiesHOMMenuPresenter presenter = getPresenter();
		// Each check stands alone, so any subset of the five entries, including none, can appear.
		if (presenter.canShowSortieHOMAgent()) listItems.add(R.string.sortieHOMSurAgent);
		if (presenter.canShowSortieHOMDemande()) listItems.add(R.string.sortieHOMSurDemande);
		if (presenter.canShowSortieHOMService()) listItems.add(R.string.sortieHOMSurService);
		if (presenter.canShowSortieHOMVehicule()) listItems.add(R.string.sortieHOMSurVehicule);
		if (presenter.canShowPreparationHOM()) listItems.add(R.string.preparationsHOM);
	}

	@Override
	protected void onItemClic(Integer item) {
		// Ids other than these five fall through without starting anything.
		switch (item) {
		case R.string.sortieHOMSurAgent:
			getPresenter().startSortieHOMSurAgentActivity();
			break;
		case R.string.sortieHOMSurDemande:
			getPresenter().startSortieHOMSurDemandeActivity();
			break;
		case R.string.sortieHOMSurService:
			getPresenter().startSortieHOMSurServiceActivity();
			break;
		case R.string.sortieHOMSurVehicule:
			getPresenter().startSortieHOMSurVehiculeActivity();
			break;
		case R.string.preparationsHOM:
			getPresenter().startPreparationHOMActivity();
			break;
		}
	}
}
