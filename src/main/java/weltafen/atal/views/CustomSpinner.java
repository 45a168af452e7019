/*
 * Spinner subclass that adds only a single-context constructor.
 */
package weltafen.atal.views;

import android.content.Context;
import android.widget.Spinner;

public class CustomSpinner extends Spinner {
    public CustomSpinner(Context context) {
        super(context);
    }
}
