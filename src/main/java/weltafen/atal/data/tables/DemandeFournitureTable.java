/*
 * Names the DemandeFourniture table and its sixteen columns, each equal to its field name, plus
 * the inherited EntityState and TimeStamp names.
 */
package weltafen.atal.data.tables;

public class DemandeFournitureTable extends EntityTable {

	public final String Numero;
	public final String DateDemande;
	public final String Objet;
	/**
	 * Two separate state columns exist here, EtatDemande and EtatTravaux, the latter sharing its
	 * name with the column in BonsDeTravauxTable.
	 */
	public final String EtatDemande;
	public final String EtatTravaux;
	public final String TypeVentil;
	public final String PrioriteId;
	public final String TiersDemandeurId;
	public final String ServiceGestionnaireId;
	/**
	 * BonDeTravauxId and OrdreDeReparationId are the same column names DiversFournituresTable
	 * uses.
	 */
	public final String BonDeTravauxId;
	public final String OrdreDeReparationId;
	public final String TypePatrimoine;
	public final String PatrimoineId;
	public final String MagasinId;
	public final String Demandeur;
	public final String DateSouhaitee;

	public DemandeFournitureTable() {
		Numero = "Numero";
		DateDemande = "DateDemande";
		Objet = "Objet";
		EtatDemande = "EtatDemande";
		EtatTravaux = "EtatTravaux";
		TypeVentil = "TypeVentil";
		PrioriteId = "PrioriteId";
		TiersDemandeurId = "TiersDemandeurId";
		ServiceGestionnaireId = "ServiceGestionnaireId";
		BonDeTravauxId = "BonDeTravauxId";
		OrdreDeReparationId = "OrdreDeReparationId";
		TypePatrimoine = "TypePatrimoine";
		PatrimoineId = "PatrimoineId";
		MagasinId = "MagasinId";
		Demandeur = "Demandeur";
		DateSouhaitee = "DateSouhaitee";
	}

	public String getTableName() {
		return "DemandeFourniture";
	}
}
