/*
 * Operation whose constructor presets typeOperation to PCS, adding no fields.
 */
package weltafen.atal.data.models.operations;

public class PreparationDeCommande extends Operation {
    public PreparationDeCommande()
    {
        this.typeOperation = TypeOperation.PCS;
    }

}
