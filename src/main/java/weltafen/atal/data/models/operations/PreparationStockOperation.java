/*
 * Operation preset to PST by its constructor that also holds a PreparationStock in a NotMapped
 * field.
 */
package weltafen.atal.data.models.operations;

import weltafen.atal.data.annotations.NotMapped;

public class PreparationStockOperation extends Operation {
    @NotMapped
    public PreparationStock preparationStockBase;

    public PreparationStockOperation()
    {
        this.typeOperation = TypeOperation.PST;
    }
}
