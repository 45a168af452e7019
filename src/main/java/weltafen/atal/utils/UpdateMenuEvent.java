/*
 * Carries an Android Menu in a final field that is set once, at construction.
 */
package weltafen.atal.utils;

import android.view.Menu;

public class UpdateMenuEvent {
    public final Menu menu;

    public UpdateMenuEvent(Menu menu) {
        this.menu = menu;
    }
}
