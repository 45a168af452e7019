/*
 * Abstract base adding the CaracteristiqueListeId column name to EntityTable for its subclasses.
 */
package weltafen.atal.data.tables;

public abstract class ValeurCaractListeTable extends EntityTable {

    public final String CaracteristiqueListeId = "CaracteristiqueListeId";
}
