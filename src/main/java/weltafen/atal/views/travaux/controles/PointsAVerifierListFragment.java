/*
 * Lists control points through PointsAVerifierListPresenter and shows them with a
 * PointsAVerifierArrayAdapter whose read-only flag comes from that presenter.
 */
package weltafen.atal.views.travaux.controles;

import weltafen.atal.data.models.InterventionControlePointAVerifier;
import weltafen.atal.presenters.travaux.controles.PointsAVerifierListPresenter;
import weltafen.atal.views.AtalListFragmentGeneric;

import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

public class PointsAVerifierListFragment extends AtalListFragmentGeneric<ArrayAdapter<InterventionControlePointAVerifier>, InterventionControlePointAVerifier> {

    @Override
    public Class<?> getPresenterType() {
        return PointsAVerifierListPresenter.class;
    }

    @Override
    protected ListAdapter createListAdapter() {
        // The read-only value is read once, when the adapter is built; a later change in the
        // presenter does not reach this adapter.
        return new PointsAVerifierArrayAdapter(getActivity(), getPresenter().isReadOnly());
    }
}
