/*
 * Lists Patrimoine entities through the base linear list fragment. It names PatrimoinesPresenter
 * as its presenter type, builds a PatrimoinesArrayAdapter on the hosting activity, and takes the
 * entities from the presenter's getPatrimoines.
 */
package weltafen.atal.views.patrimoine;

import weltafen.atal.contracts.presenters.IPatrimoinesPresenter;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.presenters.patrimoine.PatrimoinesPresenter;
import weltafen.atal.views.AtalLinearListFragment;

import android.widget.ListAdapter;

public class PatrimoinesFragment extends AtalLinearListFragment<PatrimoinesArrayAdapter, Patrimoine> {
    @Override
    public Class<?> getPresenterType() {
        return PatrimoinesPresenter.class;
    }

    @Override
    protected ListAdapter createListAdapter() {
        return new PatrimoinesArrayAdapter(getActivity());
    }

    @Override
    protected Iterable<Patrimoine> getEntities() {
        return getPresenter().getPatrimoines();
    }

    /**
     * Narrows the base presenter to IPatrimoinesPresenter, which supplies getPatrimoines for
     * getEntities.
     */
    @Override
    public IPatrimoinesPresenter getPresenter() {
        return (IPatrimoinesPresenter)super.getPresenter();
    }

}
