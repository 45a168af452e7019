/*
 * Reintegration form on a loan number. initIsInventaire always returns true, so the inventory
 * field and the broken and lost quantity blocks are always shown.
 */
package weltafen.atal.views.stock.entrees;

import weltafen.atal.R;
import weltafen.atal.presenters.stock.entrees.ReintegrationSurPretPresenter;

public class NewReintegrationSurPretFormFragment extends NewReintegrationWithNumInvBaseFormFragment {

   @Override
    protected String getTitleNumero() {
        return getString(R.string.numeroPret);
    }

   @Override
    public Class<?> getPresenterType() {
        return ReintegrationSurPretPresenter.class;
    }

   @Override
    protected boolean initIsInventaire()
   {
       return true;
   }

}
