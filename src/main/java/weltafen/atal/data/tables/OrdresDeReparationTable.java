/*
 * Supplies "OrdresDeReparation" and fourteen constants on EntityTable, each string equal to its
 * identifier. Six of them share strings with InterventionsTable, and VehiculeId shares its string
 * with HeuresVehiculeTable.
 */
package weltafen.atal.data.tables;

public class OrdresDeReparationTable extends EntityTable {

  public final String Numero               = "Numero";
  public final String TiersExecutantId     = "TiersExecutantId";
  public final String NatureActiviteId     = "NatureActiviteId";
  public final String Objet                = "Objet";
  public final String Description          = "Description";
  public final String DateProgrammeeDebut  = "DateProgrammeeDebut";
  public final String DateProgrammeeFin    = "DateProgrammeeFin";
  public final String ServiceExecutantId   = "ServiceExecutantId";
  public final String EtatTravaux          = "EtatTravaux";
  /**
   * Compteur is a different string from CompteurControle in InterventionControleTable, so the two
   * are not interchangeable.
   */
  public final String Compteur             = "Compteur";
  public final String DateOR               = "DateOR";
  public final String MaitreDOeuvreId      = "MaitreDOeuvreId";
  public final String VehiculeId           = "VehiculeId";
  public final String PrioriteId           = "PrioriteId";

  @Override
  public String getTableName() {
    return "OrdresDeReparation";
  }

}
