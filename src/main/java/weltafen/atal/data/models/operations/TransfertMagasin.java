/*
 * Operation whose constructor presets typeOperation to TRM, adding no fields.
 */
package weltafen.atal.data.models.operations;

public class TransfertMagasin extends Operation {
    public TransfertMagasin()
    {
        this.typeOperation = TypeOperation.TRM;
    }
}
