/*
 * Operation whose constructor presets typeOperation to SDFR, adding no fields.
 */
package weltafen.atal.data.models.operations;

public class SortieSurDFRapide extends Operation {
    public SortieSurDFRapide()
    {
        this.typeOperation = TypeOperation.SDFR;
    }
}
