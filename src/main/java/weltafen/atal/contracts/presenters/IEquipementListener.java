/*
 * Callback receiving an equipment id as a primitive long.
 */
package weltafen.atal.contracts.presenters;

public interface IEquipementListener {
    void onEquipementFound(long equipementId);
}
