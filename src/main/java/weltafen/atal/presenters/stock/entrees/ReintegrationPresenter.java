/*
 * Common base for the reintegration presenters. It passes both constructor forms through to
 * OperationSurStockPresenter and answers false to getRetirantIsObligatoire for every
 * reintegration.
 */
package weltafen.atal.presenters.stock.entrees;

import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.operations.Operation;
import weltafen.atal.presenters.stock.OperationSurStockPresenter;

import android.os.Bundle;

public abstract class ReintegrationPresenter<TEntity extends Operation>  extends OperationSurStockPresenter<TEntity> {

    public ReintegrationPresenter(IActivity activity) {
        super(activity);
    }

    public ReintegrationPresenter(IActivity activity, boolean readonly) {
        super(activity, readonly);
    }

    @Override
    public void onStart(final Bundle extras) {
        super.onStart(extras);
    }

    @Override
    public Boolean getRetirantIsObligatoire() {
        return false;
    }
}
