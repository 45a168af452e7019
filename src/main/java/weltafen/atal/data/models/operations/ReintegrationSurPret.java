/*
 * Operation whose constructor presets typeOperation to ENTBP, adding no fields.
 */
package weltafen.atal.data.models.operations;

public class ReintegrationSurPret extends Operation {
    public ReintegrationSurPret()
    {
        this.typeOperation = TypeOperation.ENTBP;
    }
}
