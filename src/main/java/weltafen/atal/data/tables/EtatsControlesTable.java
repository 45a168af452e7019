/*
 * Names the EtatsControles table and its two columns.
 */
package weltafen.atal.data.tables;

public class EtatsControlesTable extends Table {

	public final String Libelle;
	public final String CategorieId;

	public EtatsControlesTable() {
		Libelle = "Libelle";
		// The column string is CategorieEtatsId, not the field's own name, CategorieId.
		CategorieId = "CategorieEtatsId";
	}

	public String getTableName() {
		return "EtatsControles";
	}

}
