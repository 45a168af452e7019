/*
 * ImageButton subclass that adds only a single-context constructor.
 */
package weltafen.atal.views;

import android.content.Context;
import android.widget.ImageButton;

public class CustomImageButton extends ImageButton {
    public CustomImageButton(Context context) {
        super(context);
    }
}
