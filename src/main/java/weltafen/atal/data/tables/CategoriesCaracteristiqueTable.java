/*
 * Names the CategoriesCaracteristique table and its Libelle, TypePatrimoine, Ordre and Actif
 * columns, each string matching its field.
 */
package weltafen.atal.data.tables;

public class CategoriesCaracteristiqueTable extends Table {

	public final String Libelle;
	public final String TypePatrimoine;
	public final String Ordre;
	public final String Actif;

	public CategoriesCaracteristiqueTable() {
		Libelle = "Libelle";
		TypePatrimoine = "TypePatrimoine";
		Ordre = "Ordre";
		Actif = "Actif";
	}

	public String getTableName() {
		return "CategoriesCaracteristique";
	}

}
