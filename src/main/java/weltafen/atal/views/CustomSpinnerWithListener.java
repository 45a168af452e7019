/*
 * Spinner that tells an ISpinner listener when its window regains focus after the spinner was
 * clicked. performClick sets a flag, and onWindowFocusChanged calls spinnerClosed on each gain of
 * focus while that flag is set and a listener is registered. The flag stays set until resetSpinner
 * clears it.
 */
package weltafen.atal.views;

import weltafen.atal.contracts.views.ISpinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class CustomSpinnerWithListener extends Spinner {

    private ISpinner iSpinner = null;
    private boolean isPerformClick = false;

    public CustomSpinnerWithListener(Context context) {
        super(context);
    }

    public CustomSpinnerWithListener(Context context, int mode) {
        super(context, mode);
    }

    public CustomSpinnerWithListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSpinnerWithListener(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomSpinnerWithListener(Context context, AttributeSet attrs, int defStyle, int mode) {
        super(context, attrs, defStyle, mode);
    }

    public CustomSpinnerWithListener(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int mode) {
        super(context, attrs, defStyleAttr, defStyleRes, mode);
    }

    public void setClosedListener(ISpinner spinner) {
        iSpinner = spinner;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus && isPerformClick && iSpinner != null) {
            iSpinner.spinnerClosed();
        }
    }

    @Override
    public boolean performClick() {
        isPerformClick = true;
        return super.performClick();
    }

    /**
     * Without this call, every later return of window focus also reports the spinner as closed.
     */
    public void resetSpinner(){
        isPerformClick = false;
    }
}
