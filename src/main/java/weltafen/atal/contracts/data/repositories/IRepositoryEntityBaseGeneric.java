/*
 * Typed load, save and delete contract for one entity type TEntity, layered on the synchronization
 * methods of IRepositoryObjectBase.
 */
package weltafen.atal.contracts.data.repositories;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public interface IRepositoryEntityBaseGeneric<TEntity> extends IRepositoryObjectBase {
    void delete(TEntity entity) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException;

    TEntity load(Long id);

    /**
     * Overload of load with a boolean deep flag; both forms take a boxed Long, so a null id
     * compiles.
     */
    TEntity load(Long entityId, boolean deep);

    void loadRelatedEntities(TEntity entity);

    /**
     * Returns the id as a boxed Long and, unlike delete, also declares IOException.
     */
    Long save(TEntity entity) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, IOException;
}
