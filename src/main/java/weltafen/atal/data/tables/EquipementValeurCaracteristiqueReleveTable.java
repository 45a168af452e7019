/*
 * Adds the EquipementValeurCaracteristiqueId column to those inherited from
 * ValeurCaracteristiqueReleveTable and names the EquipementValeurCaracteristiqueReleve table.
 */
package weltafen.atal.data.tables;

public class EquipementValeurCaracteristiqueReleveTable extends ValeurCaracteristiqueReleveTable {

	public final String EquipementValeurCaracteristiqueId;

	public EquipementValeurCaracteristiqueReleveTable() {
		EquipementValeurCaracteristiqueId = "EquipementValeurCaracteristiqueId";
	}
	
	@Override
	public String getTableName() {
		return "EquipementValeurCaracteristiqueReleve";
	}

}
