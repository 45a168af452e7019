/*
 * Builds the presenter for a HOM control operation without reintegration. It creates a new entity
 * with its localized description and an empty quantity, binds a repository typed to that entity,
 * and limits the article search to the natures enabled on the RTCT stock menu. Lookup, control
 * counting and the save dialogs come from ControleHOMBasePresenter.
 */
package weltafen.atal.presenters.stock.hom;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.MenuStock;
import weltafen.atal.data.models.NatureArticle;
import weltafen.atal.data.models.operations.ControleSansReintegrationHOM;
import weltafen.atal.data.models.operations.TypeOperation;
import weltafen.atal.data.repositories.OperationsRepository;

import java.util.ArrayList;
import java.util.List;

public class ControleSansReintegrationHOMPresenter extends ControleHOMBasePresenter<ControleSansReintegrationHOM> {
    public ControleSansReintegrationHOMPresenter(IActivity activity, boolean readOnly) {
        super(activity, readOnly);
    }

    @Override
    protected ControleSansReintegrationHOM CreateEntity() {
        final ControleSansReintegrationHOM operation = new ControleSansReintegrationHOM();
        operation.description = getContext().getString(R.string.controleSansReintegrationHOM);
        operation.qte = null;
        return operation;
    }

    @Override
    protected OperationsRepository<ControleSansReintegrationHOM> createRepository() {
        return new OperationsRepository<>(getContext(), ControleSansReintegrationHOM.class);
    }

    @Override
    public List<NatureArticle> getListNaturesArticlesSearch() {
        final MenuStock menu = menusStockRepository.load(Long.valueOf(TypeOperation.RTCT.getValue()));
        final List<NatureArticle> list = new ArrayList<>();
        if (menu.habillement) list.add(NatureArticle.Habillement);
        if (menu.outillage) list.add(NatureArticle.Outillage);
        if (menu.materiel) list.add(NatureArticle.Materiel);
        return list;
    }
}
