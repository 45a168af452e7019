/*
 * A declared element with a label, an icon id, element and patrimoine types, optional model and
 * parent ids, and a NotMapped list of default characteristic values.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.NotMapped;

import java.util.List;

public class ElementDeclaratif extends Entity {

	private static final long serialVersionUID = 1L;

	@NotMapped
	public List<CaracteristiqueValeurDefaut> caracteristiques;
	public int iconId;
	public String libelle;
	public Long modeleId;
	public Long parentId;
	public TypeElement typeElement;
	public TypePatrimoine typePatrimoine;

}
