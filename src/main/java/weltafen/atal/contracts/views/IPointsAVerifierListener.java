/*
 * Creates per-point listeners for an InterventionControlePointAVerifier: a TextWatcher, a spinner
 * item-selection listener and a focus-change listener. The focus-change listener also receives an
 * etat string, so each row reports edits against its own point.
 */
package weltafen.atal.contracts.views;

import weltafen.atal.data.models.InterventionControlePointAVerifier;

import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;

public interface IPointsAVerifierListener {
    TextWatcher onTextChanged(InterventionControlePointAVerifier point);

    AdapterView.OnItemSelectedListener onSelectEtat(InterventionControlePointAVerifier point);

    View.OnFocusChangeListener onFocusChanged(InterventionControlePointAVerifier point, final String etat);


}
