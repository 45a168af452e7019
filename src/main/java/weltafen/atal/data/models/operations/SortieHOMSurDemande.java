/*
 * Operation whose constructor presets typeOperation to SHDEM, adding no fields.
 */
package weltafen.atal.data.models.operations;

public class SortieHOMSurDemande extends Operation {
    public SortieHOMSurDemande()
    {
        this.typeOperation = TypeOperation.SHDEM;
    }
}
