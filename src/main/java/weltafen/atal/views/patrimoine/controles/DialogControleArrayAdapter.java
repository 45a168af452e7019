/*
 * Array adapter for a dialog that selects controls. Each row shows a checkbox labelled with the
 * control model's label, ticked from a boolean array that runs parallel to the items. An alert
 * icon is added when the control is one occurrence away from its maximum. updateChecked swaps in a
 * new array, and rows show it only once they are redrawn.
 */
package weltafen.atal.views.patrimoine.controles;

import weltafen.atal.R;
import weltafen.atal.data.models.Controle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

/**
 * Adapter
 */
public class DialogControleArrayAdapter extends ArrayAdapter<Controle> {

    private boolean [] checked;

    public DialogControleArrayAdapter(Context context, int resource, Controle[] objects, boolean [] checked) {
        super(context, resource, objects);
        this.checked = checked;
    }

    public void updateChecked(boolean [] checked)
    {
        this.checked = checked;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view = super.getView(position, convertView, parent);

        Controle item = getItem(position);
        // A row with no view, no item, or a position past the end of the checked array is returned
        // as the base adapter built it, with no label, tick or alert set.
        if ((view == null || item == null) || (position >= this.checked.length)) {
            return view;
        }

        updateView(item, view, checked[position]);
        return view;
    }

    private void updateView(final Controle controle, final View view, boolean checked) {
        final CheckBox checkbox = (CheckBox) view.findViewById(R.id.item_controle_select_checkbox);
        final ImageView alert = (ImageView) view.findViewById(R.id.item_controle_select_alert);

        checkbox.setText(controle.modeleControle.libelle);
        checkbox.setChecked(checked);

        // Affichage du warning pour max occurence
        alert.setVisibility(isOneOccurenceLeft(controle) ? View.VISIBLE : View.GONE);
    }

    private boolean isOneOccurenceLeft(final Controle controle) {
        // True when a maximum is set and at most one more control fits under it. For example, with
        // a maximum of 5 and 4 done, 5 <= 5 and the alert shows; with 3 done, 5 <= 4 is false and
        // it stays hidden. A null maximum never shows the alert.
        return (controle.nbOccurrenceMaxi != null && controle.nbOccurrenceMaxi <= controle.nbControlesEffectues + 1L);
    }
}
