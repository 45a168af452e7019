/*
 * Pairs a piece-jointe id with a resource id; it implements Serializable directly instead of
 * extending EntityBase.
 */
package weltafen.atal.data.models;

import java.io.Serializable;

public class AssociationPieceJointe implements Serializable {

	private static final long serialVersionUID = 1L;

	public long pieceJointeId;
	public long ressourceId;

}
