/*
 * An EntityTable for "PatrimoineElementDeclaratif" with two constants. PatrimoineId repeats the
 * string used in InterventionPatrimoineTable and PatrimoinesAdressesTable.
 */
package weltafen.atal.data.tables;

public class PatrimoineElementDeclaratifTable extends EntityTable {

  public final String PatrimoineId = "PatrimoineId";
  public final String ElementDeclaratifId = "ElementDeclaratifId";

  @Override
  public String getTableName() {
    return "PatrimoineElementDeclaratif";
  }

}
