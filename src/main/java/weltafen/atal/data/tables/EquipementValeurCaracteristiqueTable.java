/*
 * Adds a PieceJointeId column to those inherited from ValeurCaracteristiqueTable and names the
 * EquipementValeurCaracteristique table.
 */
package weltafen.atal.data.tables;

public class EquipementValeurCaracteristiqueTable extends ValeurCaracteristiqueTable {

	public final String PieceJointeId;

	public EquipementValeurCaracteristiqueTable() {
		PieceJointeId = "PieceJointeId";
	}
	
	@Override
	public String getTableName() {
		return "EquipementValeurCaracteristique";
	}
}
