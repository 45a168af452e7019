/*
 * Operation whose constructor presets typeOperation to ENTST, adding no fields.
 */
package weltafen.atal.data.models.operations;

public class EntreeSurStock extends Operation {
    public EntreeSurStock()
    {
        this.typeOperation = TypeOperation.ENTST;
    }
}
