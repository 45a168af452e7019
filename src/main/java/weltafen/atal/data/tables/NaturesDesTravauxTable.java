/*
 * An EntityTable for "NaturesDesTravaux" that adds only the Libelle constant.
 */
package weltafen.atal.data.tables;

public class NaturesDesTravauxTable extends EntityTable {
  
  public final String Libelle = "Libelle";

  @Override
  public String getTableName() {
    return "NaturesDesTravaux";
  }

}
