/*
 * Supplies the vehicle-specific parts of a stock exit to the generic OperationSurStockPresenter.
 * It covers how a new SortieHOMSurVehicule is built, its repository, its edit screen, the rule on
 * the withdrawing person and the searchable article natures. It also adds an equipment filter
 * backed by the vehicle repository, so the operation can be tied to a vehicle.
 */
package weltafen.atal.presenters.stock.hom;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IListDataFilter;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.ConfigurationApplication;
import weltafen.atal.data.models.MenuStock;
import weltafen.atal.data.models.NatureArticle;
import weltafen.atal.data.models.ParametreConfigApplication;
import weltafen.atal.data.models.operations.SortieHOMSurVehicule;
import weltafen.atal.data.models.operations.TypeOperation;
import weltafen.atal.data.repositories.OperationsRepository;
import weltafen.atal.data.repositories.SettingsRepository;
import weltafen.atal.data.repositories.VehiculesRepository;
import weltafen.atal.presenters.stock.OperationSurStockPresenter;
import weltafen.atal.views.stock.hom.sorties_hom.EditSortieHOMSurVehiculeActivity;

import java.util.ArrayList;
import java.util.List;

public class SortieHOMSurVehiculePresenter extends OperationSurStockPresenter<SortieHOMSurVehicule> {

    /**
     * Created once in the constructor and then captured by the filter returned from
     * getEquipements, so every search uses this one instance.
     */
    private final VehiculesRepository vehiculesRepository;

    public SortieHOMSurVehiculePresenter(IActivity view, boolean readOnly) {
        super(view, readOnly);
        vehiculesRepository = new VehiculesRepository(getContext());
    }

    @Override
    protected SortieHOMSurVehicule CreateEntity() {
        SortieHOMSurVehicule op = new SortieHOMSurVehicule();
        op.description = getContext().getString(R.string.sortieHOMSurVehicule);
        return op;
    }

    @Override
    protected OperationsRepository<SortieHOMSurVehicule> createRepository() {
        return new OperationsRepository<>(getContext(), SortieHOMSurVehicule.class);
    }

    @Override
    protected Class<?> getEditEntityActivityClass() {
        return EditSortieHOMSurVehiculeActivity.class;
    }

    @Override
    public IListDataFilter getEquipements() {
        return sequence -> vehiculesRepository.getVehiculesDataFilterWithId(sequence);
    }

    @Override
    public List<NatureArticle> getListNaturesArticlesSearch() {
        MenuStock menuStock = menusStockRepository.load((long) TypeOperation.SHVEH.getValue());
        List<NatureArticle> natures = new ArrayList<>();
        if (menuStock.habillement)
            natures.add(NatureArticle.Habillement);
        if (menuStock.outillage)
            natures.add(NatureArticle.Outillage);
        if (menuStock.materiel)
            natures.add(NatureArticle.Materiel);
        return natures;
    }

    @Override
    public Boolean getRetirantIsObligatoire() {
        SettingsRepository settingsRepository = new SettingsRepository(getContext());
        ConfigurationApplication configApp = settingsRepository.load().configApplication.get(ParametreConfigApplication.RetirantObligatoireBS);
        if (configApp != null)
            return configApp.valeurBool;
        return false;
    }
}
