/*
 * Extends PreparationStockTable for "PreparationHOM" and adds NumInv, which OperationsTable also
 * declares.
 */
package weltafen.atal.data.tables;

public class PreparationHOMTable extends PreparationStockTable {

  public final String NumInv = "NumInv";
  
  @Override
  public String getTableName() {
    return "PreparationHOM";
  }
}
