/*
 * Presenter for reintegrating loaned items. Every new entity starts with zero broken and zero lost
 * quantities, whatever the settings. checkData adds per-item limits on those quantities to the
 * inherited validation whenever an inventory number is set.
 */
package weltafen.atal.presenters.stock.entrees;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.operations.ReintegrationSurPret;
import weltafen.atal.data.repositories.OperationsRepository;

import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;

public class ReintegrationSurPretPresenter extends ReintegrationPresenter<ReintegrationSurPret> {

    public ReintegrationSurPretPresenter(IActivity activity, boolean readonly) {
        super(activity, readonly);
    }

    @Override
    protected ReintegrationSurPret CreateEntity() {
        ReintegrationSurPret reintegrationSurPret = new ReintegrationSurPret();
        reintegrationSurPret.description = getContext().getString(R.string.reintegrationSurPret);
        // Both quantities are zeroed for every new entity, not only when loan linking is on, so
        // the checks below always start from 0.
        reintegrationSurPret.qtePerdue = reintegrationSurPret.qteCassee = 0f;
        return reintegrationSurPret;
    }

    @Override
    protected OperationsRepository<ReintegrationSurPret> createRepository() {
        return new OperationsRepository<>(getContext(), ReintegrationSurPret.class);
    }

    @Override
    public boolean checkData(boolean withErrors)  throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException {

        // Read-only screens always pass validation.
        if (isReadOnly())
            return true;

        boolean res = true;
        boolean isValide = super.checkData(withErrors);
        if (isValide) {
            try {
                String errorQteCasseeOuQtePerdue = null;
                // With an inventory number, the item is one piece, so at most one of the two
                // quantities may be positive and neither may exceed 1. For example, broken 0.5
                // with lost 0.5 is rejected by the first rule, while broken 1 with lost 0 passes.
                if(!TextUtils.isEmpty(this.entity.numInv)) {
                    if(this.entity.qteCassee > 0 && this.entity.qtePerdue > 0) {
                        errorQteCasseeOuQtePerdue = getContext().getString(R.string.vousDevezChoisirSiArticleCasseOuPerdu);
                        setError(this.entity, "qteCassee");
                        setError(this.entity, "qtePerdue");
                        isValide = false;
                    } else if(this.entity.qteCassee > 1) {
                        errorQteCasseeOuQtePerdue = getContext().getString(R.string.laQuantiteCasseeNePeutPasDepasser1);
                        setError(this.entity, "qteCassee");
                        isValide = false;
                    } else if (this.entity.qtePerdue > 1) {
                        errorQteCasseeOuQtePerdue = getContext().getString(R.string.laQuantitePerdueNePeutPasDepasser1);
                        setError(this.entity, "qtePerdue");
                        isValide = false;
                    }
                }

                // The message comes from the first rule that failed, and only that one is shown to
                // the user.
                if(errorQteCasseeOuQtePerdue != null) {
                    getActivityHelper().showError(errorQteCasseeOuQtePerdue);
                    res = false;
                }

            } catch (Exception e) {
                e.getMessage();
            }
        }

        // Any failure from the inherited checks also turns the result false.
        if (!isValide) res = false;

        return res;
    }
}
