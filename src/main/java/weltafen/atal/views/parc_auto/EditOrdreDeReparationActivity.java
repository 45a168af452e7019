/*
 * Hosts the screen for editing an existing repair order. It registers the presenters the tabs use
 * (the order itself, agent hours, vehicle hours, assets, checks, miscellaneous supplies and
 * attachments), then attaches the tabbed EditOrdreDeReparationFragment. When OK or Save is chosen
 * it broadcasts a "validate" message on the default EventBus, so subscribers can store pending
 * input before the base class handles the item.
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

public class EditOrdreDeReparationActivity extends AtalFormActivity {
    @Override
    protected void addPresenters() {
        super.addPresenters();
        // Both hours presenters read the ParcAutoMainDOeuvreDecimale setting, and all four
        // sub-presenters that take a Fonction are scoped to OrdresDeReparation, so the shared tab
        // fragments work on repair-order data here.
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

        // The fragment is added only after super.onCreate, so the base activity is set up before
        // the tabs need their presenters.
        addFragment(savedInstanceState, EditOrdreDeReparationFragment.class);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // EventBus delivers to plain @Subscribe methods on the posting thread before post returns,
        // so the pager fragment's ControlesArrayAdapter.saveLast calls finish before the
        // superclass processes the item.
        if (item.getItemId() == R.id.menuItemOk || item.getItemId() == R.id.menuItemSave) {
            EventBus.getDefault().post(new MessageEvent("validate"));
        }
        // The superclass result is returned unchanged, so the menu item is still handled normally
        // after the broadcast.
        return super.onOptionsItemSelected(item);
    }
}
