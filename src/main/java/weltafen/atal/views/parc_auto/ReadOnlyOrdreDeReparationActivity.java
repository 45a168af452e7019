/*
 * Shows one repair order read-only. It registers the same presenters as the list activity, except
 * that PiecesJointesPresenter gets false instead of true, and onCreate adds
 * ReadOnlyOrdreDeReparationFragment.
 */
package weltafen.atal.views.parc_auto;

import weltafen.atal.data.models.Fonction;
import weltafen.atal.data.models.ParametreConfigApplication;
import weltafen.atal.presenters.common.PiecesJointesPresenter;
import weltafen.atal.presenters.parc_auto.OrdreDeReparationPresenter;
import weltafen.atal.presenters.patrimoine.PatrimoinesPresenter;
import weltafen.atal.presenters.travaux.controles.ControlesListPresenter;
import weltafen.atal.presenters.travaux.divers_fourniture.DiversFournituresPresenter;
import weltafen.atal.presenters.travaux.heures_agent.HeuresAgentPresenter;
import weltafen.atal.presenters.travaux.heures_vehicule.HeuresVehiculePresenter;
import weltafen.atal.views.AtalActivity;

import android.os.Bundle;

public class ReadOnlyOrdreDeReparationActivity extends AtalActivity {

	@Override
	protected void addPresenters() {
		super.addPresenters();

		// The presenters are registered before onCreate adds the fragment, so the fragment can
		// look them up.
		addPresenters(
				new OrdreDeReparationPresenter(this, true),
				new HeuresAgentPresenter(this, Fonction.OrdresDeReparation, ParametreConfigApplication.ParcAutoMainDOeuvreDecimale, true),
				new HeuresVehiculePresenter(this, Fonction.OrdresDeReparation, ParametreConfigApplication.ParcAutoMainDOeuvreDecimale, true),
				new PatrimoinesPresenter(this),
				new ControlesListPresenter(this, Fonction.OrdresDeReparation, true),
				new DiversFournituresPresenter(this, Fonction.OrdresDeReparation, true),
				new PiecesJointesPresenter(this, false)
		);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addFragment(savedInstanceState, ReadOnlyOrdreDeReparationFragment.class);
	}
}
