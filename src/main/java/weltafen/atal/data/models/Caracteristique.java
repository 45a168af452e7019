/*
 * Defines a characteristic with a label, unit, value type, order and flags, placed in a
 * CategorieCaracteristique and optionally in a GroupeCaracteristique.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.NotMapped;

public class Caracteristique extends EntityBase {

	private static final long serialVersionUID = 1L;

	public boolean actif;
	/**
	 * Nullable id of a parent Caracteristique; it is null when this one has none.
	 */
	public Long caracteristiquePereId;
	@NotMapped
	public CategorieCaracteristique categorie;
	public long categorieId;
	@NotMapped
	public GroupeCaracteristique groupe;
	public Long groupeId;
	public Short identifiant;
	public String libelle;
	public Long modeleCaracteristiqueId;
	public boolean obligatoire;
	public short ordre;
	public boolean releve;
	public TypeValeurCaracteristique typeValeurCaracteristique;
	public String unite;

}
