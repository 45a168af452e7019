/*
 * Extends EntityTable with fifteen name constants for "HeuresVehicule", each string equal to its
 * identifier. Six of them, DateRealisation, NbHeures, Facturable, BonDeTravauxId, TacheId and
 * OrdreDeReparationId, hold the same strings as in HeuresAgentTable. The padding before each value
 * is only alignment.
 */
package weltafen.atal.data.tables;

public class HeuresVehiculeTable extends EntityTable {

  /**
   * VehiculeId is the same string that OrdresDeReparationTable declares.
   */
  public final String VehiculeId                    = "VehiculeId";
  public final String DateRealisation               = "DateRealisation";
  public final String NbHeures                      = "NbHeures";
  public final String NbKm                          = "NbKm";
  public final String NbKmSupplementaires           = "NbKmSupplementaires";
  public final String NbForfaits                    = "NbForfaits";
  public final String CoutHoraire                   = "CoutHoraire";
  public final String CoutKmNormal                  = "CoutKmNormal";
  public final String CoutKmSupplementaire          = "CoutKmSupplementaire";
  public final String CoutForfaitaire               = "CoutForfaitaire";
  public final String TypeCoutUtilisationVehicule   = "TypeCoutUtilisationVehicule";
  public final String Facturable                    = "Facturable";
  public final String BonDeTravauxId                = "BonDeTravauxId";
  public final String TacheId                       = "TacheId";
  public final String OrdreDeReparationId           = "OrdreDeReparationId";

  @Override
  public String getTableName() {
    return "HeuresVehicule";
  }

}
