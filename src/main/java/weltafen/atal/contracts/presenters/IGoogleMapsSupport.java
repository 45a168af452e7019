/*
 * Form presenter that can start a Google Maps activity; that call declares checked reflection
 * exceptions.
 */
package weltafen.atal.contracts.presenters;

import java.lang.reflect.InvocationTargetException;

public interface IGoogleMapsSupport extends IFormPresenter {
    void startGoogleMapsActivity() throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException;
}
