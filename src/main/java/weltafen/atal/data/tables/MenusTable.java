/*
 * Declares the table "Menus" and no name constants of its own, beyond any that its base class
 * Table holds.
 */
package weltafen.atal.data.tables;

public class MenusTable extends Table {

  @Override
  public String getTableName() {
    return "Menus";
  }
}
