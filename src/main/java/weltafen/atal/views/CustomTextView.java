/*
 * TextView subclass that adds only a single-context constructor.
 */
package weltafen.atal.views;

import android.content.Context;
import android.widget.TextView;

public class CustomTextView extends TextView {
    public CustomTextView(Context context) {
        super(context);
    }
}
