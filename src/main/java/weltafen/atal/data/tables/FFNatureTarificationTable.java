/*
 * Supplies the table name "FFNatureTarification" and three name constants, each string identical
 * to its field name and read through an instance.
 */
package weltafen.atal.data.tables;

public class FFNatureTarificationTable extends Table {
  
  public final String TypeTarificationCaracteristiqueListeId = "TypeTarificationCaracteristiqueListeId";
  public final String Libelle = "Libelle";
  public final String Valide = "Valide";
  
  @Override
  public String getTableName() {
    return "FFNatureTarification";
  }

}
