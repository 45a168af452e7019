/*
 * Adds the EquipementValeurCaracteristiqueReleveId column to the inherited ValeurCaractListeTable
 * columns and names the EquipementValeurCaractListeReleve table, mirroring the Element
 * counterpart.
 */
package weltafen.atal.data.tables;

public class EquipementValeurCaractListeReleveTable extends ValeurCaractListeTable {
	
	public final String EquipementValeurCaracteristiqueReleveId;
	
	public EquipementValeurCaractListeReleveTable() {
		EquipementValeurCaracteristiqueReleveId = "EquipementValeurCaracteristiqueReleveId";
	}
	
	@Override
	public String getTableName() {
		return "EquipementValeurCaractListeReleve";
	}
}
