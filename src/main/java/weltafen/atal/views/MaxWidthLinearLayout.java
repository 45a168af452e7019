package weltafen.atal.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * LinearLayout that is never wider than the android:maxWidth given in its layout (no limit when
 * the attribute is absent).
 */
public class MaxWidthLinearLayout extends LinearLayout {

    private final int maxWidth;

    public MaxWidthLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxWidth});
        maxWidth = a.getDimensionPixelSize(0, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = View.MeasureSpec.getMode(widthMeasureSpec);
        // An unspecified width, or one larger than the limit, is capped at the limit.
        if (maxWidth > 0 && (mode == View.MeasureSpec.UNSPECIFIED || View.MeasureSpec.getSize(widthMeasureSpec) > maxWidth)) {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, mode == View.MeasureSpec.EXACTLY ? mode : View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
