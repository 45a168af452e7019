/*
 * Form presenter for a single Patrimoine entity that can also generate a barcode.
 */
package weltafen.atal.contracts.presenters;

import weltafen.atal.data.models.Patrimoine;

public interface IPatrimoinePresenter extends IFormPresenter {

    Patrimoine getEntity();

    void generateCodeBarre();
}
