/*
 * Abstract repository base for ValeurCaractListe entities. It returns true from
 * includeBaseClassFields and reports that it cannot synchronize. Subclasses create entities from a
 * valeur-caracteristique id and build the list query, whose caracteristiqueId argument is a
 * nullable Long.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.models.ValeurCaractListe;
import weltafen.atal.data.tables.ValeurCaractListeTable;

import android.content.Context;

public abstract class ValeurCaractListeRepository<TEntity extends ValeurCaractListe,
        TTable extends ValeurCaractListeTable> extends Repository<TEntity, TTable> {
    public ValeurCaractListeRepository(TTable table, Context context) {
        super(table, context);
    }

    @Override
    protected boolean includeBaseClassFields() {
        return true;
    }

    protected abstract TEntity createEntity(long valeurCaracteristiqueId);

    protected abstract String getValeursCaracteristiquesListeQuery(Long caracteristiqueId);

    @Override
    public boolean canSynchronize() {
        return false;
    }
}
