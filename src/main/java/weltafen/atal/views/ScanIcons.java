package weltafen.atal.views;

import weltafen.atal.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Buttons drawn at the end of a text field (barcode, NFC) for the Scan* fields: the icons sit side
 * by side in the end compound drawable, and a touch on one of them is told by its index.
 */
final class ScanIcons {

    private ScanIcons() {
    }

    static Drawable get(Context context, int drawableId) {
        Drawable drawable = context.getDrawable(drawableId).mutate();
        drawable.setTint(context.getColor(R.color.colorPrimary));
        return drawable;
    }

    /**
     * Shows the icons at the end of the field, from left to right; none removes them. The start,
     * top and bottom drawables of the field are kept.
     */
    static void show(TextView view, Drawable... icons) {
        Drawable end = null;
        if (icons.length == 1) {
            end = icons[0];
        } else if (icons.length > 1) {
            LayerDrawable layers = new LayerDrawable(icons);
            int step = getStep(icons[0]);
            for (int i = 0; i < icons.length; i++) {
                layers.setLayerInset(i, i * step, 0, (icons.length - 1 - i) * step, 0);
            }
            end = layers;
        }
        Drawable[] drawables = view.getCompoundDrawablesRelative();
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], end, drawables[3]);
    }

    /**
     * @return the index of the icon under the touch, or -1 when the touch is elsewhere (or the
     * field is disabled).
     */
    static int indexAt(TextView view, MotionEvent event, int count) {
        Drawable end = view.getCompoundDrawablesRelative()[2];
        // While an error is shown, its icon takes the place of the buttons.
        if (end == null || count == 0 || !view.isEnabled() || (count > 1 && !(end instanceof LayerDrawable))) return -1;
        int right = view.getWidth() - view.getPaddingRight();
        int left = right - end.getBounds().width();
        float x = event.getX();
        if (x < left || x > right) return -1;
        int step = count == 1 ? end.getBounds().width() : getStep(((LayerDrawable) end).getDrawable(0));
        return Math.min((int) ((x - left) / step), count - 1);
    }

    /**
     * Icon width plus half an icon of space.
     */
    private static int getStep(Drawable icon) {
        return icon.getIntrinsicWidth() * 3 / 2;
    }
}
