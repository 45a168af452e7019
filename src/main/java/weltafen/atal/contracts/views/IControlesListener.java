/*
 * Creates three listeners for one InterventionControle: a TextWatcher, a spinner item-selection
 * listener and a click listener. Each row's widgets can then report changes against their own
 * control.
 */
package weltafen.atal.contracts.views;

import weltafen.atal.data.models.InterventionControle;

import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;

public interface IControlesListener {
    TextWatcher onTextChanged(InterventionControle controle);

    AdapterView.OnItemSelectedListener onSelectEtat(InterventionControle controle);

    View.OnClickListener onClickPAV(InterventionControle item);
}
