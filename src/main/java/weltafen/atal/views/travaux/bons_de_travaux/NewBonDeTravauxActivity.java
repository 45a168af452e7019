/*
 * Builds the screen for creating a BonDeTravaux. It registers the BonDeTravauxPresenter together
 * with presenters for attachments, agent hours, vehicle hours and supplies. It then copies intent
 * extras into the BonDeTravauxPresenter and adds the tabbed NewBonDeTravauxFragment. onCreate
 * dereferences the presenter field, so createBonDeTravauxPresenter must have run before the extras
 * are read.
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

import java.util.ArrayList;

public class NewBonDeTravauxActivity extends AtalFormActivity {

    private BonDeTravauxPresenter presenter;

    @Override
    protected void addPresenters() {
        super.addPresenters();
        // The trailing false given to each presenter here is passed as true by
        // ReadOnlyBonDeTravauxActivity.
        addPresenters(createBonDeTravauxPresenter(),
                new PiecesJointesPresenter(this, false),
                new HeuresAgentPresenter(this, Fonction.BonsDeTravaux, ParametreConfigApplication.MainDOeuvreDecimale, false),
                new HeuresVehiculePresenter(this, Fonction.BonsDeTravaux, ParametreConfigApplication.MainDOeuvreDecimale, false),
                new DiversFournituresPresenter(this, Fonction.BonsDeTravaux, false));
    }

    /**
     * Overridable factory that also stores the presenter in the field. An override that skips the
     * super call leaves the field null for onCreate.
     */
    protected BonDeTravauxPresenter createBonDeTravauxPresenter() {
        presenter = new BonDeTravauxPresenter(this);
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing VALEURS_CARACTERISTIQUE extra leaves VCS null, and the cast to a raw
            // ArrayList is unchecked.
            presenter.VCS = (ArrayList) getIntent().getSerializableExtra("VALEURS_CARACTERISTIQUE");
            // Defaults to true when the extras exist but lack ISEQUIPEMENT. With no extras at all,
            // isEquipement is not touched.
            presenter.isEquipement = extras.getBoolean("ISEQUIPEMENT", true);
        }

        if (getIntent() != null && getIntent().hasExtra("ID_ENTITY_INTENT")) {
            // getLongExtra returns 0 when the value is absent or not a long, and 0 is then treated
            // as no equipment id.
            long id = getIntent().getLongExtra("ID_ENTITY_INTENT", 0);
            if (id != 0) {
                // Fetched through the activity helper rather than the field, and a null result
                // simply skips the id.
                BonDeTravauxPresenter bonDeTravauxPresenter = getActivityHelper().getPresenter(BonDeTravauxPresenter.class);
                if (bonDeTravauxPresenter != null) {
                    bonDeTravauxPresenter.setEquipementId(id);
                }
            }
        }

        // Added last, so the form tab later reads the equipment id already set on the presenter.
        addFragment(savedInstanceState, NewBonDeTravauxFragment.class);
    }

}
