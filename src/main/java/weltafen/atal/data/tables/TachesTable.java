/*
 * Names the Taches table and its columns as string constants, on top of what EntityTable provides.
 */
package weltafen.atal.data.tables;

import weltafen.atal.data.annotations.Required;

public class TachesTable extends EntityTable {

    public final String TypeTache = "TypeTache";

    public final String Numero = "Numero";

    public final String ServiceExecutantId = "ServiceExecutantId";

    public final String TypeActiviteId = "TypeActiviteId";

    public final String NatureActiviteId = "NatureActiviteId";

    public final String Objet = "Objet";

    public final String Observations = "Observations";

    public final String Date = "Date";

    /**
     * EtatTravaux is the only column in this class marked with Required; the other eight are plain
     * constants.
     */
    @Required
    public final String EtatTravaux = "EtatTravaux";

    @Override
    public String getTableName() {
        return "Taches";
    }
}
