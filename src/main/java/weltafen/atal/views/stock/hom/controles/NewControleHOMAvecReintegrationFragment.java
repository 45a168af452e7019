/*
 * Binds the shared HOM control form to the reintegration presenter; getPresenterType reports that
 * class and getPresenter only narrows the inherited result.
 */
package weltafen.atal.views.stock.hom.controles;

import weltafen.atal.presenters.stock.hom.ControleAvecReintegrationHOMPresenter;

public class NewControleHOMAvecReintegrationFragment extends NewControleHOMBaseFragment<ControleAvecReintegrationHOMPresenter> {

    @Override
    public Class<?> getPresenterType() { return ControleAvecReintegrationHOMPresenter.class; }

    @Override
    public ControleAvecReintegrationHOMPresenter getPresenter() {
        return super.getPresenter();
    }
}
