/*
 * Names the table holding LibelleComplet, ParcAuto and UniteTravaux; getTableName returns
 * TypesDActivite, not the class name.
 */
package weltafen.atal.data.tables;

public class TypesActiviteTable extends Table {

    public final String LibelleComplet = "LibelleComplet";

    public final String ParcAuto = "ParcAuto";

    public final String UniteTravaux = "UniteTravaux";

    @Override
    public String getTableName() {
        return "TypesDActivite";
    }
}
