/*
 * Adds a PieceJointeId column to those inherited from ValeurCaracteristiqueTable and names the
 * ElementValeurCaracteristique table.
 */
package weltafen.atal.data.tables;

public class ElementValeurCaracteristiqueTable extends ValeurCaracteristiqueTable {

	public final String PieceJointeId;

	public ElementValeurCaracteristiqueTable() {
		PieceJointeId = "PieceJointeId";
	}
	
	@Override
	public String getTableName() {
		return "ElementValeurCaracteristique";
	}
}
