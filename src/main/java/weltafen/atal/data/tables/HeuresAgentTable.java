/*
 * Extends EntityTable with sixteen name constants for the "HeuresAgent" table. Each string equals
 * its field name. The padding only lines up the values and is not part of any string. Six of these
 * strings are also declared in HeuresVehiculeTable: DateRealisation, NbHeures, Facturable,
 * BonDeTravauxId, OrdreDeReparationId and TacheId.
 */
package weltafen.atal.data.tables;

public class HeuresAgentTable extends EntityTable {

  public final String AgentId                             = "AgentId";
  public final String HeureSupplementaireId               = "HeureSupplementaireId";
  public final String DateRealisation                     = "DateRealisation";
  public final String NbHeures                            = "NbHeures";
  public final String TauxHoraire                         = "TauxHoraire";
  public final String TauxHeuresSupplementaires           = "TauxHeuresSupplementaires";
  public final String Facturable                          = "Facturable";
  /**
   * BonDeTravauxId, OrdreDeReparationId and TacheId carry the same strings as in
   * HeuresVehiculeTable. OrdreDeReparationId and TacheId also match InterventionPatrimoineTable,
   * so changing one of these strings here leaves the others untouched.
   */
  public final String BonDeTravauxId                      = "BonDeTravauxId";
  public final String OrdreDeReparationId                 = "OrdreDeReparationId";
  public final String TacheId                             = "TacheId";
  public final String Libelle                             = "Libelle";
  public final String TypeActiviteId                      = "TypeActiviteId";
  public final String TypeHeureId                         = "TypeHeureId";
  public final String TypeFraisId                         = "TypeFraisId";
  public final String NbFrais                             = "NbFrais";
  public final String TauxFrais                           = "TauxFrais";

  @Override
  public String getTableName() {
    return "HeuresAgent";
  }

}
