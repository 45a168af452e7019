/*
 * Adds a right-hand chevron icon to the text while link mode is on and clears it when off, keeping
 * the other three compound drawables as they are. The icon is refreshed after each text change and
 * each link-state change.
 */
package weltafen.atal.views;

import weltafen.atal.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class LinkAppTextView extends LinkTextView
{
    /**
     * Mirrors the link state so init can read it; it is assigned before the superclass call.
     */
    boolean isLinkEnabled;

    public LinkAppTextView(Context context)
    {
        super(context);
    }

    public LinkAppTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public LinkAppTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    private void init()
    {
        if (isLinkEnabled)
        {
            Drawable img = getResources().getDrawable(R.drawable.ic_baseline_chevron_right_24);
            // setCompoundDrawables draws nothing without bounds, so the icon is sized to its
            // intrinsic dimensions; slot 2 is the right edge.
            img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], img, getCompoundDrawables()[3]);
        }
        else
        {
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
        }
    }

    @Override
    public void setLinkEnabled(boolean value)
    {
        isLinkEnabled = value;
        // On the first setText, the superclass calls setLinkEnabled(true), which lands here and
        // turns the chevron on by default.
        super.setLinkEnabled(value);

        init();
    }

    @Override
    public void setText(CharSequence text, BufferType type)
    {
        super.setText(text, type);

        init();
    }

}
