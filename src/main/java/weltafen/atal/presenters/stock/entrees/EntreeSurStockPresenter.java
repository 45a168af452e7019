/*
 * Presenter for stock-entry operations. A new entry gets a localized description and a dest of a
 * single space. setService later replaces dest with the name of a chosen third party.
 * isEntryWithService reads the application configuration to decide whether such a service may be
 * attached to an entry.
 */
package weltafen.atal.presenters.stock.entrees;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.ConfigurationApplication;
import weltafen.atal.data.models.ParametreConfigApplication;
import weltafen.atal.data.models.Tiers;
import weltafen.atal.data.models.operations.EntreeSurStock;
import weltafen.atal.data.repositories.OperationsRepository;
import weltafen.atal.data.repositories.SettingsRepository;
import weltafen.atal.data.repositories.TiersRepository;
import weltafen.atal.presenters.stock.OperationSurStockPresenter;
import weltafen.atal.views.stock.entrees.EditEntreeSurStockActivity;

public class EntreeSurStockPresenter extends OperationSurStockPresenter<EntreeSurStock> {

    private final TiersRepository tiersRepository;

    public EntreeSurStockPresenter(final IActivity activity, final boolean isReadOnly) {
        super(activity, isReadOnly);
        tiersRepository = new TiersRepository(getContext());
    }

    @Override
    protected EntreeSurStock CreateEntity() {
        EntreeSurStock entreeSurStock = new EntreeSurStock();
        entreeSurStock.description = getContext().getString(R.string.entreeSurStock);
        // dest starts as a single space, not null, and keeps that value until setService
        // overwrites it.
        entreeSurStock.dest = " ";
        return entreeSurStock;
    }

    @Override
    protected OperationsRepository<EntreeSurStock> createRepository() {
        return new OperationsRepository<>(getContext(), EntreeSurStock.class);
    }

    @Override
    protected Class<?> getEditEntityActivityClass() {
        return EditEntreeSurStockActivity.class;
    }

    @Override
    public Boolean getRetirantIsObligatoire() {
        return false;
    }

    @Override
    protected void InitSameBon() {

        InitNewBon();
    }

    public boolean isEntryWithService() {
        SettingsRepository repository = new SettingsRepository(getContext());
        // The settings are reloaded on every call. When the parameter is missing from the
        // configuration map, the method returns false.
        ConfigurationApplication configuration = repository.load().configApplication.get(ParametreConfigApplication.PermettreLesSortiesSurLesEntreesDeStock);
        if (configuration != null) {
            return configuration.valeurBool;
        }
        return false;
    }

    public void setService(final long tiersId) {
        // Only the third party's name is copied into dest; its id is not kept on the entity.
        Tiers tiers = tiersRepository.load(tiersId);
        entity.dest = tiers.nom;
    }
}
