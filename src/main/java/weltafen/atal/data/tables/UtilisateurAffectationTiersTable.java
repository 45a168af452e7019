/*
 * Shares the TiersId column name; subclasses supply the table name and getRoleId.
 */
package weltafen.atal.data.tables;

public abstract class UtilisateurAffectationTiersTable extends TableBase {

    public final String TiersId = "TiersId";

    public abstract String getRoleId();

}
