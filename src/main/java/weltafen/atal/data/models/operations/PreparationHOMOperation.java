/*
 * Operation preset to PHOM by its constructor that also holds a PreparationHOM in a NotMapped
 * field.
 */
package weltafen.atal.data.models.operations;

import weltafen.atal.data.annotations.NotMapped;
import weltafen.atal.data.models.PreparationHOM;

public class PreparationHOMOperation extends Operation {
    @NotMapped
    public PreparationHOM preparationHOMBase;

    public PreparationHOMOperation()
    {
        this.typeOperation = TypeOperation.PHOM;
    }
}
