/*
 * An EntityTable for "NaturesPatrimoine". TypePatrimoine and LibelleComplet repeat strings used in
 * PatrimoinesTable and NaturesActiviteTable.
 */
package weltafen.atal.data.tables;

public class NaturesPatrimoineTable extends EntityTable {
  
  public final String TypePatrimoine = "TypePatrimoine";
  public final String LibelleComplet = "LibelleComplet";
  
  @Override
  public String getTableName() {
    return "NaturesPatrimoine";
  }

}
