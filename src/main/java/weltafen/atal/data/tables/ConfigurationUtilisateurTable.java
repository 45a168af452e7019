/*
 * Names the ConfigurationUtilisateur table and its text, boolean and integer value columns, the
 * same names ConfigurationApplicationTable uses, minus ValeurReel.
 */
package weltafen.atal.data.tables;

public class ConfigurationUtilisateurTable extends Table {

	public final String ValeurTexte;
	public final String ValeurBool;
	public final String ValeurInt;

	public ConfigurationUtilisateurTable() {
		ValeurTexte = "ValeurTexte";
		ValeurBool = "ValeurBool";
		ValeurInt = "ValeurInt";
	}

	public String getTableName() {
		return "ConfigurationUtilisateur";
	}
}
