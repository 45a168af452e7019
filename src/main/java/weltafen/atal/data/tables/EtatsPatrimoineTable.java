/*
 * Names the EtatsPatrimoine table and its Libelle and TypePatrimoine columns, plus the inherited
 * EntityTable state and timestamp names.
 */
package weltafen.atal.data.tables;

public class EtatsPatrimoineTable extends EntityTable {

	public final String Libelle;
	public final String TypePatrimoine;

	public EtatsPatrimoineTable() {
		Libelle = "Libelle";
		TypePatrimoine = "TypePatrimoine";
	}
		
	public String getTableName() {
		return "EtatsPatrimoine";
	}


}
