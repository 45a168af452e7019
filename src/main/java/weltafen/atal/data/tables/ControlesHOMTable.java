/*
 * Names the ControlesHOM table and its four columns, each string matching its field.
 */
package weltafen.atal.data.tables;

public class ControlesHOMTable extends Table {

	public final String ModeleControleId;
	public final String PatrimoineId;
	public final String NbControlesEffectues;
	/**
	 * Spelled NbOccurenceMaxi with one r; the Controles table's column is NbOccurrenceMaxi.
	 */
	public final String NbOccurenceMaxi;

	public ControlesHOMTable() {
		ModeleControleId = "ModeleControleId";
		PatrimoineId = "PatrimoineId";
		NbControlesEffectues = "NbControlesEffectues";
		NbOccurenceMaxi = "NbOccurenceMaxi";
	}

	public String getTableName() {
		return "ControlesHOM";
	}
}
