/*
 * Supplies the patrimoine parent id as a Long, which may be null.
 */
package weltafen.atal.contracts.presenters;

public interface IControlesSupport {
    Long getPatrimoineParentId();
}
