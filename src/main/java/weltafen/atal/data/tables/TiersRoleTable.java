/*
 * Names the table holding TiersId and RoleId pairs; getTableName returns TiersRoleAffectation, not
 * the class name.
 */
package weltafen.atal.data.tables;

public class TiersRoleTable extends Table {

    public final String TiersId = "TiersId";

    public final String RoleId = "RoleId";

    @Override
    public String getTableName() {
        return "TiersRoleAffectation";
    }
}
