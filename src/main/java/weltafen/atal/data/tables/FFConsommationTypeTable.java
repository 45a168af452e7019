/*
 * Supplies the table name "FFConsommationType" and five name constants, each string identical to
 * its field name; they are instance fields, so callers need an object to read them.
 */
package weltafen.atal.data.tables;

public class FFConsommationTypeTable extends Table {
  
  public final String FFNatureTarificationId = "FFNatureTarificationId";
  public final String Libelle = "Libelle";
  public final String UniteDeConsommation = "UniteDeConsommation";
  public final String Ordre = "Ordre";
  public final String Valide = "Valide";
  
  @Override
  public String getTableName() {
    return "FFConsommationType";
  }

}
