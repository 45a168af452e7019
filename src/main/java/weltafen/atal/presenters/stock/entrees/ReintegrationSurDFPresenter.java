/*
 * Presenter for reintegration on a DF. It only supplies a new entity with a localized description
 * and the repository for its type; all other behaviour comes from ReintegrationPresenter.
 */
package weltafen.atal.presenters.stock.entrees;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.operations.ReintegrationSurDF;
import weltafen.atal.data.repositories.OperationsRepository;

public class ReintegrationSurDFPresenter extends ReintegrationPresenter<ReintegrationSurDF> {

    public ReintegrationSurDFPresenter(IActivity activity) {
        super(activity);
    }

    public ReintegrationSurDFPresenter(IActivity activity, boolean readonly) {
        super(activity, readonly);
    }

    @Override
    protected ReintegrationSurDF CreateEntity() {
        ReintegrationSurDF reintegrationSurDF = new ReintegrationSurDF();
        reintegrationSurDF.description = getContext().getString(R.string.reintegrationSurDF);
        return reintegrationSurDF;
    }

    @Override
    protected OperationsRepository<ReintegrationSurDF> createRepository() {
        return new OperationsRepository<>(getContext(), ReintegrationSurDF.class);
    }
}
