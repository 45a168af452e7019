/*
 * CheckBox subclass that adds only a single-context constructor.
 */
package weltafen.atal.views;

import android.content.Context;
import android.widget.CheckBox;

public class CustomCheckBox extends CheckBox {
    public CustomCheckBox(Context context) {
        super(context);
    }
}
