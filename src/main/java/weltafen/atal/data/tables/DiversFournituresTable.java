/*
 * Names the DiversFournitures table and its ten columns; six carry the Required annotation, and
 * Libelle is also annotated MaxLength(50).
 */
package weltafen.atal.data.tables;

import weltafen.atal.data.annotations.MaxLength;
import weltafen.atal.data.annotations.Required;

public class DiversFournituresTable extends EntityTable {

	 @MaxLength(50)
	 @Required
	public final String Libelle;
	
	 @Required
	public final String DateFourniture;
	
	 @Required
	public final String Quantite;
	
	 @Required
	public final String MontantUnitaireHT;
	
	 /**
	  * Named TauxDeTVA, not the TauxDeTVAId column name used in ArticlesTable.
	  */
	 @Required
	public final String TauxDeTVA;

	 @Required
	 public final String Facturable;
	 
	/**
	 * The four reference columns from here on carry no annotation.
	 */
	public final String BonDeTravauxId;
	public final String OrdreDeReparationId;
	public final String TacheId;
	public final String ArticleId;


	public DiversFournituresTable() {
		Libelle = "Libelle";
		DateFourniture = "DateFourniture";
		Quantite = "Quantite";
		MontantUnitaireHT = "MontantUnitaireHT";
		TauxDeTVA = "TauxDeTVA";
		Facturable = "Facturable";
		BonDeTravauxId = "BonDeTravauxId";
		OrdreDeReparationId = "OrdreDeReparationId";
		TacheId = "TacheId";
		ArticleId = "ArticleId";
	}

	public String getTableName() {
		return "DiversFournitures";
	}

}
