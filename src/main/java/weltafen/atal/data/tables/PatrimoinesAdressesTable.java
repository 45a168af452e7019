/*
 * Extends TableBase, not Table or EntityTable, and names "PatrimoinesAdresses" with its two
 * constants, PatrimoineId and AdresseId.
 */
package weltafen.atal.data.tables;

public class PatrimoinesAdressesTable extends TableBase {
  
  public final String PatrimoineId = "PatrimoineId";
  public final String AdresseId = "AdresseId";

  @Override
  public String getTableName() {
    return "PatrimoinesAdresses";
  }

}
