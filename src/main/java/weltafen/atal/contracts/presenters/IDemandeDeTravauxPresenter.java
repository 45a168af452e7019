/*
 * Form presenter combining PiecesJointes and Google Maps support with an IListDataFilter of
 * intervention objects.
 */
package weltafen.atal.contracts.presenters;

public interface IDemandeDeTravauxPresenter extends IFormPresenter, IPiecesJointesSupport, IGoogleMapsSupport {
    IListDataFilter getObjetsDesInterventions();
}
