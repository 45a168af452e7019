/*
 * Operation whose constructor presets typeOperation to MAR, adding no fields.
 */
package weltafen.atal.data.models.operations;

public class MiseAuRebut extends Operation {
    public MiseAuRebut()
    {
        this.typeOperation = TypeOperation.MAR;
    }
}
