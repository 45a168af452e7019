/*
 * Operation whose constructor presets typeOperation to SEQ, adding no fields.
 */
package weltafen.atal.data.models.operations;

public class SortieSurEquipement extends Operation {
    public SortieSurEquipement()
    {
        this.typeOperation = TypeOperation.SEQ;
    }
}
