package weltafen.atal.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * Group of buttons (RadioButton) of which at most one is checked, like the android RadioGroup.
 * Its listener is told of every button whose state changes, with the button itself: checking one
 * button calls it for that button (true) and for the one it unchecks (false).
 * Only the direct children are handled.
 */
public class RadioGroup extends LinearLayout {

    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

    private final CompoundButton.OnCheckedChangeListener childListener = (button, isChecked) -> {
        if (isChecked) {
            uncheckOthers(button);
        }
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(button, isChecked);
        }
    };

    public RadioGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public RadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical unless the layout says otherwise, as for the android RadioGroup.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "orientation") == null) {
            setOrientation(VERTICAL);
        }
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof CompoundButton) {
            CompoundButton button = (CompoundButton) child;
            button.setOnCheckedChangeListener(childListener);
            // A button checked in the layout wins over those added before it.
            if (button.isChecked()) {
                uncheckOthers(button);
            }
        }
    }

    private void uncheckOthers(CompoundButton checked) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != checked && child instanceof CompoundButton && ((CompoundButton) child).isChecked()) {
                ((CompoundButton) child).setChecked(false);
            }
        }
    }
}
