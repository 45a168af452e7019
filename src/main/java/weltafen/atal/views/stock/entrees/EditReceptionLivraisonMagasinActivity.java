/*
 * Edit screen for a store delivery reception: the base is given
 * NewReceptionLivraisonMagasinFormFragment to host, and createChildPresenter stores a
 * ReceptionLivraisonMagasinPresenter built with false in the inherited presenter field.
 */
package weltafen.atal.views.stock.entrees;

import weltafen.atal.presenters.stock.entrees.ReceptionLivraisonMagasinPresenter;
import weltafen.atal.views.stock.EditStockBaseActivity;

public class EditReceptionLivraisonMagasinActivity extends EditStockBaseActivity<ReceptionLivraisonMagasinPresenter, NewReceptionLivraisonMagasinFormFragment>{
    public EditReceptionLivraisonMagasinActivity() {
        super(NewReceptionLivraisonMagasinFormFragment.class);
    }

    @Override
    protected ReceptionLivraisonMagasinPresenter createChildPresenter() {
        presenter = new ReceptionLivraisonMagasinPresenter(this, false);
        return presenter;
    }
}
