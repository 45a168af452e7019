/*
 * Presenter for reintegration on a BS. It builds entities with a localized description and plugs
 * them into the loanable-article logic of its base class.
 */
package weltafen.atal.presenters.stock.entrees;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.operations.ReintegrationSurBS;
import weltafen.atal.data.repositories.OperationsRepository;

public class ReintegrationSurBSPresenter extends ReintegrationArticlePretableBasePresenter<ReintegrationSurBS> {

    public ReintegrationSurBSPresenter(IActivity activity) {
        super(activity);
    }

    public ReintegrationSurBSPresenter(IActivity activity, boolean readonly) {
        super(activity, readonly);
    }

    @Override
    protected ReintegrationSurBS CreateEntity() {
        ReintegrationSurBS reintegrationSurBS = new ReintegrationSurBS();
        reintegrationSurBS.description = getContext().getString(R.string.reintegrationSurBS);
        // With loan linking on, the broken and lost quantities and the id3 loanable flag start at
        // zero. The base class's getDescription and checkData then see 0 from the start.
        if(getLiaisonBonDePret()){
            reintegrationSurBS.qteCassee = 0f;
            reintegrationSurBS.qtePerdue = 0f;
            reintegrationSurBS.id3 = 0l;
        }
        return reintegrationSurBS;
    }

    @Override
    protected OperationsRepository<ReintegrationSurBS> createRepository() {
        return new OperationsRepository<>(getContext(), ReintegrationSurBS.class);
    }
}
