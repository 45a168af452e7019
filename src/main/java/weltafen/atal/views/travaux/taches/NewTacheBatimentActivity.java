/*
 * Hosts the screen for creating a task of one type. It registers the same family of presenters as
 * the edit screen and shows NewTacheFragment. When the intent carries a non-zero
 * "ID_ENTITY_INTENT" long, the id is stored on the TachePresenter. NewTacheFormFragment later
 * reads it back with getEquipementId to preselect that equipment. The OK and Save items post
 * "validate" on the default EventBus before the base class handles them.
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

public class NewTacheBatimentActivity extends AtalFormActivity  {
    protected TypeTache getTypeTache() {
        return TypeTache.Batiment;
    }
    //region Override
    @Override
    protected void addPresenters() {
        super.addPresenters();
        // Same presenters as the edit screen, but the attachments presenter is registered second
        // here.
        addPresenters(
                new TachePresenter(this, getTypeTache()),
                new PiecesJointesPresenter(this, false),
                new HeuresAgentPresenter(this, null, ParametreConfigApplication.MainDOeuvreDecimale, false, false),
                new HeuresVehiculePresenter(this, null, ParametreConfigApplication.MainDOeuvreDecimale, false, false),
                new ControlesListPresenter(this, null, false),
                new DiversFournituresPresenter(this, null, false));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Lors de l'appel de la creation d'une tache depuis un equipement,
        // On stock l'id de l'equipement dans le presenter
        super.onCreate(savedInstanceState);
        // Only intents from an equipment page carry this extra. A plain "new task" launch skips
        // the block.
        if (getIntent() != null && getIntent().hasExtra("ID_ENTITY_INTENT")) {
            long idEquipement = getIntent().getLongExtra("ID_ENTITY_INTENT", 0);
            // getLongExtra returns 0 when the value is missing or not a long, so 0 means "no
            // equipment". For example, an extra of 42 leads to setEquipementId(42).
            if(idEquipement != 0) {
                // If no TachePresenter is registered, the equipment id is silently dropped.
                TachePresenter presenter = getActivityHelper().getPresenter(TachePresenter.class);
                if(presenter != null)
                    presenter.setEquipementId(idEquipement);
            }
        }
        // The fragment is added after the id is stored on the presenter, so the form finds it when
        // it binds.
        addFragment(savedInstanceState, NewTacheFragment.class);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        if (item.getItemId() == R.id.menuItemOk || item.getItemId() == R.id.menuItemSave) {
            // fragment se charge de valider ajout/modif tache, agent, vehicules, etc... via un eventbus
            EventBus.getDefault().post(new MessageEvent("validate"));

        }
        // The posted event is handled synchronously by the @Subscribe method, which runs before
        // the base handling.
        return super.onOptionsItemSelected(item);
    }
    //endregion
}
