/*
 * Names the Equipements table and its Latitude, Longitude and Observations columns; it extends
 * Table, not EntityTable.
 */
package weltafen.atal.data.tables;

public class EquipementsTable extends Table {

	public final String Latitude;
	public final String Longitude;
	public final String Observations;
	
	public EquipementsTable() {
		Latitude = "Latitude";
		Longitude = "Longitude";
		Observations = "Observations";
	}

	public String getTableName() {
		return "Equipements";
	}

}
