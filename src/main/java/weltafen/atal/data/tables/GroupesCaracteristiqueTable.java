/*
 * Names the "GroupesCaracteristique" table and three constants, each string equal to its field
 * name.
 */
package weltafen.atal.data.tables;

public class GroupesCaracteristiqueTable extends Table {
  
  public final String CategorieId = "CategorieId";
  public final String Libelle = "Libelle";
  public final String Ordre = "Ordre";

  @Override
  public String getTableName() {
    return "GroupesCaracteristique";
  }

}
