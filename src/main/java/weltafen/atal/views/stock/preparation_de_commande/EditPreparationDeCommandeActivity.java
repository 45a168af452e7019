/*
 * Hosts the order-preparation form in the shared stock edit activity by passing it the fragment
 * class and building the matching presenter.
 */
package weltafen.atal.views.stock.preparation_de_commande;

import weltafen.atal.presenters.stock.preparation_de_commande.PreparationDeCommandePresenter;
import weltafen.atal.views.stock.EditStockBaseActivity;

public class EditPreparationDeCommandeActivity extends EditStockBaseActivity<PreparationDeCommandePresenter, NewPreparationDeCommandeFragment> {

    public EditPreparationDeCommandeActivity() { super(NewPreparationDeCommandeFragment.class); }

    @Override
    protected PreparationDeCommandePresenter createChildPresenter() {
        // The presenter is stored in the inherited field as well as returned, so both routes reach
        // the same instance.
        this.presenter = new PreparationDeCommandePresenter(this,false);
        return this.presenter;
    }

}
