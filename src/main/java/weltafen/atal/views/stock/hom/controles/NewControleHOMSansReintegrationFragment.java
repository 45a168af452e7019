/*
 * Reuses the shared HOM control form with the presenter for controls without reintegration. After
 * the base binding it relabels the reintegrant field and its caption with the retirant string.
 */
package weltafen.atal.views.stock.hom.controles;

import weltafen.atal.R;
import weltafen.atal.presenters.stock.hom.ControleSansReintegrationHOMPresenter;

import android.widget.TextView;

public class NewControleHOMSansReintegrationFragment extends NewControleHOMBaseFragment<ControleSansReintegrationHOMPresenter> {

    @Override
    public Class<?> getPresenterType() { return ControleSansReintegrationHOMPresenter.class; }

    @Override
    public ControleSansReintegrationHOMPresenter getPresenter() {
        return super.getPresenter();
    }

    @Override
    public void initDataBindings() {
        super.initDataBindings();

        if(getView() == null)
            return;

        // Set after super so these texts replace the ones the shared layout gives the reintegrant
        // field.
        scanReintegrant.setHint(getString(R.string.retirant));
        TextView txtReintegrant = getView().findViewById(R.id.controle_hom_textViewReintegrant);
        txtReintegrant.setText(getString(R.string.retirant));
    }
}
