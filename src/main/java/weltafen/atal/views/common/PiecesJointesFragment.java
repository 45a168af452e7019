/*
 * Lists the attachments supplied by PiecesJointesPresenter through a PiecesJointesArrayAdapter,
 * with an options menu that depends on the hosting activity.
 */
package weltafen.atal.views.common;

import weltafen.atal.R;
import weltafen.atal.data.models.PieceJointe;
import weltafen.atal.presenters.common.PiecesJointesPresenter;
import weltafen.atal.views.AtalListFragmentGeneric;
import weltafen.atal.views.patrimoine.caracteristiques.ReadOnlyPatrimoineCaracteristiquesActivity;

import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

public class PiecesJointesFragment extends AtalListFragmentGeneric<ArrayAdapter<PieceJointe>, PieceJointe> {

    @Override
    public Class<?> getPresenterType() { return PiecesJointesPresenter.class; }

    @Override
    protected ListAdapter createListAdapter() { return new PiecesJointesArrayAdapter(getActivity()); }

    @Override
    protected int getMenuId() {
        // In the read-only characteristics activity the fragment offers the edit menu and
        // showOptionsMenu forces it visible; any other host gets the attachments menu, and the
        // base class decides whether it shows.
        if (getActivity() instanceof ReadOnlyPatrimoineCaracteristiquesActivity) {
            return R.menu.edit;
        }
        return R.menu.pieces_jointes;
    }

    @Override
    protected boolean showOptionsMenu() {
        if (getActivity() instanceof ReadOnlyPatrimoineCaracteristiquesActivity) {
            return true;
        }
        return super.showOptionsMenu();
    }
}
