/*
 * Abstract base that repeats all five column names of ValeurCaracteristiqueReleveTable, with the
 * same strings, and adds PatrimoineId and CaracteristiqueId.
 */
package weltafen.atal.data.tables;

public abstract class ValeurCaracteristiqueTable extends EntityTable {

    public final String PatrimoineId = "PatrimoineId";

    public final String CaracteristiqueId = "CaracteristiqueId";

    public final String CaracteristiqueListeId = "CaracteristiqueListeId";

    public final String ValeurNumerique = "ValeurNumerique";

    public final String ValeurDate = "ValeurDate";

    public final String ValeurTexte = "ValeurTexte";

    public final String DateReleve = "DateReleve";
}
