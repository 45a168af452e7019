/*
 * Presenter for reintegration on a BT. Apart from its entity type and description text, it sets up
 * new entities just as the BS variant does.
 */
package weltafen.atal.presenters.stock.entrees;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.operations.ReintegrationSurBT;
import weltafen.atal.data.repositories.OperationsRepository;

public class ReintegrationSurBTPresenter extends ReintegrationArticlePretableBasePresenter<ReintegrationSurBT> {

    public ReintegrationSurBTPresenter(IActivity activity, boolean readonly) {
        super(activity, readonly);
    }

    @Override
    protected ReintegrationSurBT CreateEntity() {
        ReintegrationSurBT reintegrationSurBT = new ReintegrationSurBT();
        reintegrationSurBT.description = getContext().getString(R.string.reintegrationSurBT);
        // With loan linking on, the quantities and the id3 flag start at zero, matching what the
        // base class's checks and description expect.
        if(getLiaisonBonDePret()) {
            reintegrationSurBT.qteCassee = 0f;
            reintegrationSurBT.qtePerdue = 0f;
            reintegrationSurBT.id3 = 0l;
        }
        return reintegrationSurBT;
    }

    @Override
    protected OperationsRepository<ReintegrationSurBT> createRepository() {
        return new OperationsRepository<>(getContext(), ReintegrationSurBT.class);
    }
}
