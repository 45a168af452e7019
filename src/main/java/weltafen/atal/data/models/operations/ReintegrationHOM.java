/*
 * Operation whose constructor presets typeOperation to RHOM, adding no fields.
 */
package weltafen.atal.data.models.operations;

public class ReintegrationHOM extends Operation {

    public ReintegrationHOM()
    {
        this.typeOperation = TypeOperation.RHOM;
    }

}
