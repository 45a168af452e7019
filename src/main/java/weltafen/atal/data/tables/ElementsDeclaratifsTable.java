/*
 * Names the ElementDeclaratif table, singular unlike the class name, and its six columns, plus the
 * inherited entity state and timestamp names.
 */
package weltafen.atal.data.tables;

public class ElementsDeclaratifsTable extends EntityTable {

	public final String Libelle;
	public final String TypeElement;
	public final String TypePatrimoine;
	public final String ParentId;
	public final String ModeleId;
	public final String IconId;
	
	public ElementsDeclaratifsTable() {
		Libelle = "Libelle";
		TypeElement = "TypeElement";
		TypePatrimoine = "TypePatrimoine";
		ParentId = "ParentId";
		ModeleId = "ModeleId";
		IconId = "IconId";
	}

	public String getTableName() {
		return "ElementDeclaratif";
	}

}
