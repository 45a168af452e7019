/*
 * Repository for the application configuration entity. It supplies empty ConfigurationApplication
 * objects and the identifier ConfigurationApplication to the base class. It also points the base
 * class at the ConfigurationApplication/Mobile path and turns differential synchronization off for
 * this entity.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.models.ConfigurationApplication;
import weltafen.atal.data.tables.ConfigurationApplicationTable;

import android.content.Context;

public class ConfigurationApplicationRepository extends RepositoryEntityBase<ConfigurationApplication, ConfigurationApplicationTable> {

    public ConfigurationApplicationRepository(Context context) {
        super(new ConfigurationApplicationTable(), context);
    }

    @Override
    protected ConfigurationApplication createEntity(){
        return new ConfigurationApplication();
    }

    @Override
    public String getEntitiesIdentifier() {
        return "ConfigurationApplication";
    }

    @Override
    public String getBaseUrl() {
        return "ConfigurationApplication/Mobile";
    }

    @Override
    public boolean isDifferentialSynchronization() { return false; }
}
