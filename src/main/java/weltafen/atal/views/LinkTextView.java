/*
 * Shows its text underlined in link colours while link mode is on, and in the normal text colours
 * when it is off. On the first setText it saves the default colours and turns link mode on, so new
 * views start as links.
 */
package weltafen.atal.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class LinkTextView extends TextView
{

    private ColorStateList defaultColors;
    private boolean linkEnabled;

    /**
     * init runs lazily from the first setText rather than from the constructors; this flag keeps
     * it to one run.
     */
    private boolean initialized;

    public LinkTextView(Context context)
    {
        super(context);
    }

    public LinkTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public LinkTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    private void init()
    {
        // Captured before link colours are applied, so turning link mode off can restore them.
        defaultColors = getTextColors();

        setLinkEnabled(true);
        initialized = true;
    }

    public boolean getLinkEnabled()
    {
        return linkEnabled;
    }

    public void setLinkEnabled(boolean value)
    {
        linkEnabled = value;
        // Only the colour changes here; the underline is added or dropped on the next setText.
        setTextColor(value ? getLinkTextColors() : defaultColors);
    }

    public void setBold(boolean value)
    {
        if (value)
        {
            this.setTypeface(this.getTypeface(), Typeface.BOLD);
        }
        else
        {
            this.setTypeface(this.getTypeface(), Typeface.NORMAL);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type)
    {
        if (!initialized)
        {
            init();
        }

        if (text != null && getLinkEnabled())
        {
            SpannableString spanString = new SpannableString(text);
            // The underline spans the whole text, and the buffer type is forced to SPANNABLE;
            // empty text gets a zero-length span.
            spanString.setSpan(new UnderlineSpan(), 0, text.length(), 0);
            super.setText(spanString, BufferType.SPANNABLE);
        }
        else
        {
            super.setText(text, type);
        }
    }

}
