/*
 * Starts a barcode scan identified by the caller's request code.
 */
package weltafen.atal.contracts.views;

public interface IScanCodeBar {
    void scanCodeBar(int requestCode);
}
