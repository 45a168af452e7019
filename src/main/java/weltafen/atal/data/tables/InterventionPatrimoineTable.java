/*
 * Supplies "InterventionPatrimoine" and five constants on EntityTable. OrdreDeReparationId and
 * TacheId repeat the strings used in HeuresAgentTable and HeuresVehiculeTable.
 */
package weltafen.atal.data.tables;

public class InterventionPatrimoineTable extends EntityTable {
  
  public final String InterventionId = "InterventionId";
  public final String OrdreDeReparationId = "OrdreDeReparationId";
  public final String TacheId = "TacheId";
  public final String PatrimoineId = "PatrimoineId";
  public final String Ordre = "Ordre";

  @Override
  public String getTableName() {
    return "InterventionPatrimoine";
  }

}
