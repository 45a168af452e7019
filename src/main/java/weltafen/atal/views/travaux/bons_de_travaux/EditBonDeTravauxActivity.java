/*
 * Hosts the work-order edit screen. It registers a work-order presenter plus four presenters for
 * agent hours, vehicle hours, attachments and miscellaneous supplies, then adds
 * EditBonDeTravauxFragment. The work-order presenter comes from an overridable factory method, so
 * a subclass can adjust it before registration.
 */
package weltafen.atal.views.travaux.bons_de_travaux;

import weltafen.atal.data.models.Fonction;
import weltafen.atal.data.models.ParametreConfigApplication;
import weltafen.atal.presenters.common.PiecesJointesPresenter;
import weltafen.atal.presenters.travaux.bons_de_travaux.BonDeTravauxPresenter;
import weltafen.atal.presenters.travaux.divers_fourniture.DiversFournituresPresenter;
import weltafen.atal.presenters.travaux.heures_agent.HeuresAgentPresenter;
import weltafen.atal.presenters.travaux.heures_vehicule.HeuresVehiculePresenter;
import weltafen.atal.views.AtalFormActivity;

import android.os.Bundle;

public class EditBonDeTravauxActivity
    extends AtalFormActivity {
    @Override
    protected void addPresenters() {
        super.addPresenters();

        // The base presenters are registered first by super. Both hours presenters share the
        // work-order function and the decimal labour parameter.
        addPresenters(createBonDeTravauxPresenter(),
                new HeuresAgentPresenter(this, Fonction.BonsDeTravaux, ParametreConfigApplication.MainDOeuvreDecimale, false),
                new HeuresVehiculePresenter(this, Fonction.BonsDeTravaux, ParametreConfigApplication.MainDOeuvreDecimale, false),
                new PiecesJointesPresenter(this, false),
                new DiversFournituresPresenter(this, Fonction.BonsDeTravaux, false));
    }

    /**
     * Subclasses override this to configure the presenter before it is added. The intervention
     * variant, for example, hides the save button.
     */
    protected BonDeTravauxPresenter createBonDeTravauxPresenter(){
        return new BonDeTravauxPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only after super.onCreate, with the saved state passed through.
        addFragment(savedInstanceState, EditBonDeTravauxFragment.class);
    }
}
