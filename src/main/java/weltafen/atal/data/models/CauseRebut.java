/*
 * A rebut cause made only of a required libelle, on top of EntityBase.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.Required;

import java.io.Serializable;

public class CauseRebut extends EntityBase implements Serializable {
	private static final long serialVersionUID = 1L;

	@Required
	public String libelle;
}
