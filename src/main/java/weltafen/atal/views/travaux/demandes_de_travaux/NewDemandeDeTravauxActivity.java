/*
 * Form screen for creating a demande de travaux. It registers DemandeDeTravauxPresenter and
 * PiecesJointesPresenter, then hosts NewDemandeDeTravauxFragment, whose tabs use them.
 */
package weltafen.atal.views.travaux.demandes_de_travaux;

import weltafen.atal.presenters.common.PiecesJointesPresenter;
import weltafen.atal.presenters.travaux.demandes_de_travaux.DemandeDeTravauxPresenter;
import weltafen.atal.views.AtalFormActivity;

import android.os.Bundle;

public class NewDemandeDeTravauxActivity extends AtalFormActivity {

    @Override
    protected void addPresenters() {
        super.addPresenters();
        // Unlike the read-only screens, DemandeDeTravauxPresenter is built here without the true
        // flag.
        addPresenters(new DemandeDeTravauxPresenter(this),
                      new PiecesJointesPresenter(this, false));
    }

    // region Event handlers

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addFragment(savedInstanceState, NewDemandeDeTravauxFragment.class);
    }

    // endregion
}
