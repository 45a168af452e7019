package weltafen.atal.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * ArrayAdapter of strings for a Spinner whose text color can be forced (red for an error
 * caption, for example). The item layout must be a TextView.
 */
public class SpinnerArrayAdapter extends ArrayAdapter<String> {

    /**
     * Null keeps the color of the item layout.
     */
    private Integer textColor;

    public SpinnerArrayAdapter(Context context, String[] objects) {
        super(context, android.R.layout.simple_spinner_item, objects);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    public SpinnerArrayAdapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);
    }

    public void setTextColor(int color) {
        textColor = color;
        notifyDataSetChanged();
    }

    public void resetTextColor() {
        textColor = null;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the shown item takes the color; the drop-down rows keep their own.
        TextView view = (TextView) super.getView(position, convertView, parent);
        if (textColor != null) {
            view.setTextColor(textColor);
        }
        return view;
    }
}
