/*
 * Opens an intervention in read-only form. The activity registers the intervention, work-order,
 * patrimony, control and attachment presenters, passes an optional isPJ extra to the intervention
 * presenter, and then shows ReadOnlyInterventionFragment.
 */
package weltafen.atal.views.travaux.interventions;

import weltafen.atal.data.models.Fonction;
import weltafen.atal.presenters.common.PiecesJointesPresenter;
import weltafen.atal.presenters.patrimoine.PatrimoinesPresenter;
import weltafen.atal.presenters.travaux.bons_de_travaux.BonsDeTravauxListPresenter;
import weltafen.atal.presenters.travaux.controles.ControlesListPresenter;
import weltafen.atal.presenters.travaux.interventions.InterventionPresenter;
import weltafen.atal.views.AtalActivity;

import android.os.Bundle;

public class ReadOnlyInterventionActivity extends AtalActivity {

    @Override
    protected void addPresenters() {
        super.addPresenters();
        // super.addPresenters runs first, so the base activity's presenters stay registered
        // alongside these five.
        this.addPresenters(
                new InterventionPresenter(this, true),
                new BonsDeTravauxListPresenter(this, true),
                new PatrimoinesPresenter(this),
                new ControlesListPresenter(this, Fonction.Interventions, true),
                new PiecesJointesPresenter(this, true)
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag is forwarded only when the intent carries it, so an intent without it leaves
        // the presenter's setting unchanged.
        if(getIntent().hasExtra("isPJ")){
            InterventionPresenter presenter = (InterventionPresenter)this.getPresenter();
            if(presenter != null) {
                presenter.setIsPJ(getIntent().getBooleanExtra("isPJ", false));
            }
        }

        // The flag is set on the presenter before the fragment is added.
        this.addFragment(savedInstanceState, ReadOnlyInterventionFragment.class);
    }
}
