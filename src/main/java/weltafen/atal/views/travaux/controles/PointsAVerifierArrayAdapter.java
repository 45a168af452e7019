/*
 * Binds each InterventionControlePointAVerifier to a list row and writes user edits straight back
 * into that entity. getView inflates or recycles a row, and initView hides the state spinner and
 * the comment field when not all items are enabled. updateView then fills the label and, in
 * editable mode, a spinner of states loaded for the point's category plus a comment field. Edits
 * change etatId or commentaires and move entityState from Unchanged to Modified. lastView and
 * lastEntity remember the comment field that last gained focus, so saveLast can copy its text even
 * if focus never left it.
 */
package weltafen.atal.views.travaux.controles;

import weltafen.atal.R;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.InterventionControlePointAVerifier;
import weltafen.atal.data.repositories.EtatsControlesRepository;
import weltafen.atal.data.tables.EtatsControlesTable;
import weltafen.atal.views.AtalEntityArrayAdapter;
import weltafen.atal.views.ViewHelper;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

public class PointsAVerifierArrayAdapter extends AtalEntityArrayAdapter<InterventionControlePointAVerifier> {

    /**
     * These two fields hold the comment EditText that last gained focus and the entity it was
     * bound to. They are kept as a pair and re-paired when that EditText is recycled for another
     * row.
     */
    private InterventionControlePointAVerifier lastEntity;
    private View lastView;

    public PointsAVerifierArrayAdapter(Context context, boolean readOnly) {
        super(context, R.layout.controles_points_a_verifier_row, readOnly);
    }

    @Override
    protected void initView(View view) {
        // This runs only when a row is first inflated, so the GONE visibility stays with the
        // recycled view; updateView skips the same widgets under the same condition.
        if (!areAllItemsEnabled()) {
            view.findViewById(R.id.controles_points_a_verifier_row_spinnerEtat).setVisibility(View.GONE);
            view.findViewById(R.id.controles_points_a_verifier_row_textViewCommentaires).setVisibility(View.GONE);
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View vue = view;

        if (vue == null) {
            LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
            vue = inflater.inflate(R.layout.controles_points_a_verifier_row, parent, false);
            initView(vue);
        }

        try {
            InterventionControlePointAVerifier icpv = getItem(position);

            if (icpv != null) {
                updateView(vue, icpv);
            }
        } catch (Exception e) {
            e.getMessage();
        }

        return vue;
    }

    @Override
    protected void updateView(View view, final InterventionControlePointAVerifier icpv) {
        TextView textViewPointAVerifier = view.findViewById(R.id.controles_points_a_verifier_row_textViewPointAVerifier);
        String libelle = icpv.pointAVerifier.libelle;

        if (areAllItemsEnabled()) {
            Spinner spinnerEtat = view.findViewById(R.id.controles_points_a_verifier_row_spinnerEtat);
            Context c = getContext();
            new EtatsControlesTable();
            // The cursor behind the previous adapter is kept in the spinner's tag. It is closed
            // only after the new adapter is set, so the spinner is never left on a closed cursor
            // and rebinding a recycled row does not keep old cursors open.
            Cursor previousCursor = (Cursor) spinnerEtat.getTag(R.id.controles_points_a_verifier_row_spinnerEtat);
            Cursor cursor = new EtatsControlesRepository(c).getCursor(icpv.pointAVerifier.categorieEtatsId);
            SpinnerAdapter cursorAdapter = ViewHelper.createSpinnerAdapter(c, cursor, "Libelle", null, true);
            spinnerEtat.setAdapter(cursorAdapter);
            spinnerEtat.setTag(R.id.controles_points_a_verifier_row_spinnerEtat, cursor);
            if (previousCursor != null && !previousCursor.isClosed()) {
                previousCursor.close();
            }

            if (icpv.etatId != null) {
                ViewHelper.setSelection(spinnerEtat, icpv.etatId);
            }

            spinnerEtat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 means no state and stores null. A change is recorded only when
                    // the value differs: with etatId null, selecting position 0 does nothing; with
                    // etatId 5, selecting id 7 stores 7 and marks the entity Modified.
                    if ((icpv.etatId == null && position != 0) || (icpv.etatId != null && !icpv.etatId.equals(id))) {
                        icpv.etatId = position == 0 ? null : id;
                        updateEntityState(icpv);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    if (icpv.etatId != null) {
                        icpv.etatId = null;
                        updateEntityState(icpv);
                    }
                }
            });

            EditText editTextCommentaires = view.findViewById(R.id.controles_points_a_verifier_row_textViewCommentaires);
            // The recycled EditText still shows the previous row's text. That text is saved into
            // the old entity before setText overwrites it, and the entity pairing then moves to
            // this item.
            if (lastView == editTextCommentaires) {
                saveLast();
                lastEntity = icpv;
            }
            editTextCommentaires.setText(icpv.commentaires);

            // This runs on both gaining and losing focus. Text that differs from the entity is
            // copied in, so typed comments reach the entity once focus moves away.
            editTextCommentaires.setOnFocusChangeListener((view1, hasFocus) -> {
                String commentaires = ((EditText) view1).getText().toString();

                if (icpv.commentaires == null || !icpv.commentaires.equals(commentaires)) {
                    icpv.commentaires = commentaires.length() > 0 ? commentaires : "";
                    updateEntityState(icpv);
                }

                // The focused field is remembered so that saveLast can flush text that was typed
                // while the field still had focus.
                if (hasFocus) {
                    lastView = view1;
                    lastEntity = icpv;
                }
            });
        } else {
            // In the other mode the state is shown inline: a label "A" with state label "B" is
            // displayed as "A - B".
            if (icpv.etat != null) {
                libelle += " - " + icpv.etat.libelle;
            }
        }

        textViewPointAVerifier.setText(libelle);
    }

    /**
     * This copies the current text of the remembered field into its entity without calling
     * updateEntityState, so entityState is not touched here. It does nothing until some comment
     * field has gained focus.
     */
    public void saveLast() {
        if (lastView != null && lastEntity != null) {
            String commentaires = ((EditText) lastView).getText().toString();
            lastEntity.commentaires = ((EditText) lastView).length() > 0 ? commentaires : "";
        }
    }

    /**
     * Only Unchanged is promoted. Any other state is left as it is.
     */
    private void updateEntityState(InterventionControlePointAVerifier icpv) {
        if (icpv.entityState == EntityState.Unchanged) {
            icpv.entityState = EntityState.Modified;
        }
    }
}
