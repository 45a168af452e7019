/*
 * Names the ConfigurationApplication table with one value column per type: text, boolean, integer
 * and real; unlike ConfigurationUtilisateur, it has a ValeurReel column.
 */
package weltafen.atal.data.tables;

public class ConfigurationApplicationTable extends Table {

	public final String ValeurTexte;
	public final String ValeurBool;
	public final String ValeurInt;
	public final String ValeurReel;

	public ConfigurationApplicationTable() {
		ValeurTexte = "ValeurTexte";
		ValeurBool = "ValeurBool";
		ValeurInt = "ValeurInt";
		ValeurReel = "ValeurReel";
	}

	public String getTableName() {
		return "ConfigurationApplication";
	}

}
