/*
 * Names the table holding Libelle and TauxFrais; getTableName returns the singular TypeFrais.
 */
package weltafen.atal.data.tables;

public class TypesFraisTable extends Table {

    public final String Libelle = "Libelle";

    public final String TauxFrais = "TauxFrais";

    @Override
    public String getTableName() {
        return "TypeFrais";
    }
}
