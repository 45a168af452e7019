/*
 * Names "Parametres" and five constants on Table, each string identical to its field name. AgentId
 * repeats the string declared in HeuresAgentTable.
 */
package weltafen.atal.data.tables;

public class ParametresTable extends Table {

  public final String Synchronise                 = "Synchronise";
  public final String AgentId                     = "AgentId";
  public final String IsBusinessGeographicEnabled = "IsBusinessGeographicEnabled";
  public final String IsAgentMagasinier           = "IsAgentMagasinier";
  public final String NomUtilisateurAtal          = "NomUtilisateurAtal";
  
  @Override
  public String getTableName() {
    return "Parametres";
  }

}
