/*
 * Names the BonsDeTravaux table and its twelve columns, each string equal to its field name; as an
 * EntityTable it also inherits the EntityState and TimeStamp column names.
 */
package weltafen.atal.data.tables;

import weltafen.atal.data.annotations.Required;

public class BonsDeTravauxTable extends EntityTable {

	
	public final String Numero;
	public final String InterventionId;
	public final String ServiceExecutantId;
	public final String TypeActiviteId;
	public final String DescriptionDesTravaux;
	public final String Observations;
	public final String DateProgrammeeDebut;
	public final String DateProgrammeeFin;
	
	/**
	 * EtatTravaux is the only column in this class carrying the Required annotation.
	 */
	@Required
	public final String EtatTravaux;
	
	public final String MaitreDOeuvreId;
	public final String PrioriteId;
	public final String QteUniteTravaux;

	/**
	 * Each blank final must be assigned here exactly once, so adding a column means declaring the
	 * field and assigning it in this constructor.
	 */
	public BonsDeTravauxTable() {
		Numero = "Numero";
		InterventionId = "InterventionId";
		ServiceExecutantId = "ServiceExecutantId";
		TypeActiviteId = "TypeActiviteId";
		DescriptionDesTravaux = "DescriptionDesTravaux";
		Observations = "Observations";
		DateProgrammeeDebut = "DateProgrammeeDebut";
		DateProgrammeeFin = "DateProgrammeeFin";
		EtatTravaux = "EtatTravaux";
		MaitreDOeuvreId = "MaitreDOeuvreId";
		PrioriteId = "PrioriteId";
		QteUniteTravaux = "QteUniteTravaux";
	}

	public String getTableName() {
		return "BonsDeTravaux";
	}
}
