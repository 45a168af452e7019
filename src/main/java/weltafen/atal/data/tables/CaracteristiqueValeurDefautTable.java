/*
 * Names the CaracteristiqueValeurDefaut table with ElementDeclaratifId and CaracteristiqueId
 * columns and one default column per value kind: list entry, number, date and text.
 */
package weltafen.atal.data.tables;

public class CaracteristiqueValeurDefautTable extends Table {

	public final String ElementDeclaratifId;
	public final String CaracteristiqueId;
	public final String CaracteristiqueListeIdDefault;
	public final String ValeurNumeriqueDefaut;
	public final String ValeurDateDefaut;
	public final String ValeurTextDefaut;

	public CaracteristiqueValeurDefautTable() {
		ElementDeclaratifId = "ElementDeclaratifId";
		CaracteristiqueId = "CaracteristiqueId";
		// This column name ends in Default, while the three value columns below end in Defaut.
		CaracteristiqueListeIdDefault = "CaracteristiqueListeIdDefault";
		ValeurNumeriqueDefaut = "ValeurNumeriqueDefaut";
		ValeurDateDefaut = "ValeurDateDefaut";
		ValeurTextDefaut = "ValeurTextDefaut";
	}

	public String getTableName() {
		return "CaracteristiqueValeurDefaut";
	}
}
