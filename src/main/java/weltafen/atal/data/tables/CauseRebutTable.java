/*
 * Names the CauseRebut table and its single Libelle column.
 */
package weltafen.atal.data.tables;

public class CauseRebutTable extends Table {

	public final String Libelle;

	public CauseRebutTable() {
		Libelle = "Libelle";
	}

	public String getTableName() {
		return "CauseRebut";
	}
}
