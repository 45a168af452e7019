/*
 * Names the TiersAgent table and its TauxHoraire column as a string constant.
 */
package weltafen.atal.data.tables;

public class TiersAgentTable extends Table {

    public final String TauxHoraire = "TauxHoraire";
    @Override
    public String getTableName() {
        return "TiersAgent";
    }
}
