/*
 * Hosts the intervention edit screen: it registers presenters for the intervention, its work
 * orders, its controls and its attachments, then adds EditInterventionFragment. It also turns the
 * OK or Save menu action into a "validate" event on the default EventBus.
 */
package weltafen.atal.views.travaux.interventions;

import weltafen.atal.R;
import weltafen.atal.data.models.Fonction;
import weltafen.atal.presenters.common.PiecesJointesPresenter;
import weltafen.atal.presenters.travaux.bons_de_travaux.BonsDeTravauxListPresenter;
import weltafen.atal.presenters.travaux.controles.ControlesListPresenter;
import weltafen.atal.presenters.travaux.interventions.InterventionPresenter;
import weltafen.atal.utils.MessageEvent;
import weltafen.atal.views.AtalFormActivity;

import android.os.Bundle;
import android.view.MenuItem;

import org.greenrobot.eventbus.EventBus;

public class EditInterventionActivity extends AtalFormActivity {

    @Override
    protected void addPresenters() {
        super.addPresenters();
        addPresenters(
                new InterventionPresenter(this),
                new BonsDeTravauxListPresenter(this, false),
                new ControlesListPresenter(this, Fonction.Interventions, false),
                new PiecesJointesPresenter(this, false));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ajout du fragment
        addFragment(savedInstanceState, EditInterventionFragment.class);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Bouton valider
        if (item.getItemId() == R.id.menuItemOk || item.getItemId() == R.id.menuItemSave) {
            // EditInterventionFragment subscribes to this event and saves the last edited control.
            // The item is then still passed to super, whatever the event did.
            EventBus.getDefault().post(new MessageEvent("validate"));
        }

        return super.onOptionsItemSelected(item);
    }

}
