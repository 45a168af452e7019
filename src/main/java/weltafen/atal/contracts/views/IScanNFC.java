/*
 * Starts an NFC scan identified by the caller's request code.
 */
package weltafen.atal.contracts.views;

public interface IScanNFC {
    void scanNFC(int requestCode);
}
