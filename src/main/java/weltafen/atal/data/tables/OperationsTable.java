/*
 * Supplies "Operations" and seventeen constants on EntityTable, each string equal to its
 * identifier. The padding before each value is only alignment and is not part of the string.
 */
package weltafen.atal.data.tables;

public class OperationsTable extends EntityTable {

  public final String Id2              = "Id2";
  public final String CodeAm           = "CodeAm";
  public final String Description      = "Description";
  public final String Art              = "Art";
  public final String ArtId            = "ArtId";
  public final String Dest             = "Dest";
  public final String MagasinId        = "MagasinId";
  public final String MagasinierId     = "MagasinierId";
  /**
   * NumInv is the same string that PreparationHOMTable declares.
   */
  public final String NumInv           = "NumInv";
  public final String Qte              = "Qte";
  public final String QteCassee        = "QteCassee";
  public final String QtePerdue        = "QtePerdue";
  public final String Retirant         = "Retirant";
  public final String TypeOperation    = "TypeOperation";
  /**
   * ArtDescription is a separate string from both Art and Description; none of the three is built
   * from the others.
   */
  public final String ArtDescription   = "ArtDescription";
  public final String NumeroColis      = "NumeroColis";
  public final String Id3              = "Id3";
  
  @Override
  public String getTableName() {
    return "Operations";
  }
}
