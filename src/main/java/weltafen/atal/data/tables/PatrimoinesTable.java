/*
 * Supplies "Patrimoines" and fifteen constants on EntityTable, each string equal to its
 * identifier. Four of them carry a @MaxLength value: 50 on the three NumeroPatrimoine names and 20
 * on CodeAnalytique.
 */
package weltafen.atal.data.tables;

import weltafen.atal.data.annotations.MaxLength;

public class PatrimoinesTable extends EntityTable {

  public final String Text                  = "Text";
  public final String Libelle               = "Libelle";
  public final String TypePatrimoine        = "TypePatrimoine";
  public final String CompleteText          = "CompleteText";
  public final String PatrimoinePereId      = "PatrimoinePereId";
  @MaxLength(50)
  public final String NumeroPatrimoine1     = "NumeroPatrimoine1";
  @MaxLength(50)
  public final String NumeroPatrimoine2     = "NumeroPatrimoine2";
  @MaxLength(50)
  public final String NumeroPatrimoine3     = "NumeroPatrimoine3";
  @MaxLength(20)
  public final String CodeAnalytique        = "CodeAnalytique";
  /**
   * Autorise is also declared, with the same string, in NaturesActiviteTable.
   */
  public final String Autorise              = "Autorise";
  public final String Affiche               = "Affiche";
  public final String ArchiveMobile         = "ArchiveMobile";
  public final String EtatPatrimoineId      = "EtatPatrimoineId";
  public final String NaturePatrimoineId    = "NaturePatrimoineId";
  public final String TiersId               = "TiersId";

  @Override
  public String getTableName() {
    return "Patrimoines";
  }

}
