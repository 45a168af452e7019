package weltafen.atal.views;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IScanCodeBar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * Text field with a barcode button at its end. The button asks the listener to scan, with the
 * field's id, so the listener knows which field gets the result.
 */
public class ScanCodeBarEditTextView extends EditText {

    private IScanCodeBar listener;

    public ScanCodeBarEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ScanIcons.show(this, ScanIcons.get(context, R.drawable.ic_baseline_qr_code_scanner_white_24));
    }

    public void setListener(IScanCodeBar listener) {
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch on the button does not reach the text, so the keyboard stays closed.
        if (ScanIcons.indexAt(this, event, 1) == 0) {
            if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
                listener.scanCodeBar(getId());
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
