/*
 * Combines typed operations, the changed-entity count and upload into one repository contract.
 */
package weltafen.atal.contracts.data.repositories;

public interface IRepositoryEntityGeneric<TEntity> extends IRepositoryEntityBaseGeneric<TEntity>, IEntityNumberManager, IRepositoryEntity {
}
