/*
 * Operation whose constructor presets typeOperation to SVEH, adding no fields.
 */
package weltafen.atal.data.models.operations;

public class SortieSurVehicule extends Operation {
    public SortieSurVehicule()
    {
        this.typeOperation = TypeOperation.SVEH;
    }
}
