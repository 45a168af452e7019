/*
 * Form presenter that also exposes a barcode as a String.
 */
package weltafen.atal.contracts.presenters;

public interface IBarcodeScannerPresenter extends IFormPresenter {
    String getBarcode();
}
