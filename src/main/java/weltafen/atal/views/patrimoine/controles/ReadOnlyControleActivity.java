/*
 * Activity for viewing a control read-only. ControlePresenter is its main presenter, and
 * HistoriquesControlesPresenter is registered alongside it. onCreate then adds the tabbed
 * ReadOnlyControleVPFragment, passing the saved state on.
 */
package weltafen.atal.views.patrimoine.controles;

import weltafen.atal.contracts.presenters.IPresenter;
import weltafen.atal.presenters.patrimoine.ControlePresenter;
import weltafen.atal.presenters.patrimoine.HistoriquesControlesPresenter;
import weltafen.atal.views.AtalActivity;

import android.os.Bundle;
import android.view.Menu;

/**
 * Classe de gestion de l'activité de consultation des controles.
 */
public class ReadOnlyControleActivity extends AtalActivity {
    @Override
    protected IPresenter createPresenter() {
        return new ControlePresenter(this);
    }

    @Override
    protected void addPresenters()
    {
        super.addPresenters();
        // HistoriqueListControlesFragment declares this presenter type, so the activity registers
        // it next to the main one.
        addPresenters(new HistoriquesControlesPresenter(this));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        addFragment(savedInstanceState, ReadOnlyControleVPFragment.class );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Aucun menu de l'activité n'est ajouté
        return true;
    }
}
