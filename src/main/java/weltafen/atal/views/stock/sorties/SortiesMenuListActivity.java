/*
 * Builds the stock exit menu from the entries the presenter allows and sends each tapped entry to
 * the matching presenter start method. String resource ids act both as list entries and as keys in
 * the click switch, so initListItems and onItemClic must stay in step. Entries are added in a
 * fixed order: eight exit types, then two quick variants, then stock preparation.
 */
package weltafen.atal.views.stock.sorties;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IPresenter;
import weltafen.atal.presenters.stock.sorties.StockSortiesMenuPresenter;
import weltafen.atal.views.stock.OperationsMenuListBaseActivity;

public class SortiesMenuListActivity extends OperationsMenuListBaseActivity {

    @Override
    protected IPresenter createPresenter() {
        // The base class keeps this instance, and getPresenter below narrows its type.
        return new StockSortiesMenuPresenter(this);
    }

    @Override
    protected StockSortiesMenuPresenter getPresenter() {
        // The cast holds only because createPresenter always returns a StockSortiesMenuPresenter.
        return (StockSortiesMenuPresenter)super.getPresenter();
    }

    @Override
    protected void initListItems() {
        // Each check is independent, so any subset of entries can appear, and none at all when
        // every check fails.
        StockSortiesMenuPresenter presenter = getPresenter();
        if (presenter.canShowSortieBT())
            listItems.add(R.string.sortieSurBT);
        if (presenter.canShowSortieDF())
            listItems.add(R.string.sortieSurDF);
        if (presenter.canShowSortieOR())
            listItems.add(R.string.sortieSurOr);
        if (presenter.canShowSortieService())
            listItems.add(R.string.sortieSurService);
        if (presenter.canShowSortieTache())
            listItems.add(R.string.sortieSurTache);
        if (presenter.canShowSortieEquipement())
            listItems.add(R.string.sortieSurEquipement);
        if (presenter.canShowSortieVehicule())
            listItems.add(R.string.sortieSurVehicule);
        if (presenter.canShowSortiePret())
            listItems.add(R.string.sortieSurPret);

        // The quick variants and stock preparation always come after the eight standard exit
        // types.
        if (presenter.canShowSortieBTRapide())
            listItems.add(R.string.sortieSurBTRapide);
        if (presenter.canShowSortieDFRapide())
            listItems.add(R.string.sortieSurDFRapide);
        if (presenter.canShowPrepaStock())
            listItems.add(R.string.preparationStock);
    }

    @Override
    protected void onItemClic(Integer object) {
        // The Integer is unboxed for the switch, so a null would throw NullPointerException. An id
        // matching no case does nothing.
        switch(object)
        {
            case R.string.sortieSurBT:
                getPresenter().startSortieSurBTActivity();
                break;
            case R.string.sortieSurDF:
                getPresenter().startSortieSurDFActivity();
                break;
            case R.string.sortieSurOr:
                getPresenter().startSortieSurOrActivity();
                break;
            case R.string.sortieSurService:
                getPresenter().startSortieSurServiceActivity();
                break;
            case R.string.sortieSurTache:
                getPresenter().startSortieSurTacheActivity();
                break;
            case R.string.sortieSurEquipement:
                getPresenter().startSortieSurEquipementActivity();
                break;
            case R.string.sortieSurVehicule:
                getPresenter().startSortieSurVehiculeActivity();
                break;
            case R.string.sortieSurPret:
                getPresenter().startSortieSurPretActivity();
                break;
            case R.string.sortieSurBTRapide:
                getPresenter().startSortieSurBTRapideActivity();
                break;
            case R.string.sortieSurDFRapide:
                getPresenter().startSortieSurDFRapideActivity();
                break;
            case R.string.preparationStock:
                getPresenter().startPreparationStockActivity();
                break;
        }
    }
}
