/*
 * Operation whose constructor presets typeOperation to RTCT, adding no fields.
 */
package weltafen.atal.data.models.operations;

public class ControleSansReintegrationHOM extends Operation {
    public ControleSansReintegrationHOM()
    {
        this.typeOperation = TypeOperation.RTCT;
    }
}
