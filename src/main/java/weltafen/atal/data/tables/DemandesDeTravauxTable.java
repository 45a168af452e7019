/*
 * Names the DemandesDeTravaux table and its columns, including X and Y coordinate columns, plus
 * the inherited entity state and timestamp names.
 */
package weltafen.atal.data.tables;

public class DemandesDeTravauxTable extends EntityTable {

	/**
	 * Static, so it can be read as DemandesDeTravauxTable.NumeroDemande without creating an
	 * instance.
	 */
	public static final String NumeroDemande = "NumeroDemande";
	public final String Objet;
	public final String Description;
	public final String Lieu;
	public final String CoordonneeX;
	public final String CoordonneeY;

	public DemandesDeTravauxTable() {
		Objet = "Objet";
		Description = "Description";
		Lieu = "Lieu";
		CoordonneeX = "CoordonneeX";
		CoordonneeY = "CoordonneeY";
	}

	public String getTableName() {
		return "DemandesDeTravaux";
	}
}
