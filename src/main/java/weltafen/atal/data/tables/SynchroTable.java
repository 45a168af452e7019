/*
 * Names the Synchro table and its two columns, Identifiant and DateDerniereSynchronisation, as
 * string constants.
 */
package weltafen.atal.data.tables;

public class SynchroTable extends EntityTable {

    public final String DateDerniereSynchronisation = "DateDerniereSynchronisation";

    public final String Identifiant = "Identifiant";

    @Override
    public String getTableName() {
        return "Synchro";
    }
}
