package weltafen.atal.views.stock.mise_au_rebut;

import weltafen.atal.presenters.stock.mise_au_rebut.MiseAuRebutPresenter;
import weltafen.atal.views.stock.EditStockBaseActivity;

import android.os.Bundle;

public class EditMiseAuRebutActivity extends EditStockBaseActivity<MiseAuRebutPresenter, NewMiseAuRebutFormFragment> {

    public EditMiseAuRebutActivity() {
        super(NewMiseAuRebutFormFragment.class);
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
    protected MiseAuRebutPresenter createChildPresenter() {
        presenter = new MiseAuRebutPresenter(this, false);
        return presenter;
    }
}
