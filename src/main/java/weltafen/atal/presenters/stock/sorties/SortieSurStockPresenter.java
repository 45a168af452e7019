/*
 * Common base for all stock-exit presenters. It only adds the rule that decides, from the
 * RetirantObligatoireBS application setting, whether the withdrawer must be filled in.
 */
package weltafen.atal.presenters.stock.sorties;

import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.ConfigurationApplication;
import weltafen.atal.data.models.ParametreConfigApplication;
import weltafen.atal.data.models.operations.Operation;
import weltafen.atal.data.repositories.SettingsRepository;
import weltafen.atal.presenters.stock.OperationSurStockPresenter;

public abstract class SortieSurStockPresenter<TEntity extends Operation> extends OperationSurStockPresenter<TEntity>
{
	public SortieSurStockPresenter(IActivity activity, boolean readOnly)
    {
        super(activity, readOnly);
    }

    @Override
    public Boolean getRetirantIsObligatoire()
    {
        Boolean configObligatoire = false;
        // A new repository is built and the settings are loaded on every call, so a change to the
        // setting applies on the next check.
        SettingsRepository settingsRepository = new SettingsRepository(getContext());

        ConfigurationApplication config = settingsRepository.load().configApplication.get(ParametreConfigApplication.RetirantObligatoireBS);

        // Par défaut le retirant n'est pas obligatoire
        if (config != null)
            configObligatoire = config.valeurBool;
        return configObligatoire;
    }
}
