/*
 * Hosts the screen for editing an existing task of one type. It registers the task presenter and
 * the presenters for agent hours, vehicle hours, controls, attachments and miscellaneous supplies,
 * then shows EditTacheFragment. Subclasses change only getTypeTache. The OK and Save menu items
 * broadcast a "validate" message on the default EventBus before the base class handles the item.
 */
package weltafen.atal.views.travaux.taches;

import weltafen.atal.R;
import weltafen.atal.data.models.ParametreConfigApplication;
import weltafen.atal.data.models.TypeTache;
import weltafen.atal.presenters.common.PiecesJointesPresenter;
import weltafen.atal.presenters.travaux.controles.ControlesListPresenter;
import weltafen.atal.presenters.travaux.divers_fourniture.DiversFournituresPresenter;
import weltafen.atal.presenters.travaux.heures_agent.HeuresAgentPresenter;
import weltafen.atal.presenters.travaux.heures_vehicule.HeuresVehiculePresenter;
import weltafen.atal.presenters.travaux.taches.TachePresenter;
import weltafen.atal.utils.MessageEvent;
import weltafen.atal.views.AtalFormActivity;

import android.os.Bundle;
import android.view.MenuItem;

import org.greenrobot.eventbus.EventBus;

public class EditTacheBatimentActivity extends AtalFormActivity {
    /**
     * Hook for subclasses: the value returned here is passed to the TachePresenter that is built
     * in addPresenters.
     */
    protected TypeTache getTypeTache() {
        return TypeTache.Batiment;
    }
    @Override
    protected void addPresenters() {
        super.addPresenters();
        // getTypeTache() is virtual, so an EspaceVert or Voirie subclass gets its own type here
        // without overriding this method.
        addPresenters(
                new TachePresenter(this, getTypeTache()),
                new HeuresAgentPresenter(this, null, ParametreConfigApplication.MainDOeuvreDecimale, false, false),
                new HeuresVehiculePresenter(this, null, ParametreConfigApplication.MainDOeuvreDecimale, false, false),
                new ControlesListPresenter(this, null, false),
                new PiecesJointesPresenter(this, false),
                new DiversFournituresPresenter(this, null, false));
    }
    //region Override
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addFragment(savedInstanceState, EditTacheFragment.class);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Both OK and Save lead to the same validate broadcast.
        if (item.getItemId() == R.id.menuItemOk || item.getItemId() == R.id.menuItemSave) {
            // fragment se charge de valider ajout/modif tache, agent, vehicules, etc... via un eventbus
            EventBus.getDefault().post(new MessageEvent("validate"));

        }
        // @Subscribe without a thread mode is delivered synchronously on the posting thread, so
        // pending controls are saved before the base class handles the item.
        return super.onOptionsItemSelected(item);
    }
    //endregion
}
