/*
 * Adds the ElementValeurCaracteristiqueId column to the columns inherited from
 * ValeurCaracteristiqueReleveTable and names the ElementValeurCaracteristiqueReleve table.
 */
package weltafen.atal.data.tables;

public class ElementValeurCaracteristiqueReleveTable extends ValeurCaracteristiqueReleveTable {

	public final String ElementValeurCaracteristiqueId;

	public ElementValeurCaracteristiqueReleveTable() {
		ElementValeurCaracteristiqueId = "ElementValeurCaracteristiqueId";
	}
	
	@Override
	public String getTableName() {
		return "ElementValeurCaracteristiqueReleve";
	}

}
