package weltafen.atal.views;

import weltafen.atal.contracts.presenters.IFormPresenter;
import weltafen.atal.contracts.presenters.IPresenter;

/**
 * Base de la gestion des fragments qui affichent les champs d'un form.
 * Le presenter est celui du type donné par getPresenterType().
 */
public abstract class AtalFormFragment extends AtalFragment {

    @Override
    public IFormPresenter getPresenter() {
        // Returns null instead of throwing when the presenter is not an IFormPresenter.
        IPresenter presenter = super.getPresenter();
        if (presenter instanceof IFormPresenter)
            return (IFormPresenter) presenter;
        return null;
    }
}
