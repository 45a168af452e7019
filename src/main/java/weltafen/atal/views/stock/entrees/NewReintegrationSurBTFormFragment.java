/*
 * Reintegration form on a BT number, using ReintegrationSurBTPresenter; getPresenter narrows by a
 * cast, which throws ClassCastException if the inherited presenter has another type.
 */
package weltafen.atal.views.stock.entrees;

import weltafen.atal.R;
import weltafen.atal.presenters.stock.entrees.ReintegrationSurBTPresenter;

public class NewReintegrationSurBTFormFragment  extends NewReintegrationArticlePretableBaseFragment {

    @Override
    protected String getTitleNumero() {
        return getString(R.string.numeroBT);
    }

    @Override
    public Class<?> getPresenterType() {
        return ReintegrationSurBTPresenter.class;
    }

    @Override
    public ReintegrationSurBTPresenter getPresenter() {
        return (ReintegrationSurBTPresenter)super.getPresenter();
    }
}
