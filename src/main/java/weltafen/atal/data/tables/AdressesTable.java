/*
 * Names the Adresses table and its single AdresseResume column as fixed strings.
 */
package weltafen.atal.data.tables;

public class AdressesTable extends Table {

	public final String AdresseResume;

	public AdressesTable() {
		this.AdresseResume = "AdresseResume";		
	}

	public String getTableName() {
		return "Adresses";
	}

}
