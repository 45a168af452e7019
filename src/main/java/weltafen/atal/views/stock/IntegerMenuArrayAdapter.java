/*
 * Adapter over a list of string resource ids: each row inflates menu_stock_list_item and shows the
 * string that the Integer at that position refers to.
 */
package weltafen.atal.views.stock;

import weltafen.atal.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class IntegerMenuArrayAdapter extends ArrayAdapter<Integer> {
    private final List<Integer> objects;

    public IntegerMenuArrayAdapter(final Context context, final List<Integer> objects){
        super(context, R.layout.menu_stock_list_item, objects);
        this.objects = objects;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Recycled rows are reused as they are, and only a missing row is inflated.
        if(convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.menu_stock_list_item, null);
        }

        final TextView textView = convertView.findViewById(R.id.menu_stock_item_txt);
        if(textView != null) {
            // Each stored Integer must be a valid string resource id, because getString throws
            // Resources.NotFoundException otherwise.
            textView.setText(getContext().getString(objects.get(position)));
        }

        return convertView;
    }
}
