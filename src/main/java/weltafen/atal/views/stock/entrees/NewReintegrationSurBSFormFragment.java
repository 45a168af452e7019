/*
 * Reintegration form on a BS number, using ReintegrationSurBSPresenter; getPresenter narrows by a
 * cast, which throws ClassCastException if the inherited presenter has another type.
 */
package weltafen.atal.views.stock.entrees;

import weltafen.atal.R;
import weltafen.atal.presenters.stock.entrees.ReintegrationSurBSPresenter;

public class NewReintegrationSurBSFormFragment extends NewReintegrationArticlePretableBaseFragment {

    @Override
    protected String getTitleNumero() {
        return getString(R.string.numeroBS);
    }

    @Override
    public Class<?> getPresenterType() {
        return ReintegrationSurBSPresenter.class;
    }

    @Override
    public ReintegrationSurBSPresenter getPresenter() {
        return (ReintegrationSurBSPresenter)super.getPresenter();
    }

}
