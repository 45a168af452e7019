/*
 * Declares a presenter class for supply requests that has no members.
 */
package weltafen.atal.presenters.demandes_fournitures;

public class DFFiltrePresenter {
}
