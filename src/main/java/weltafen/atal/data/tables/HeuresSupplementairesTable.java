/*
 * Names "HeuresSupplementaires" and its two constants, Taux and Libelle, each as an identical
 * string.
 */
package weltafen.atal.data.tables;

public class HeuresSupplementairesTable extends Table {
  
  public final String Taux = "Taux";
  public final String Libelle = "Libelle";

  @Override
  public String getTableName() {
    return "HeuresSupplementaires";
  }

}
