/*
 * Operation whose constructor presets typeOperation to STA, adding no fields.
 */
package weltafen.atal.data.models.operations;

public class SortieSurTache extends Operation {
    public SortieSurTache()
    {
        this.typeOperation = TypeOperation.STA;
    }
}
