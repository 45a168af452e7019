/*
 * Operation whose constructor presets typeOperation to RLM, adding no fields.
 */
package weltafen.atal.data.models.operations;

public class ReceptionLivraisonMagasin extends Operation {
    public ReceptionLivraisonMagasin()
    {
        this.typeOperation = TypeOperation.RLM;
    }
}
