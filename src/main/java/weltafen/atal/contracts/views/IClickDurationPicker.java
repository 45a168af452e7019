/*
 * Single no-argument callback signalling that a duration was added.
 */
package weltafen.atal.contracts.views;

public interface IClickDurationPicker {
    void onDurationAdded();
}
