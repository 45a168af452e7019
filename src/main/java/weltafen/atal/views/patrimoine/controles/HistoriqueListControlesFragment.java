/*
 * List fragment that shows a control's intervention history. It declares
 * HistoriquesControlesPresenter as its presenter type and builds a HistoriqueControlesArrayAdapter
 * for its rows from the fragment's context. Its options-menu hook is empty, so it adds no menu
 * items of its own.
 */
package weltafen.atal.views.patrimoine.controles;

import weltafen.atal.data.models.InterventionControle;
import weltafen.atal.presenters.patrimoine.HistoriquesControlesPresenter;
import weltafen.atal.views.AtalListFragmentGeneric;

import android.view.Menu;
import android.view.MenuInflater;
import android.widget.ListAdapter;

/**
 * Fragment de la liste de l'historique des controles.
 */
public class HistoriqueListControlesFragment extends AtalListFragmentGeneric<HistoriqueControlesArrayAdapter, InterventionControle> {

    /**
     * Contructeur.
     */
    public HistoriqueListControlesFragment() { }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<?> getPresenterType() {
        return HistoriquesControlesPresenter.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ListAdapter createListAdapter() {
        return new HistoriqueControlesArrayAdapter(getContext());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }
}
