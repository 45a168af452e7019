/*
 * Single boolean reporting whether the object is enabled.
 */
package weltafen.atal.contracts.presenters;

public interface IEnabled {
  boolean isEnabled();
}
