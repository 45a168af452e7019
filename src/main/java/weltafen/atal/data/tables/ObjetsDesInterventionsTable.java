/*
 * An EntityTable for "ObjetsDesInterventions" that adds only the Libelle constant.
 */
package weltafen.atal.data.tables;

public class ObjetsDesInterventionsTable extends EntityTable {
  
  public final String Libelle = "Libelle";

  @Override
  public String getTableName() {
    return "ObjetsDesInterventions";
  }

}
