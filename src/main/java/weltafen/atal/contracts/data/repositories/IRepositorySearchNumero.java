/*
 * Finds an entity id from a numero string; the Long result may be null.
 */
package weltafen.atal.contracts.data.repositories;

public interface IRepositorySearchNumero {
    Long getEntityByNumero(String numero);
}
