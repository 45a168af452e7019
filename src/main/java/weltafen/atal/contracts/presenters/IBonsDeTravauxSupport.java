/*
 * Supplies a parent id as a nullable Long and a list of BonDeTravaux models.
 */
package weltafen.atal.contracts.presenters;

import weltafen.atal.data.models.BonDeTravaux;

import java.util.List;

public interface IBonsDeTravauxSupport {
    Long getParentId();
    List<BonDeTravaux> getBonsDeTravaux();
}
