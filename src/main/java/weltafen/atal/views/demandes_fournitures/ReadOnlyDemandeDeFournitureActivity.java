/*
 * Hosts a supply request in read-only mode. The activity builds the main presenter with the true
 * flag, adds the attachments, lines and patrimoine presenters, and places the read-only tab
 * fragment.
 */
package weltafen.atal.views.demandes_fournitures;

import weltafen.atal.presenters.common.PiecesJointesPresenter;
import weltafen.atal.presenters.demandes_fournitures.DFLignesPresenter;
import weltafen.atal.presenters.demandes_fournitures.DemandeDeFourniturePresenter;
import weltafen.atal.presenters.patrimoine.PatrimoinesPresenter;
import weltafen.atal.views.AtalActivity;

import android.os.Bundle;

public class ReadOnlyDemandeDeFournitureActivity extends AtalActivity {
    @Override
    protected DemandeDeFourniturePresenter createPresenter() {
        return new DemandeDeFourniturePresenter(this, true);
    }

    @Override
    protected void addPresenters() {
        // The attachments and lines presenters are also built with true, as the main presenter is,
        // while the patrimoine presenter takes only the activity.
        this.addPresenters(new PiecesJointesPresenter(this, true), new DFLignesPresenter(this, true), new PatrimoinesPresenter(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addFragment(savedInstanceState, ReadOnlyDemandeDeFournitureTabFragment.class);
    }
}
