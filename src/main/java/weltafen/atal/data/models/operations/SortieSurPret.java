/*
 * Operation whose constructor presets typeOperation to SBPR, adding no fields.
 */
package weltafen.atal.data.models.operations;

public class SortieSurPret extends Operation {
    public SortieSurPret()
    {
        this.typeOperation = TypeOperation.SBPR;
    }
}
