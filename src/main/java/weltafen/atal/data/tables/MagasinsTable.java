/*
 * Names "Magasins". Libelle is static and Number is not, so only Libelle can be read without an
 * instance.
 */
package weltafen.atal.data.tables;

public class MagasinsTable extends Table {

  public static final String Libelle = "Libelle";
  public final String Number  = "Number";
  
  @Override
  public String getTableName() {
    return "Magasins";
  }
}
