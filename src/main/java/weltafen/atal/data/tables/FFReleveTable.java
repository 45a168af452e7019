/*
 * Extends EntityTable rather than Table, adds five name constants to whatever EntityTable
 * declares, and reports "FFReleve" as its table name.
 */
package weltafen.atal.data.tables;

public class FFReleveTable extends EntityTable {
  
  public final String Numero = "Numero";
  public final String PDCPatrimoineId = "PDCPatrimoineId";
  public final String DateReleve = "DateReleve";
  public final String Contact = "Contact";
  public final String Observations = "Observations";
  
  @Override
  public String getTableName() {
    return "FFReleve";
  }

}
