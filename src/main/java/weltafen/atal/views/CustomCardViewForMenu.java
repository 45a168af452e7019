/*
 * Menu tile: a CardView that inflates the item_menu layout into itself and fills its label and
 * icon from XML attributes. Only the two-argument constructor with non-null attributes builds this
 * content; the other constructors leave the card empty.
 */
package weltafen.atal.views;

import weltafen.atal.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

public class CustomCardViewForMenu extends CardView {
    public CustomCardViewForMenu(Context context) {
        super(context);
    }

    private String text;
    private int textSize;
    private int refIcon;


    public CustomCardViewForMenu(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomCardViewForMenu, 0, 0);
            try {
                text = a.getString(R.styleable.CustomCardViewForMenu_menuText);
                // Missing attributes fall back to the element drawable and to 16sp converted to
                // pixels for the current display.
                refIcon = a.getResourceId(R.styleable.CustomCardViewForMenu_menuIcon, R.drawable.element);
                textSize = a.getDimensionPixelSize(R.styleable.CustomCardViewForMenu_menuTextSize, (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));

            } finally {
                // release the TypedArray.
                a.recycle();
            }
            init(context);
        }
    }

    public CustomCardViewForMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    private void init(Context context){
        View view = inflate(context, R.layout.item_menu, this);
        TextView label = view.findViewById(R.id.menu_textView);
        ImageView img = view.findViewById(R.id.menu_imageView);
        label.setText(text);
        // getDimensionPixelSize already gave pixels, so the size is applied with COMPLEX_UNIT_PX
        // and not as sp.
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        img.setImageResource(refIcon);
        // Elevation and radius are raw pixel values, not converted from dp.
        this.setElevation(8);
        this.setRadius(20f);
        this.setForegroundGravity(Gravity.CENTER);

    }
}
