/*
 * Operation whose constructor presets typeOperation to SHVEH, adding no fields.
 */
package weltafen.atal.data.models.operations;

public class SortieHOMSurVehicule extends Operation {
    public SortieHOMSurVehicule()
    {
        this.typeOperation = TypeOperation.SHVEH;
    }
}
