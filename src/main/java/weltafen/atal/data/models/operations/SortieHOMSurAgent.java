/*
 * Operation whose constructor presets typeOperation to SHAGT, adding no fields.
 */
package weltafen.atal.data.models.operations;

public class SortieHOMSurAgent extends Operation {
    public SortieHOMSurAgent()
    {
        this.typeOperation = TypeOperation.SHAGT;
    }
}
