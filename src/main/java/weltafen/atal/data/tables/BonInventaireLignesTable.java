/*
 * Names the BonInventaireLigne table and its six columns, each string matching its field name.
 */
package weltafen.atal.data.tables;

public class BonInventaireLignesTable extends Table {

	public  final String ArticleId;
	public  final String NumeroInventaire;
	public  final String PatrimoineIdOrigine;
	public  final String PatrimoineIdDestination;
	public  final String Qte;
	public	final String Checked;

	public BonInventaireLignesTable() {
		ArticleId="ArticleId";
		NumeroInventaire = "NumeroInventaire";
		PatrimoineIdOrigine = "PatrimoineIdOrigine";
		PatrimoineIdDestination = "PatrimoineIdDestination";
		Qte = "Qte";
		Checked = "Checked";
	}

	/**
	 * The returned name is the singular BonInventaireLigne, unlike the plural class name.
	 */
	public String getTableName() {
		return "BonInventaireLigne";
	}

}
