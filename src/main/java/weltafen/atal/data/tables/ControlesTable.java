/*
 * Names the Controles table and its eighteen columns, each set in the constructor to a string
 * equal to its field name; as an EntityTable it also inherits the EntityState and TimeStamp names.
 */
package weltafen.atal.data.tables;

public class ControlesTable extends EntityTable {

	public final String ControlePereId;
	public final String PatrimoineId;
	public final String ModeleControleId;
	public final String Periodicite1;
	public final String Periodicite2;
	public final String DateDebut;
	public final String DateFin;
	public final String Observations;
	/**
	 * Dates and counters come in matching pairs for the last and next control, and the alert
	 * anticipation likewise has a day column and a counter column.
	 */
	public final String DateDernierControle;
	public final String DateProchainControle;
	public final String CompteurDernierControle;
	public final String CompteurProchainControle;
	public final String DernierInterventionControleId;
	public final String NbOccurrenceMaxi;
	public final String NbControlesEffectues;
	public final String Alertable;
	public final String NbJourAnticipationAlerte;
	public final String CompteurAnticipationAlerte;

	/**
	 * Each of the eighteen blank finals must be assigned here exactly once, or the class will not
	 * compile.
	 */
	public ControlesTable() {
		ControlePereId = "ControlePereId";
		PatrimoineId = "PatrimoineId";
		ModeleControleId = "ModeleControleId";
		Periodicite1 = "Periodicite1";
		Periodicite2 = "Periodicite2";
		DateDebut = "DateDebut";
		DateFin = "DateFin";
		Observations = "Observations";
		DateDernierControle = "DateDernierControle";
		DateProchainControle = "DateProchainControle";
		CompteurDernierControle = "CompteurDernierControle";
		CompteurProchainControle = "CompteurProchainControle";
		DernierInterventionControleId = "DernierInterventionControleId";
		NbOccurrenceMaxi = "NbOccurrenceMaxi";
		NbControlesEffectues = "NbControlesEffectues";
		Alertable = "Alertable";
		NbJourAnticipationAlerte = "NbJourAnticipationAlerte";
		CompteurAnticipationAlerte = "CompteurAnticipationAlerte";
	}

	public String getTableName() {
		return "Controles";
	}

}
