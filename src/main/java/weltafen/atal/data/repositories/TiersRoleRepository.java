/*
 * Stores the tiers-to-role link rows in TiersRoleTable. TiersRepository.synchronizationReplaced
 * gets it through getRepository, creates one TiersRole with createEntity and saves a link per
 * role, relying on RepositoryObjectBase for the storage itself.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.models.TiersRole;
import weltafen.atal.data.tables.TiersRoleTable;

import android.content.Context;

public class TiersRoleRepository extends RepositoryObjectBase<TiersRole, TiersRoleTable> {

    /***************************************************************************
     ******************************[ Constructeur ]*****************************
     **************************************************************************/
    public TiersRoleRepository(Context context) {
        super(new TiersRoleTable(), context);
    }

    /***************************************************************************
     **************************[ Abstract Methods ]*****************************
     **************************************************************************/
    @Override
    protected TiersRole createEntity() {
        return new TiersRole();
    }
}
