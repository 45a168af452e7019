/*
 * Operation whose constructor presets typeOperation to SSER, adding no fields.
 */
package weltafen.atal.data.models.operations;

public class SortieSurService extends Operation {
    public SortieSurService()
    {
        this.typeOperation = TypeOperation.SSER;
    }
}
