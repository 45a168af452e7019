/*
 * Operation whose constructor presets typeOperation to RCCT, adding no fields.
 */
package weltafen.atal.data.models.operations;

public class ControleAvecReintegrationHOM extends Operation {
    public ControleAvecReintegrationHOM()
    {
        this.typeOperation = TypeOperation.RCCT;
    }
}
