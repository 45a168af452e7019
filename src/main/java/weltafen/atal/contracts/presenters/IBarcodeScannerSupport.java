/*
 * Form presenter that can start a barcode scanner activity; that call declares checked reflection
 * exceptions.
 */
package weltafen.atal.contracts.presenters;

import java.lang.reflect.InvocationTargetException;

public interface IBarcodeScannerSupport extends IFormPresenter {
    void startBarcodeScannerActivity() throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException;
}
