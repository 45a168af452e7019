/*
 * Names "ModelesControle" and eight constants, of which only Libelle is static. NatureActiviteId
 * repeats the string used by InterventionsTable and OrdresDeReparationTable. EtatControleDefautId
 * repeats the one in PointsAVerifierTable.
 */
package weltafen.atal.data.tables;

public class ModelesControleTable extends Table {
  
  public static final String Libelle = "Libelle";
  public final String CategorieEtatsId = "CategorieEtatsId";
  public final String TypeControle = "TypeControle";
  public final String MasqueTypePatrimoine = "MasqueTypePatrimoine";
  public final String MasqueTypeBon = "MasqueTypeBon";
  public final String NatureActiviteId = "NatureActiviteId";
  public final String NbOccurrenceMaxi = "NbOccurrenceMaxi";
  public final String EtatControleDefautId = "EtatControleDefautId";

  @Override
  public String getTableName() {
    return "ModelesControle";
  }

}
