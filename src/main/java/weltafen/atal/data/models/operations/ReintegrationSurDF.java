/*
 * Operation whose constructor presets typeOperation to ENTDF, adding no fields.
 */
package weltafen.atal.data.models.operations;

public class ReintegrationSurDF extends Operation {
    public ReintegrationSurDF()
    {
        this.typeOperation = TypeOperation.ENTDF;
    }
}
