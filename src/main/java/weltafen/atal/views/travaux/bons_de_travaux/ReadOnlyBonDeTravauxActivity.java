/*
 * Shows an existing BonDeTravaux through ReadOnlyBonDeTravauxFragment. It registers the same
 * presenter kinds as the creation activity but with their flag set to true, and adds a
 * PatrimoinesPresenter. Unlike NewBonDeTravauxActivity, it reads no intent extras itself and keeps
 * no presenter field.
 */
package weltafen.atal.views.travaux.bons_de_travaux;

import weltafen.atal.data.models.Fonction;
import weltafen.atal.data.models.ParametreConfigApplication;
import weltafen.atal.presenters.common.PiecesJointesPresenter;
import weltafen.atal.presenters.patrimoine.PatrimoinesPresenter;
import weltafen.atal.presenters.travaux.bons_de_travaux.BonDeTravauxPresenter;
import weltafen.atal.presenters.travaux.divers_fourniture.DiversFournituresPresenter;
import weltafen.atal.presenters.travaux.heures_agent.HeuresAgentPresenter;
import weltafen.atal.presenters.travaux.heures_vehicule.HeuresVehiculePresenter;
import weltafen.atal.views.AtalActivity;

import android.os.Bundle;

public class ReadOnlyBonDeTravauxActivity extends AtalActivity {

    @Override
    protected void addPresenters() {
        super.addPresenters();
        // BonDeTravauxPresenter is built inline rather than through an overridable factory, so
        // subclasses cannot replace it.
        addPresenters(
                new BonDeTravauxPresenter(this, true),
                new HeuresAgentPresenter(this, Fonction.BonsDeTravaux, ParametreConfigApplication.MainDOeuvreDecimale, true),
                new HeuresVehiculePresenter(this, Fonction.BonsDeTravaux, ParametreConfigApplication.MainDOeuvreDecimale, true),
                new PatrimoinesPresenter(this),
                new PiecesJointesPresenter(this, true),
                new DiversFournituresPresenter(this, Fonction.BonsDeTravaux, true));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added after super.onCreate, and the saved state is passed on unchanged.
        addFragment(savedInstanceState, ReadOnlyBonDeTravauxFragment.class);
    }

}
