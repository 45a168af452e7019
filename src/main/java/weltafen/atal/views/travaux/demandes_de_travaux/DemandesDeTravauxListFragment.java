/*
 * Cursor-backed list of demandes de travaux tied to DemandesDeTravauxPresenter. It shows the place
 * and subject columns of each row, adds the demandes_de_travaux options menu, and wires a search
 * listener when that menu holds a search item.
 */
package weltafen.atal.views.travaux.demandes_de_travaux;

import weltafen.atal.R;
import weltafen.atal.data.tables.DemandesDeTravauxTable;
import weltafen.atal.presenters.travaux.demandes_de_travaux.DemandesDeTravauxPresenter;
import weltafen.atal.views.AtalCursorListFragment;
import weltafen.atal.views.EntityStateViewBinder;

import android.view.Menu;
import android.view.MenuItem;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

public class DemandesDeTravauxListFragment extends AtalCursorListFragment {

    @Override
    public Class<?> getPresenterType() {
        return DemandesDeTravauxPresenter.class;
    }

    @Override
    protected Integer getOptionsMenuId() {
        return R.menu.demandes_de_travaux;
    }

    @Override
    protected SimpleCursorAdapter createListAdapter() {
        new DemandesDeTravauxTable();

        // The cursor is null until one is supplied. Columns map in order: Lieu to the place view,
        // Objet to the subject view.
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(
                getActivity(),
                R.layout.demandes_de_travaux_row,
                null,
                new String[] {
                        "Lieu",
                        "Objet"
                },
                new int[] {
                        R.id.demandes_de_travaux_row_textViewLieu,
                        R.id.demandes_de_travaux_row_textViewObjet
                },SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

        // Each column bind is first offered to EntityStateViewBinder. SimpleCursorAdapter falls
        // back to its default text binding when the binder returns false.
        adapter.setViewBinder(new EntityStateViewBinder());

        return adapter;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // findItem returns null when the menu has no search item, and in that case no search
        // listener is attached.
        MenuItem item = menu.findItem(R.id.menuItemSearch);

        if (item != null) {
            setSearchTextListener(item);
        }
    }
}
