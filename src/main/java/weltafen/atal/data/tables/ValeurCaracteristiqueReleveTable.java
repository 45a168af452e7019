/*
 * Abstract base naming the DateReleve and CaracteristiqueListeId columns plus three value columns,
 * one each for numeric, date and text values.
 */
package weltafen.atal.data.tables;

public abstract class ValeurCaracteristiqueReleveTable extends EntityTable {

    public final String DateReleve = "DateReleve";

    public final String CaracteristiqueListeId = "CaracteristiqueListeId";

    public final String ValeurNumerique = "ValeurNumerique";

    public final String ValeurDate = "ValeurDate";

    public final String ValeurTexte = "ValeurTexte";

}
