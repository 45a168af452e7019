/*
 * Names the Vehicules table and its Utilitaire, ORV, Affecte and Compteur columns as string
 * constants.
 */
package weltafen.atal.data.tables;

public class VehiculesTable extends Table {

    public final String Utilitaire = "Utilitaire";

    public final String ORV = "ORV";

    public final String Affecte = "Affecte";

    public final String Compteur = "Compteur";

    @Override
    public String getTableName() {
        return "Vehicules";
    }
}
