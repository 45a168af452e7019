/*
 * Master-details screen for demandes de travaux. It registers a list presenter and a
 * single-request presenter, then places DemandesDeTravauxListFragment into the master_details
 * layout.
 */
package weltafen.atal.views.travaux.demandes_de_travaux;

import weltafen.atal.R;
import weltafen.atal.presenters.travaux.demandes_de_travaux.DemandeDeTravauxPresenter;
import weltafen.atal.presenters.travaux.demandes_de_travaux.DemandesDeTravauxPresenter;
import weltafen.atal.views.AtalActivity;

import android.os.Bundle;

public class DemandesDeTravauxActivity extends AtalActivity {

    @Override
    protected void addPresenters() {
        super.addPresenters();
        // The details presenter gets the same true flag that ReadOnlyDemandeDeTravauxActivity
        // passes, so it is built like the one behind the read-only form.
        addPresenters(new DemandesDeTravauxPresenter(this),
                      new DemandeDeTravauxPresenter(this, true));
    }

    // region Event handlers

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addListFragment(savedInstanceState, DemandesDeTravauxListFragment.class);
    }

    // endregion

    @Override
    protected int getLayoutResID() {
        return R.layout.master_details;
    }
}
