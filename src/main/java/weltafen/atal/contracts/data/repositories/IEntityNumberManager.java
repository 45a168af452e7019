/*
 * Single method giving, as an int, the count of entities added or modified.
 */
package weltafen.atal.contracts.data.repositories;

public interface IEntityNumberManager {
    int getEntitiesAddedOrModifiedNumber();
}
