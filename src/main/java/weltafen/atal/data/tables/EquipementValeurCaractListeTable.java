/*
 * Adds the EquipementValeurCaracteristiqueId column to the inherited ValeurCaractListeTable
 * columns and names the EquipementValeurCaractListe table.
 */
package weltafen.atal.data.tables;

public class EquipementValeurCaractListeTable extends ValeurCaractListeTable {

	public final String EquipementValeurCaracteristiqueId;

	public EquipementValeurCaractListeTable() {
		EquipementValeurCaracteristiqueId = "EquipementValeurCaracteristiqueId";
	}
	
	@Override
	public String getTableName() {
		return "EquipementValeurCaractListe";
	}
}
