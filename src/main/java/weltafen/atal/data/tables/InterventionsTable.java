/*
 * Supplies "Interventions" and fourteen constants on EntityTable, each string equal to its
 * identifier. Six of them, Numero, Objet, Description, EtatTravaux, NatureActiviteId and
 * PrioriteId, are declared with the same strings in OrdresDeReparationTable.
 */
package weltafen.atal.data.tables;

public class InterventionsTable extends EntityTable {
  
  public final String Numero = "Numero";
  public final String Objet = "Objet";
  public final String Description = "Description";
  public final String DateDemande = "DateDemande";
  public final String Lieu = "Lieu";
  public final String EtatTravaux = "EtatTravaux";
  public final String NatureActiviteId = "NatureActiviteId";
  public final String TiersDemandeurId = "TiersDemandeurId";  
  public final String CoordonneeX = "CoordonneeX";
  public final String CoordonneeY = "CoordonneeY";
  public final String PrioriteId = "PrioriteId";
  public final String ProjetId = "ProjetId";
  /**
   * Demandeur is a separate string from TiersDemandeurId above, and the two names exist side by
   * side.
   */
  public final String Demandeur = "Demandeur";
  public final String TiersGestionnaireId = "TiersGestionnaireId";

  @Override
  public String getTableName() {
    return "Interventions";
  }

}
