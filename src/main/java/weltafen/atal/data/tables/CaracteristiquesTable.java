/*
 * Names the Caracteristiques table and its fourteen columns, each set in the constructor to a
 * string identical to its field name. It extends Table directly, so unlike the EntityTable
 * subclasses it has no EntityState or TimeStamp names.
 */
package weltafen.atal.data.tables;

public class CaracteristiquesTable extends Table {

	public final String CaracteristiquePereId;
	public final String CategorieId;
	public final String TypeValeurCaracteristique;
	public final String Libelle;
	public final String Ordre;
	public final String Identifiant;
	public final String Obligatoire;
	public final String Unite;
	public final String ElementDeclaratifId;
	public final String Modifiable;
	public final String ModeleCaracteristiqueId;
	public final String Releve;
	public final String Actif;
	public final String GroupeId;

	/**
	 * Field names and strings match one for one here, so each field can be read as the literal
	 * column name it holds.
	 */
	public CaracteristiquesTable() {
		CaracteristiquePereId = "CaracteristiquePereId";
		CategorieId = "CategorieId";
		TypeValeurCaracteristique = "TypeValeurCaracteristique";
		Libelle = "Libelle";
		Ordre = "Ordre";
		Identifiant = "Identifiant";
		Obligatoire = "Obligatoire";
		Unite = "Unite";
		ElementDeclaratifId = "ElementDeclaratifId";
		Modifiable = "Modifiable";
		ModeleCaracteristiqueId = "ModeleCaracteristiqueId";
		Releve = "Releve";
		Actif = "Actif";
		GroupeId = "GroupeId";
	}

	public String getTableName() {
		return "Caracteristiques";
	}

}
