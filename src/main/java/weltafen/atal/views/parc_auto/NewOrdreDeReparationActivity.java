/*
 * Hosts the screen for creating a repair order, registering the same presenters as the edit
 * screen. An optional vehicle id passed in the intent under "ID_ENTITY_INTENT" is handed to the
 * OrdreDeReparationPresenter before NewOrdreDeReparationFragment is added. The General tab later
 * reads that id back to preselect the vehicle. Choosing OK or Save broadcasts a "validate" message
 * so the tabs can store pending input first.
 */
package weltafen.atal.views.parc_auto;

import weltafen.atal.R;
import weltafen.atal.data.models.Fonction;
import weltafen.atal.data.models.ParametreConfigApplication;
import weltafen.atal.presenters.common.PiecesJointesPresenter;
import weltafen.atal.presenters.parc_auto.OrdreDeReparationPresenter;
import weltafen.atal.presenters.patrimoine.PatrimoinesPresenter;
import weltafen.atal.presenters.travaux.controles.ControlesListPresenter;
import weltafen.atal.presenters.travaux.divers_fourniture.DiversFournituresPresenter;
import weltafen.atal.presenters.travaux.heures_agent.HeuresAgentPresenter;
import weltafen.atal.presenters.travaux.heures_vehicule.HeuresVehiculePresenter;
import weltafen.atal.utils.MessageEvent;
import weltafen.atal.views.AtalFormActivity;

import android.os.Bundle;
import android.view.MenuItem;

import org.greenrobot.eventbus.EventBus;

public class NewOrdreDeReparationActivity extends AtalFormActivity {
    public static final String ID_VEHICULE_INTENT = "ID_VEHICULE_INTENT";
    @Override
    protected void addPresenters() {
        super.addPresenters();
        addPresenters(new OrdreDeReparationPresenter(this),
                new HeuresAgentPresenter(this, Fonction.OrdresDeReparation, ParametreConfigApplication.ParcAutoMainDOeuvreDecimale, false),
                new HeuresVehiculePresenter(this, Fonction.OrdresDeReparation, ParametreConfigApplication.ParcAutoMainDOeuvreDecimale, false),
                new PatrimoinesPresenter(this),
                new ControlesListPresenter(this, Fonction.OrdresDeReparation, false),
                new DiversFournituresPresenter(this, Fonction.OrdresDeReparation, false),
                new PiecesJointesPresenter(this, false));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Véhicule éventuellement transmis dans l'intent
        if(getIntent() != null && getIntent().hasExtra("ID_ENTITY_INTENT")) {
            long idVehicule = getIntent().getLongExtra("ID_ENTITY_INTENT", 0L);

            // Zero, the default for a missing value, means no vehicle. For example, an extra of 42
            // is passed on as setVehiculeIdFromIntent(42).
            if( idVehicule != 0L ) {
                OrdreDeReparationPresenter ordreDeReparationPresenter = getActivityHelper().getPresenter(OrdreDeReparationPresenter.class);
                // If the presenter is not registered, the id is dropped silently.
                if(ordreDeReparationPresenter != null) {
                    ordreDeReparationPresenter.setVehiculeIdFromIntent(idVehicule);
                }
            }
        }

        // The id is stored before the fragment is added, so it is already in the presenter when
        // the form fragment's initDataBindings calls getVehiculeIdFromIntent.
        addFragment(savedInstanceState, NewOrdreDeReparationFragment.class);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuItemOk || item.getItemId() == R.id.menuItemSave) {
            // The default-thread subscriber in NewOrdreDeReparationFragment runs during post, so
            // the checks adapters save before the superclass handles the item.
            EventBus.getDefault().post(new MessageEvent("validate"));
        }
        return super.onOptionsItemSelected(item);
    }
}
