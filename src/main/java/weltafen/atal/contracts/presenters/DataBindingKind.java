/*
 * Five kinds of binding target a presenter binding can address.
 */
package weltafen.atal.contracts.presenters;

public enum DataBindingKind {
    VALUE,
    ENABLED,
    VISIBLE,
    VISIBILITY,
    HIDE_OR_VALUE
}
