/*
 * Supplies "FFVentilConso" and four constants on top of EntityTable. FFReleveId and
 * FFConsommationTypeId are the FFReleve and FFConsommationType table names with Id appended.
 */
package weltafen.atal.data.tables;

public class FFVentilConsoTable extends EntityTable {
  
  public final String FFReleveId = "FFReleveId";
  public final String FFConsommationTypeId = "FFConsommationTypeId";
  public final String LibelleTypeConso = "LibelleTypeConso";
  public final String IndexFin = "IndexFin";

  @Override
  public String getTableName() {
    return "FFVentilConso";
  }

}
