/*
 * Operation whose constructor presets typeOperation to INVV, adding no fields.
 */
package weltafen.atal.data.models.operations;

public class InventaireVehicule extends Operation {
    public InventaireVehicule()
    {
        this.typeOperation = TypeOperation.INVV;
    }
}
