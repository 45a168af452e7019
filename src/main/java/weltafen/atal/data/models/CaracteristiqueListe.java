/*
 * One list entry of a characteristic, tied to it by caracteristiqueId and optionally linked to a
 * parent through parentId.
 */
package weltafen.atal.data.models;

public class CaracteristiqueListe extends EntityBase {

	private static final long serialVersionUID = 1L;

	public long caracteristiqueId;
	public String libelle;
	public Long parentId;
}
