/*
 * Operation whose constructor presets typeOperation to ENTBT, adding no fields.
 */
package weltafen.atal.data.models.operations;

public class ReintegrationSurBT extends Operation {
    public ReintegrationSurBT()
    {
        this.typeOperation = TypeOperation.ENTBT;
    }
}
