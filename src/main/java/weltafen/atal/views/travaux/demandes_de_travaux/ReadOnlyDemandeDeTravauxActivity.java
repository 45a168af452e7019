/*
 * Shows one demande de travaux without editing. It registers DemandeDeTravauxPresenter with its
 * true flag and hosts ReadOnlyDemandeDeTravauxFormFragment.
 */
package weltafen.atal.views.travaux.demandes_de_travaux;

import weltafen.atal.presenters.travaux.demandes_de_travaux.DemandeDeTravauxPresenter;
import weltafen.atal.views.AtalActivity;

import android.os.Bundle;

public class ReadOnlyDemandeDeTravauxActivity extends AtalActivity {

    @Override
    protected void addPresenters() {
        super.addPresenters();
        addPresenters(new DemandeDeTravauxPresenter(this, true));
    }

    // region Event handlers

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addFragment(savedInstanceState, ReadOnlyDemandeDeTravauxFormFragment.class);
    }

    // endregion
}
