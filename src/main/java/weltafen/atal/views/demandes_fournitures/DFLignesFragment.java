/*
 * Lists supply request lines from DFLignesPresenter through a DFLigneArrayAdapter and offers the
 * demande_fourniture_ligne options menu.
 */
package weltafen.atal.views.demandes_fournitures;

import weltafen.atal.R;
import weltafen.atal.data.models.DemandeFournitureLigne;
import weltafen.atal.presenters.demandes_fournitures.DFLignesPresenter;
import weltafen.atal.views.AtalListFragmentGeneric;

import android.widget.ListAdapter;

public class DFLignesFragment extends AtalListFragmentGeneric<DFLigneArrayAdapter, DemandeFournitureLigne> {

    @Override
    public Class<?> getPresenterType() { return DFLignesPresenter.class; }

    /**
     * Builds a new adapter on each call, with the hosting activity as context.
     */
    @Override
    protected ListAdapter createListAdapter() { return new DFLigneArrayAdapter(getActivity()); }

    @Override
    protected int getMenuId() { return R.menu.demande_fourniture_ligne; }

}
