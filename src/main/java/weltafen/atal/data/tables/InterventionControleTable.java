/*
 * Supplies "InterventionControle" and seven constants on EntityTable. InterventionPatrimoineId is
 * the InterventionPatrimoine table name with Id appended.
 */
package weltafen.atal.data.tables;

public class InterventionControleTable extends EntityTable {
  
  public final String InterventionPatrimoineId = "InterventionPatrimoineId";
  public final String Date = "Date";
  public final String EtatControleId = "EtatControleId";
  /**
   * Commentaires is the same string as in InterventionControlePointsAVerifierTable.
   * CompteurControle below is distinct from the Compteur name in OrdresDeReparationTable.
   */
  public final String Commentaires = "Commentaires";
  public final String CompteurControle = "CompteurControle";
  public final String ControleId = "ControleId";
  public final String NumeroBon = "NumeroBon";

  @Override
  public String getTableName() {
    return "InterventionControle";
  }

}
