/*
 * Operation whose constructor presets typeOperation to INV, adding no fields.
 */
package weltafen.atal.data.models.operations;

public class InventaireMagasin extends Operation {
    public InventaireMagasin()
    {
        this.typeOperation = TypeOperation.INV;
    }
}
