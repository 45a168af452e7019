package weltafen.atal.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Locale;

/**
 * Spinner adapter whose items are the enum values themselves, so ViewHelper reads and selects
 * them by equals. Each value is shown like an EnumTextView: the string resource named after the
 * value with its first letter lowercased ("EnCours" shows R.string.enCours), else its name.
 */
public class SpinnerEnumArrayAdapter<T extends Enum<T>> extends ArrayAdapter<T> {

    public SpinnerEnumArrayAdapter(Context context, T[] values) {
        super(context, android.R.layout.simple_spinner_item, values);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getLibelle(getItem(position)));
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(getLibelle(getItem(position)));
        return view;
    }

    private String getLibelle(T value) {
        String name = value.name();
        Context context = getContext();
        int resourceId = context.getResources().getIdentifier(
                name.substring(0, 1).toLowerCase(Locale.ROOT) + name.substring(1), "string", context.getPackageName());
        return resourceId == 0 ? name : context.getString(resourceId);
    }
}
