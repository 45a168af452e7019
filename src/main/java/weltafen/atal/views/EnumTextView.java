/*
 * A TextView that treats non-empty text as a string resource name. The first letter is lowercased,
 * the name is looked up in the app's package, and the resource text is shown, so Added would show
 * the string named added. Any lookup failure, including an unknown name, leaves the original text.
 */
package weltafen.atal.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

public class EnumTextView extends TextView
{
	public EnumTextView(Context context)
	{
		super(context);
	}
	
	public EnumTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public EnumTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	@Override
	public void setText(CharSequence text, BufferType type)
	{
		if (!TextUtils.isEmpty(text))  try
		{
			String item = text.toString();
			item = item.substring(0, 1).toLowerCase(Locale.ROOT) + item.substring(1);
			Context context = getContext();
			int resourceId = context.getResources().getIdentifier(item, "string", context.getPackageName());
			text = context.getString(resourceId);
		}
		catch (Exception ei) { }
		
		super.setText(text, type);
	}
}
