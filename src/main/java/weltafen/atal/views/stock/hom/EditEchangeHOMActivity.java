package weltafen.atal.views.stock.hom;

import weltafen.atal.presenters.stock.hom.EchangeHOMPresenter;
import weltafen.atal.views.stock.EditStockBaseActivity;

import android.os.Bundle;

public class EditEchangeHOMActivity extends EditStockBaseActivity<EchangeHOMPresenter, NewEchangeHOMFragment> {

    public EditEchangeHOMActivity() {
        super(NewEchangeHOMFragment.class);
    }

    /**
     * When opened from a contrôle HOM, the "operationId" extra is the operation just saved there
     * and pre-fills the form. It runs after super.onCreate so that the magasin is already set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("operationId"))
            presenter.setControleHOMId(extras.getLong("operationId"));
    }

    @Override
    protected EchangeHOMPresenter createChildPresenter() {
        presenter = new EchangeHOMPresenter(this, false);
        return presenter;
    }
}
