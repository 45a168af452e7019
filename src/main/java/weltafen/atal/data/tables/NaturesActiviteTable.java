/*
 * Extends EntityTable with three constants. Its table name "NaturesDActivite" differs from the
 * class name, so only the returned string identifies the table.
 */
package weltafen.atal.data.tables;

public class NaturesActiviteTable extends EntityTable {
  
  public final String LibelleComplet = "LibelleComplet";
  public final String Archive = "Archive";
  public final String Autorise = "Autorise";
  
  @Override
  public String getTableName() {
    return "NaturesDActivite";
  }

}
