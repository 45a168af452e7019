/*
 * Opens a store transfer for editing, reusing the new-transfer fragment with a presenter built
 * with false as its second argument.
 */
package weltafen.atal.views.stock.transfert_magasin;

import weltafen.atal.presenters.stock.transfert_magasin.TransfertMagasinPresenter;
import weltafen.atal.views.stock.EditStockBaseActivity;

public class EditTransfertMagasinActivity extends EditStockBaseActivity<TransfertMagasinPresenter, NewTransfertMagasinFragment> {
    public EditTransfertMagasinActivity() {
        super(NewTransfertMagasinFragment.class);
    }

    @Override protected TransfertMagasinPresenter createChildPresenter() {
        // Stores the presenter in the inherited field as well as returning it.
        presenter = new TransfertMagasinPresenter(this, false);
        return presenter;
    }
}
