/*
 * Operation preset to INVM by its constructor, also carrying a service Tiers marked NotMapped.
 */
package weltafen.atal.data.models.operations;

import weltafen.atal.data.annotations.NotMapped;
import weltafen.atal.data.models.Tiers;

public class InventaireMobilier extends Operation {
    public InventaireMobilier()
    {
        this.typeOperation = TypeOperation.INVM;
    }

    @NotMapped
    public Tiers service;
}
