/*
 * Edit screen for an inventaire magasin: the base stock edit activity hosts
 * NewInventaireMagasinFormFragment and works with an InventaireMagasinPresenter.
 */
package weltafen.atal.views.stock.inventaire;

import weltafen.atal.presenters.stock.inventaire.InventaireMagasinPresenter;
import weltafen.atal.views.stock.EditStockBaseActivity;

public class EditInventaireMagasinActivity extends EditStockBaseActivity<InventaireMagasinPresenter, NewInventaireMagasinFormFragment>
{
    public EditInventaireMagasinActivity() {
        super(NewInventaireMagasinFormFragment.class);
    }

    @Override
    protected InventaireMagasinPresenter createChildPresenter()
    {
        // Stored in the inherited field as well as returned, so the base class and the caller
        // share one instance.
        presenter = new InventaireMagasinPresenter(this, false);
        return presenter;
    }
}
