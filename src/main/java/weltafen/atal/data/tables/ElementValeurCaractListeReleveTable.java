/*
 * Adds the ElementValeurCaracteristiqueReleveId column to those inherited from
 * ValeurCaractListeTable and names the ElementValeurCaractListeReleve table.
 */
package weltafen.atal.data.tables;

public class ElementValeurCaractListeReleveTable extends ValeurCaractListeTable {

	public final String ElementValeurCaracteristiqueReleveId;

	public ElementValeurCaractListeReleveTable() {
		ElementValeurCaracteristiqueReleveId = "ElementValeurCaracteristiqueReleveId";
	}
	
	@Override
	public String getTableName() {
		return "ElementValeurCaractListeReleve";
	}
	
}
