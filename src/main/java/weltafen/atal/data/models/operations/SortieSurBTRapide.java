/*
 * Operation whose constructor presets typeOperation to SBTR, adding no fields.
 */
package weltafen.atal.data.models.operations;

public class SortieSurBTRapide extends Operation {
    public SortieSurBTRapide()
    {
        this.typeOperation = TypeOperation.SBTR;
    }
}
