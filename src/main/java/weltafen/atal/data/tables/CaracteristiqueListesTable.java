/*
 * Names the CaracteristiqueListes table and its CaracteristiqueId, ParentId and Libelle columns as
 * fixed strings.
 */
package weltafen.atal.data.tables;

public class CaracteristiqueListesTable extends Table {

	public final String CaracteristiqueId;
	public final String ParentId;
	public final String Libelle;

	public CaracteristiqueListesTable() {
		CaracteristiqueId = "CaracteristiqueId";
		ParentId = "ParentId";
		Libelle = "Libelle";
	}

	public String getTableName() {
		return "CaracteristiqueListes";
	}

}
