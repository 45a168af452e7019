/*
 * Operation whose constructor presets typeOperation to SHSER, adding no fields.
 */
package weltafen.atal.data.models.operations;

public class SortieHOMSurService extends Operation {
    public SortieHOMSurService()
    {
        this.typeOperation = TypeOperation.SHSER;
    }
}
