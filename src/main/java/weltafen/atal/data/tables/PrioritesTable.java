/*
 * Names the Priorites table and four of its columns as string constants, on top of what
 * EntityTable provides.
 */
package weltafen.atal.data.tables;

public class PrioritesTable extends EntityTable {

    public final String Libelle = "Libelle";

    public final String TypePriorite = "TypePriorite";

    public final String Description = "Description";

    public final String Couleur = "Couleur";

    @Override
    public String getTableName() {
        return "Priorites";
    }
}
