/*
 * Names the DemandeFournitureLigne table and its six columns; its DemandeFournitureId name matches
 * the resource column DemandeFourniturePieceJointeTable returns, and it inherits EntityTable's
 * state and timestamp names.
 */
package weltafen.atal.data.tables;

public class DemandeFournitureLigneTable extends EntityTable {

	public final String DemandeFournitureId;
	public final String ArticleId;
	public final String Designation;
	public final String QteDemandee;
	public final String QteAcceptee;
	public final String Commentaire;

	public DemandeFournitureLigneTable() {
		DemandeFournitureId = "DemandeFournitureId";
		ArticleId = "ArticleId";
		Designation = "Designation";
		QteDemandee = "QteDemandee";
		QteAcceptee = "QteAcceptee";
		Commentaire = "Commentaire";
	}

	public String getTableName() {
		return "DemandeFournitureLigne";
	}

}
