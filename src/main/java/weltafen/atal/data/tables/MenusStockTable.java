/*
 * Names "MenusStock" and four constants. Three of them have one-letter field names that hold
 * longer strings.
 */
package weltafen.atal.data.tables;

public class MenusStockTable extends Table {
  
  public final String Enabled = "Enabled";
  /**
   * Here the value differs from the field name: H holds "Habillement", O holds "Outillage" and M
   * holds "Materiel".
   */
  public final String H = "Habillement";
  public final String O = "Outillage";
  public final String M = "Materiel";

  @Override
  public String getTableName() {
    return "MenusStock";
  }

}
