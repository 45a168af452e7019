/*
 * Operation whose constructor presets typeOperation to SBT, adding no fields.
 */
package weltafen.atal.data.models.operations;

public class SortieSurBT extends Operation {
    public SortieSurBT()
    {
        this.typeOperation = TypeOperation.SBT;
    }
}
