/*
 * Names the Actions table and its five columns; each final field holds a string equal to its own
 * field name, set in the constructor.
 */
package weltafen.atal.data.tables;

public class ActionsTable extends Table {

	public final String Fonction;
	public final String TypeAction;
	public final String Valeur1;
	public final String Valeur2;
	public final String Valeur3;

	public ActionsTable() {
		Fonction = "Fonction";
		TypeAction = "TypeAction";
		Valeur1 = "Valeur1";
		Valeur2 = "Valeur2";
		Valeur3 = "Valeur3";
	}

	public String getTableName() {
		return "Actions";
	}

}
