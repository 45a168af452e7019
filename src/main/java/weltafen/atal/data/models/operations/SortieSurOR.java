/*
 * Operation whose constructor presets typeOperation to SOR, adding no fields.
 */
package weltafen.atal.data.models.operations;

public class SortieSurOR extends Operation {
    public SortieSurOR()
    {
        this.typeOperation = TypeOperation.SOR;
    }
}
