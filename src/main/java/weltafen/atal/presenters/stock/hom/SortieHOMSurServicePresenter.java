/*
 * Supplies the service-specific parts of a stock exit to the generic OperationSurStockPresenter,
 * which decides when to call them. It covers how a new SortieHOMSurService is built, which
 * repository stores it and which edit screen shows it. It also decides whether the withdrawing
 * person must be entered and which article natures can be searched.
 */
package weltafen.atal.presenters.stock.hom;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.ConfigurationApplication;
import weltafen.atal.data.models.MenuStock;
import weltafen.atal.data.models.NatureArticle;
import weltafen.atal.data.models.ParametreConfigApplication;
import weltafen.atal.data.models.operations.SortieHOMSurService;
import weltafen.atal.data.models.operations.TypeOperation;
import weltafen.atal.data.repositories.OperationsRepository;
import weltafen.atal.data.repositories.SettingsRepository;
import weltafen.atal.presenters.stock.OperationSurStockPresenter;
import weltafen.atal.views.stock.hom.sorties_hom.EditSortieHOMSurServiceActivity;

import java.util.ArrayList;
import java.util.List;

public class SortieHOMSurServicePresenter extends OperationSurStockPresenter<SortieHOMSurService> {

    public SortieHOMSurServicePresenter(IActivity activity) {
        super(activity);
    }

    public SortieHOMSurServicePresenter(IActivity activity, boolean readOnly) {
        super(activity, readOnly);
    }

    @Override
    protected SortieHOMSurService CreateEntity() {
        SortieHOMSurService op = new SortieHOMSurService();
        op.description = getContext().getString(R.string.sortieHOMSurService);
        return op;
    }

    @Override
    protected OperationsRepository<SortieHOMSurService> createRepository() {
        return new OperationsRepository<>(getContext(), SortieHOMSurService.class);
    }

    @Override
    protected Class<?> getEditEntityActivityClass() {
        return EditSortieHOMSurServiceActivity.class;
    }

    @Override
    public Boolean getRetirantIsObligatoire() {
        SettingsRepository settingsRepository = new SettingsRepository(getContext());
        ConfigurationApplication configApp = settingsRepository.load().configApplication.get(ParametreConfigApplication.RetirantObligatoireBS);
        if (configApp != null)
            return configApp.valeurBool;
        return false;
    }

    @Override
    public List<NatureArticle> getListNaturesArticlesSearch() {
        MenuStock menuStock = menusStockRepository.load((long) TypeOperation.SHSER.getValue());
        List<NatureArticle> natures = new ArrayList<>();
        if (menuStock.habillement)
            natures.add(NatureArticle.Habillement);
        if (menuStock.outillage)
            natures.add(NatureArticle.Outillage);
        if (menuStock.materiel)
            natures.add(NatureArticle.Materiel);
        return natures;
    }
}
