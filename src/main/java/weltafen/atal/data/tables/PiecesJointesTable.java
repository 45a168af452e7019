/*
 * An EntityTable for "PiecesJointes" with three constants, each string equal to its field name.
 */
package weltafen.atal.data.tables;

public class PiecesJointesTable extends EntityTable {
  
  public final String Libelle = "Libelle";
  public final String MimeType = "MimeType";
  public final String NomDuFichier = "NomDuFichier";

  @Override
  public String getTableName() {
    return "PiecesJointes";
  }

}
