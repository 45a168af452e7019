/*
 * Names the table pairing TiersId with TypeActiviteId, stored under the name TiersTypeActivite.
 */
package weltafen.atal.data.tables;

public class TiersTypeActiviteTable extends Table {

    public final String TiersId = "TiersId";

    public final String TypeActiviteId = "TypeActiviteId";

    @Override
    public String getTableName() {
        return "TiersTypeActivite";
    }
}
