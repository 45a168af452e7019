/*
 * Names the TauxDeTVA table and its single Taux column, with the key column from the inherited Id.
 */
package weltafen.atal.data.tables;

public class TauxDeTVATable extends Table {

    public final String Taux = "Taux";

    @Override
    public String getTableName() {
        return "TauxDeTVA";
    }
}
