/*
 * Names the "Livreurs" table and four constants, each string identical to its field name.
 */
package weltafen.atal.data.tables;

public class LivreursTable extends Table {

  public final String Login    = "Login";
  public final String Password = "Password";
  public final String Name     = "Name";
  public final String Number   = "Number";
  
  @Override
  public String getTableName() {
    return "Livreurs";
  }
}
