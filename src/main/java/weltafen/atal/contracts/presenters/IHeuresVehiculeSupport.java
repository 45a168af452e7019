/*
 * Exposes HeureVehicule records as a list through a single getter.
 */
package weltafen.atal.contracts.presenters;

import weltafen.atal.data.models.HeureVehicule;

import java.util.List;

public interface IHeuresVehiculeSupport {

    List<HeureVehicule> getHeuresVehicule();

}
