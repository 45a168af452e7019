/*
 * Names the TypesHeure table and its Libelle column as string constants.
 */
package weltafen.atal.data.tables;

public class TypesHeureTable extends Table {

    public final String Libelle = "Libelle";

    @Override
    public String getTableName() {
        return "TypesHeure";
    }
}
