package weltafen.atal.views;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IScanCodeBar;
import weltafen.atal.contracts.views.IScanNFC;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * SpinnerTextView with a barcode button and an NFC button at its end. Each button asks its
 * listener to scan, with the field's id, so the listener knows which field gets the result.
 * The NFC button is shown only on devices with NFC, as the NFC menus are.
 */
public class ScanCBNFCSpinnerTextView extends SpinnerTextView {

    private IScanCodeBar listenerCB;
    private IScanNFC listenerNFC;

    private final Drawable iconCB;
    private final Drawable iconNFC;
    private final boolean hasNFC;
    private boolean showNFC = true;
    private boolean editable = true;
    private int iconCount;

    public ScanCBNFCSpinnerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconCB = ScanIcons.get(context, R.drawable.ic_baseline_qr_code_scanner_white_24);
        iconNFC = ScanIcons.get(context, R.drawable.ic_baseline_nfc_24);
        hasNFC = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC);
        refreshIcons();
    }

    public void setListenerCB(IScanCodeBar listener) {
        listenerCB = listener;
    }

    public void setListenerNFC(IScanNFC listener) {
        listenerNFC = listener;
    }

    public void hideScanNFC() {
        showNFC = false;
        refreshIcons();
    }

    public void showScanNFC() {
        showNFC = true;
        refreshIcons();
    }

    /**
     * A field that is not editable takes no typing and shows no scan button.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        setFocusable(editable);
        setFocusableInTouchMode(editable);
        setCursorVisible(editable);
        refreshIcons();
    }

    private void refreshIcons() {
        if (!editable) {
            iconCount = 0;
            ScanIcons.show(this);
        } else if (showNFC && hasNFC) {
            iconCount = 2;
            ScanIcons.show(this, iconNFC, iconCB);
        } else {
            iconCount = 1;
            ScanIcons.show(this, iconCB);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch on a button does not reach the text, so the keyboard stays closed.
        int index = ScanIcons.indexAt(this, event, iconCount);
        if (index < 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The barcode button is always the last one.
            if (index < iconCount - 1) {
                if (listenerNFC != null) listenerNFC.scanNFC(getId());
            } else if (listenerCB != null) {
                listenerCB.scanCodeBar(getId());
            }
        }
        return true;
    }
}
