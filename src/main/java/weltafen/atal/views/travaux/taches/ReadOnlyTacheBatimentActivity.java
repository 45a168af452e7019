/*
 * Hosts the read-only view of a task. It extends AtalActivity rather than the form activity and
 * has no OK or Save handling. Its presenters take a trailing true flag, where the edit and create
 * screens pass false, and it adds a PatrimoinesPresenter. After setup it shows
 * ReadOnlyTacheFragment.
 */
package weltafen.atal.views.travaux.taches;

import weltafen.atal.data.models.ParametreConfigApplication;
import weltafen.atal.data.models.TypeTache;
import weltafen.atal.presenters.common.PiecesJointesPresenter;
import weltafen.atal.presenters.patrimoine.PatrimoinesPresenter;
import weltafen.atal.presenters.travaux.controles.ControlesListPresenter;
import weltafen.atal.presenters.travaux.divers_fourniture.DiversFournituresPresenter;
import weltafen.atal.presenters.travaux.heures_agent.HeuresAgentPresenter;
import weltafen.atal.presenters.travaux.heures_vehicule.HeuresVehiculePresenter;
import weltafen.atal.presenters.travaux.taches.TachePresenter;
import weltafen.atal.views.AtalActivity;

import android.os.Bundle;

public class ReadOnlyTacheBatimentActivity extends AtalActivity  {
    /**
     * Subclasses override this to choose the task type passed to TachePresenter.
     */
    protected TypeTache getTypeTache() {
        return TypeTache.Batiment;
    }
    //region Override
    @Override
    protected void addPresenters() {
        super.addPresenters();
        // The type is read once, so the virtual call happens a single time.
        TypeTache type = getTypeTache();
        addPresenters(
                new TachePresenter(this, type, true),
                new PatrimoinesPresenter(this),
                new HeuresAgentPresenter(this, null, ParametreConfigApplication.MainDOeuvreDecimale, true),
                new HeuresVehiculePresenter(this, null, ParametreConfigApplication.MainDOeuvreDecimale, true),
                new ControlesListPresenter(this, null, true),
                new PiecesJointesPresenter(this, true),
                new DiversFournituresPresenter(this, null, true));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added after super.onCreate returns.
        addFragment(savedInstanceState, ReadOnlyTacheFragment.class);
    }
    //endregion
}
