/*
 * Operation whose constructor presets typeOperation to ENTBS, adding no fields.
 */
package weltafen.atal.data.models.operations;

public class ReintegrationSurBS extends Operation {
    public ReintegrationSurBS()
    {
        this.typeOperation = TypeOperation.ENTBS;
    }
}
