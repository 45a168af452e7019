/*
 * List screen for supply entities: it names DiversFournituresPresenter as its presenter type,
 * builds rows with DiversFournituresArrayAdapter and inflates the divers_fournitures menu.
 */
package weltafen.atal.views.travaux.divers_fourniture;

import weltafen.atal.R;
import weltafen.atal.data.models.DiversFourniture;
import weltafen.atal.presenters.travaux.divers_fourniture.DiversFournituresPresenter;
import weltafen.atal.views.AtalListFragmentGeneric;

import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

public class DiversFournituresFragment extends AtalListFragmentGeneric<ArrayAdapter<DiversFourniture>, DiversFourniture> {

    @Override
    public Class<?> getPresenterType() {
        return DiversFournituresPresenter.class;
    }

    @Override
    public DiversFournituresPresenter getPresenter() {
        return (DiversFournituresPresenter) super.getPresenter();
    }

    @Override
    protected ListAdapter createListAdapter() {
        // The adapter is read-only exactly when the presenter reports read-only, so the rows
        // follow the presenter's editing mode.
        return new DiversFournituresArrayAdapter(getActivity(), getPresenter().isReadOnly());
    }

    @Override
    protected int getMenuId() {
        return R.menu.divers_fournitures;
    }
}
