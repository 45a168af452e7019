/*
 * Shows agent hours as a list backed by HeuresAgentPresenter, with the heures_agent menu.
 */
package weltafen.atal.views.travaux.heures_agent;

import weltafen.atal.R;
import weltafen.atal.data.models.HeureAgent;
import weltafen.atal.presenters.travaux.heures_agent.HeuresAgentPresenter;
import weltafen.atal.views.AtalListFragmentGeneric;

import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

public class HeuresAgentFragment extends AtalListFragmentGeneric<ArrayAdapter<HeureAgent>, HeureAgent> {

    @Override
    public Class<?> getPresenterType() {
        return HeuresAgentPresenter.class;
    }

    @Override
    protected ListAdapter createListAdapter()
    {
        // The cast follows getPresenterType; the presenter's decimal setting, date visibility and
        // read-only flag configure every row of the adapter.
        HeuresAgentPresenter presenter = (HeuresAgentPresenter)this.getPresenter();
        return new HeuresAgentArrayAdapter(this.getActivity(), presenter.getDecimalParameter(), presenter.getDateVisible(), presenter.isReadOnly());
    }

    @Override
    protected int getMenuId() {
        return R.menu.heures_agent;
    }
}
