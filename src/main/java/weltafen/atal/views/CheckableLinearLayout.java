/*
 * Vertical LinearLayout that works as a Checkable row by keeping its checked state in a
 * CheckedTextView found among its descendants after inflation. Without one it reports unchecked
 * and ignores setChecked and toggle. Each change refreshes the drawable state, so the selector
 * background set in the constructor can show the checked look.
 */
package weltafen.atal.views;

import weltafen.atal.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout
        implements Checkable {

    private static final int[] CheckedStateSet = {android.R.attr.state_checked};

    private CheckedTextView _checkbox;

    public CheckableLinearLayout(Context context, AttributeSet attr) {
        super(context, attr);

        setBackgroundResource(R.drawable.list_selector_background);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only once inflation finishes, so the search runs here and not in the
        // constructor.
        findCheckableChildren(this);
    }

    /**
     * Returns true only when v itself is a CheckedTextView, which stops just the loop of its
     * direct parent; a group always returns false, so a match in a later child of an outer group
     * replaces one found deeper.
     */
    private boolean findCheckableChildren(View v) {

        if (v instanceof CheckedTextView) {
            _checkbox = (CheckedTextView) v;
            return true;
        } else if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;

            for (int i = 0, cc = group.getChildCount(); i < cc; i++) {
                if (findCheckableChildren(group.getChildAt(i))) {
                    break;
                }
            }
        }

        return false;
    }



    @Override
    public boolean isChecked() {
        return _checkbox != null && _checkbox.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
       if (_checkbox != null) {
           _checkbox.setChecked(checked);
           refreshDrawableState();
       }
    }

    @Override
    public void toggle() {
        if (_checkbox != null) {
            _checkbox.toggle();
            refreshDrawableState();
        }
    }

    @Override
    public boolean performClick() {
        // Toggles first so click listeners already see the new state.
        toggle();
        return super.performClick();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for the merged state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (isChecked()) {
            mergeDrawableStates(drawableState, CheckedStateSet);
        }

        return drawableState;
    }
}
