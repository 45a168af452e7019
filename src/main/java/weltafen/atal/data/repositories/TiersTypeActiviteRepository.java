/*
 * Stores the links between a tiers and its activity types in TiersTypeActiviteTable.
 * TiersRepository.synchronizationReplaced obtains it with getRepository, reuses one entity from
 * createEntity and saves a link for each TypesActivite entry, swallowing constraint errors for
 * links already present.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.models.TiersTypeActivite;
import weltafen.atal.data.tables.TiersTypeActiviteTable;

import android.content.Context;

public class TiersTypeActiviteRepository extends RepositoryObjectBase<TiersTypeActivite, TiersTypeActiviteTable> {

    /***************************************************************************
     ******************************[ Constructeur ]*****************************
     **************************************************************************/
    public TiersTypeActiviteRepository(Context context) {
        super(new TiersTypeActiviteTable(), context);
    }

    /***************************************************************************
     **************************[ Abstract Methods ]*****************************
     **************************************************************************/
    @Override
    protected TiersTypeActivite createEntity() {
        return new TiersTypeActivite();
    }
}
