/*
 * Exposes the PieceJointe attachments as a list through one getter.
 */
package weltafen.atal.contracts.presenters;

import weltafen.atal.data.models.PieceJointe;

import java.util.List;

public interface IPiecesJointesSupport {

    List<PieceJointe> getPiecesJointes();

}
