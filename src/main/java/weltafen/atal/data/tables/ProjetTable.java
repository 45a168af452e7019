/*
 * Names the Projet table and its Libelle, Numero and EtatTravaux columns; the key column name
 * comes from the inherited Id.
 */
package weltafen.atal.data.tables;

public class ProjetTable extends Table {

    public final String Libelle = "Libelle";

    public final String Numero = "Numero";

    public final String EtatTravaux = "EtatTravaux";

    @Override
    public String getTableName() {
        return "Projet";
    }
}
