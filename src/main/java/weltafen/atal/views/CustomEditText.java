/*
 * EditText subclass that adds only a single-context constructor.
 */
package weltafen.atal.views;

import android.content.Context;
import android.widget.EditText;

public class CustomEditText extends EditText {
    public CustomEditText(Context context) {
        super(context);
    }
}
