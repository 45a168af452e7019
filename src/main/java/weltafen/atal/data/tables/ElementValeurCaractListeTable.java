/*
 * Adds the ElementDeclaratifValeurCaracteristiqueId column to the inherited ValeurCaractListeTable
 * columns and names the ElementValeurCaractListe table.
 */
package weltafen.atal.data.tables;

public class ElementValeurCaractListeTable extends ValeurCaractListeTable {

	public final String ElementDeclaratifValeurCaracteristiqueId;

	public ElementValeurCaractListeTable() {
		ElementDeclaratifValeurCaracteristiqueId = "ElementDeclaratifValeurCaracteristiqueId";
	}
	
	@Override
	public String getTableName() {
		return "ElementValeurCaractListe";
	}
}
