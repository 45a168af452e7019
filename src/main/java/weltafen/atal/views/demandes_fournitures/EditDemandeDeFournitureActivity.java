/*
 * Hosts the editing of an existing supply request. The request presenter is the main presenter,
 * the attachment, line and patrimony presenters are added beside it, and the tab fragment is
 * placed once the activity is created.
 */
package weltafen.atal.views.demandes_fournitures;

import weltafen.atal.contracts.presenters.IPresenter;
import weltafen.atal.presenters.common.PiecesJointesPresenter;
import weltafen.atal.presenters.demandes_fournitures.DFLignesPresenter;
import weltafen.atal.presenters.demandes_fournitures.DemandeDeFourniturePresenter;
import weltafen.atal.presenters.patrimoine.PatrimoinesPresenter;
import weltafen.atal.views.AtalFormActivity;

import android.os.Bundle;

/**
 * Activité utilisée lors de l'édition d'une demande de fourniture
 */
public class EditDemandeDeFournitureActivity extends AtalFormActivity {

    @Override
    protected IPresenter createPresenter() {
        return new DemandeDeFourniturePresenter(this, false);
    }

    @Override
    protected void addPresenters() {
        // Unlike the list activity, super.addPresenters is not called here, so only these three
        // are added next to the main presenter.
        addPresenters(new PiecesJointesPresenter(this, false), new DFLignesPresenter(this, false), new PatrimoinesPresenter(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addFragment(savedInstanceState, EditDemandeDeFournitureTabFragment.class);
    }

}
