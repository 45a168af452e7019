/*
 * Two binding directions: ONE_WAY or TWO_WAY.
 */
package weltafen.atal.contracts.presenters;

public enum  DataBindingMode {
    ONE_WAY,
    TWO_WAY
}
