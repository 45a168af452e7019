/*
 * Lists work orders through an array adapter rather than a cursor, using its own presenter type
 * and its own menu resource.
 */
package weltafen.atal.views.travaux.bons_de_travaux;

import weltafen.atal.R;
import weltafen.atal.data.models.BonDeTravaux;
import weltafen.atal.presenters.travaux.bons_de_travaux.BonsDeTravauxListPresenter;
import weltafen.atal.views.AtalListFragmentGeneric;

import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

public class BonsDeTravauxListFragment
        extends AtalListFragmentGeneric<ArrayAdapter<BonDeTravaux>, BonDeTravaux> {

    @Override public Class<?> getPresenterType() { return BonsDeTravauxListPresenter.class; }

    @Override
    protected ListAdapter createListAdapter() {
        // Rows are BonDeTravaux items, matching the generic parameters; the adapter is built with
        // the activity and a false flag.
        return new BonsDeTravauxArrayAdapter(getActivity(), false);
    }

    @Override
    protected int getMenuId() {
        return R.menu.bons_de_travaux_depuis_intervention;
    }
}
