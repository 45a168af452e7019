/*
 * AppCompatCheckBox subclass whose three constructors only pass their arguments to the superclass,
 * so it behaves exactly like an AppCompatCheckBox and can be named in layouts.
 */
package weltafen.atal.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public class CheckedButtonReverse extends AppCompatCheckBox {
    public CheckedButtonReverse(Context context) {
        super(context);
    }

    public CheckedButtonReverse(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckedButtonReverse(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
