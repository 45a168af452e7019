/*
 * Operation whose constructor presets typeOperation to BSF, adding no fields.
 */
package weltafen.atal.data.models.operations;

public class SortieSurDF extends Operation {
    public SortieSurDF()
    {
        this.typeOperation = TypeOperation.BSF;
    }
}
