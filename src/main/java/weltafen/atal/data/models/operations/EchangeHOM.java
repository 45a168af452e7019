/*
 * Operation whose constructor presets typeOperation to EHOM, adding no fields.
 */
package weltafen.atal.data.models.operations;

public class EchangeHOM extends Operation {
    public EchangeHOM()
    {
        this.typeOperation = TypeOperation.EHOM;
    }
}
