/*
 * Fills the rows of a list of intervention controls in one of two variants chosen by
 * areAllItemsEnabled(). getView inflates a row only when none is recycled, runs initView once to
 * hide the other variant's widgets, then updateView binds the item. The editable variant writes
 * the chosen state, its date and the comment text straight into the InterventionControle; lastView
 * and lastEntity track the comment field being typed in so saveLast can copy its text before a
 * save. The display variant builds the state text, points list and state icon, and opens a
 * patrimoine screen picked by type, children and controls.
 */
package weltafen.atal.views.travaux.controles;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.InterventionControle;
import weltafen.atal.data.models.InterventionControlePointAVerifier;
import weltafen.atal.data.models.TypePatrimoine;
import weltafen.atal.data.repositories.ControlesRepository;
import weltafen.atal.data.repositories.EtatsControlesRepository;
import weltafen.atal.data.repositories.PatrimoinesRepository;
import weltafen.atal.presenters.RequestCodes;
import weltafen.atal.presenters.travaux.controles.ControlesListPresenter;
import weltafen.atal.views.AtalEntityArrayAdapter;
import weltafen.atal.views.LinkTextView;
import weltafen.atal.views.ViewHelper;
import weltafen.atal.views.patrimoine.EditPatrimoineActivity;
import weltafen.atal.views.patrimoine.PatrimoineActivity;
import weltafen.atal.views.patrimoine.caracteristiques.ReadOnlyPatrimoineCaracteristiquesActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Rows of the controls of an intervention. isReadOnly chooses between an editable row (state
 * spinner, comment, points-to-check button, delete) and a display row (state icon, points-to-check
 * text, patrimoine link).
 */
public class ControlesArrayAdapter extends AtalEntityArrayAdapter<InterventionControle> {

    /**
     * Receives deleteControle calls from the delete button.
     */
    private final ControlesListPresenter presenter;
    /**
     * When true, a linked patrimoine with no child and no controls opens its characteristics
     * instead of the edit screen; fixed at construction.
     */
    private boolean masquerInfosGeneralesPatrimoines;
    /**
     * The comment field that last gained focus and the control it held when it did; saveLast
     * copies the field's text into that control.
     */
    private View lastView;
    private InterventionControle lastEntity;

    public ControlesArrayAdapter(Context context, boolean isReadOnly, ControlesListPresenter presenter, boolean masquerInfosGeneralesPatrimoines) {
        super(context, R.layout.intervention_controles_row, isReadOnly);
        this.presenter = presenter;
        this.masquerInfosGeneralesPatrimoines = masquerInfosGeneralesPatrimoines;
    }

    @Override
    protected void initView(View view) {
        // Editable rows drop the state icon and points text; display rows drop the spinner,
        // comment and delete button, while the points button is INVISIBLE so it keeps its space in
        // the layout.
        if (areAllItemsEnabled()) {
            View imgOk = view.findViewById(R.id.intervention_controles_row_imageViewOk);
            imgOk.setVisibility(View.GONE);
            View txtPav = view.findViewById(R.id.intervention_controles_row_textViewPAV);
            txtPav.setVisibility(View.GONE);
        } else {
            View editEtat = view.findViewById(R.id.intervention_controles_row_spinnerEtat);
            editEtat.setVisibility(View.GONE);
            View btnPav = view.findViewById(R.id.intervention_controles_row_buttonPointsAVerifier);
            btnPav.setVisibility(View.INVISIBLE);
            View editCommmentaires = view.findViewById(R.id.intervention_controles_row_textViewCommentaires);
            editCommmentaires.setVisibility(View.GONE);
            View btnSuppression = view.findViewById(R.id.intervention_controles_row_buttonDelete);
            btnSuppression.setVisibility(View.GONE);
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row was already initialised for this adapter's variant, so initView runs only
        // on inflation; the context must be an Activity for the cast.
        if (convertView == null) {
            LayoutInflater inflater = ((Activity)this.getContext()).getLayoutInflater();
            convertView = inflater.inflate(R.layout.intervention_controles_row, parent, false);
            initView(convertView);
        }

        try {
            InterventionControle item = getItem(position);
            if (item != null)
                updateView(convertView, item);
        } catch (Exception ex) {
            ex.getMessage();
            convertView.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    protected void updateView(View view, final InterventionControle ic) {

        // Deleted controls stay in the adapter but are hidden, and visibility is reset both ways
        // because row views are reused.
        if (ic.entityState == EntityState.Deleted) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }

        LinkTextView txtPatrimoine = view.findViewById(R.id.intervention_controles_row_textViewPatrimoine);
        TextView txtTypeControle = view.findViewById(R.id.intervention_controles_row_textViewControle);
        TextView txtPav = view.findViewById(R.id.intervention_controles_row_textViewPAV);

        String nomPatrimoine = ic.patrimoine.completeText;
        String nomControle = ic.controle.modeleControle.libelle;
        txtPatrimoine.setText(nomPatrimoine);

        if (areAllItemsEnabled()) {
            txtPatrimoine.setLinkEnabled(false);
            txtPatrimoine.setBold(true);

            Spinner editEtat = view.findViewById(R.id.intervention_controles_row_spinnerEtat);
            // The tag holds the cursor behind this spinner's previous adapter; a new cursor is
            // queried per bind and the old one is closed only after the new adapter replaces it,
            // so the spinner never reads from a closed cursor.
            Cursor previousCursor = (Cursor) editEtat.getTag(R.id.intervention_controles_row_spinnerEtat);
            Cursor cursor = new EtatsControlesRepository(getContext()).getCursor(ic.controle.modeleControle.categorieEtatsId);
            SpinnerAdapter etatsAdapter = ViewHelper.createSpinnerAdapter(getContext(), cursor, "Libelle", null, true);
            editEtat.setAdapter(etatsAdapter);
            editEtat.setTag(R.id.intervention_controles_row_spinnerEtat, cursor);
            if (previousCursor != null && !previousCursor.isClosed()) {
                previousCursor.close();
            }
            if (ic.etatControleId != null)
                ViewHelper.setSelection(editEtat, ic.etatControleId);

            // sauvegarde l'etat au changement
            editEtat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Both guards stop binding-time selection events from changing the entity:
                    // reselecting the stored id, or landing on position 0 while no state is set.
                    // Otherwise position 0 clears the state and any other position stores its row
                    // id, with the date set to now; e.g. null, then a pick at position 2 with id
                    // 7, gives etatControleId 7.
                    if (ic.etatControleId != null && ic.etatControleId.equals(id))
                        return;
                    if (ic.etatControleId == null && position == 0)
                        return;

                    ic.etatControleId = position == 0 ? null : id;
                    ic.date = Calendar.getInstance();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    if (ic.etatControleId != null) {
                        ic.etatControleId = null;
                        ic.date = Calendar.getInstance();
                    }
                }
            });

            ImageButton btnPav = view.findViewById(R.id.intervention_controles_row_buttonPointsAVerifier);
            // The points button appears only for a non-empty list; its extras carry both ids and
            // the list itself, which must be a Serializable implementation for the cast, and the
            // reply comes back under RequestCodes.POINTS_A_VERIFIER.
            if (ic.pointsAVerifier != null && ic.pointsAVerifier.size() != 0) {
                btnPav.setVisibility(View.VISIBLE);
                btnPav.setOnClickListener(new View.OnClickListener() {
                    private long mLastClickTime = 0;
                    @Override
                    public void onClick(View v) {
                        // ignore repeated clicks within one second
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();
                        Context context = v.getContext();
                        Intent detailIntent = new Intent(context, PointsAVerifierActivity.class);
                        detailIntent.putExtra("INTERVENTION_CONTROLE_ID", ic.id);
                        detailIntent.putExtra("CONTROLE_ID", ic.controleId);
                        detailIntent.putExtra("POINTS_A_VERIFIER", (Serializable) ic.pointsAVerifier);
                        ((IActivity)context).getActivityHelper().startActivityForResult(detailIntent, RequestCodes.POINTS_A_VERIFIER);
                    }
                });
            } else
                btnPav.setVisibility(View.GONE);

            final TextView commentaires = view.findViewById(R.id.intervention_controles_row_textViewCommentaires);
            // Each focus change, gained or lost, copies the text into the control, so leaving the
            // field saves it; gaining focus also records the field for saveLast.
            commentaires.setOnFocusChangeListener((v, hasFocus) -> {
                String value = ((EditText)v).getText().toString();
                ic.commentaires = value.length() <= 0 ? "" : value;
                if (hasFocus) {
                    lastView = v;
                    lastEntity = ic;
                }
            });

            // If this recycled field is the tracked one, its text still belongs to the previous
            // control, so saveLast flushes it there before setText replaces it, and tracking moves
            // to this control.
            if (lastView == commentaires) {
                saveLast();
                lastEntity = ic;
            }
            commentaires.setText(ic.commentaires);

            ImageButton btnDelete = view.findViewById(R.id.intervention_controles_row_buttonDelete);
            // Delete is offered only for controls in the Added state that already have an id; a
            // click marks the control Deleted, which hides the row on its next bind, and asks the
            // presenter to remove it.
            if (ic.entityState == EntityState.Added && ic.id != null) {
                btnDelete.setVisibility(View.VISIBLE);
                btnDelete.setOnClickListener(new View.OnClickListener() {
                    private long mLastClickTime = 0;
                    @Override
                    public void onClick(View view) {
                        // ignore repeated clicks within one second
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();
                        ic.entityState = EntityState.Deleted;
                        presenter.deleteControle(ic);
                    }
                });
            } else
                btnDelete.setVisibility(View.GONE);

        } else {
            // Only patrimoine types accepted by isPatrimoineLinkEnabled become links; other rows
            // show the name in bold.
            if (isPatrimoineLinkEnabled(ic)) {
                txtPatrimoine.setLinkEnabled(true);
                txtPatrimoine.setOnClickListener(new View.OnClickListener() {
                    private long mLastClickTime = 0;
                    @Override
                    public void onClick(View v) {
                        // ignore repeated clicks within one second
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();
                        loadPatrimoine(ic, v);
                    }
                });
            } else {
                txtPatrimoine.setLinkEnabled(false);
                txtPatrimoine.setBold(true);
            }

            // The state label is appended to the control name, so name X with state Y reads "X -
            // Y".
            if (ic.etatControle != null)
                nomControle += " - " + ic.etatControle.libelle;

            // Points with an empty label are skipped and the rest are joined by the line
            // separator, each followed by its state when set; point A in state OK and point B
            // without state give "A - OK" then "B" on the next line.
            String pav = "";
            if (ic.pointsAVerifier != null) {
                for (InterventionControlePointAVerifier iCpav : ic.pointsAVerifier) {
                    if (!TextUtils.isEmpty(iCpav.pointAVerifier.libelle)) {
                        if (!TextUtils.isEmpty(pav))
                            pav += System.getProperty("line.separator");
                        pav += iCpav.pointAVerifier.libelle;
                        if (iCpav.etat != null)
                            pav += " - " + iCpav.etat.libelle;
                    }
                }
            }

            updateBtnEtat(view, ic);
            txtPav.setText(pav);
        }

        txtTypeControle.setText(nomControle);
    }

    public void saveLast() {
        if (lastView != null && lastEntity != null) {
            String value = ((EditText)lastView).getText().toString();
            lastEntity.commentaires = ((EditText)lastView).length() <= 0 ? "" : value;
        }
    }

    private void updateBtnEtat(View view, InterventionControle ic){
        ImageView imgOk = view.findViewById(R.id.intervention_controles_row_imageViewOk);
        if (imgOk == null || ic == null || getContext() == null)
            return;

        // State id 1 shows the check drawable and id 2 the cross drawable; a null or any other id
        // leaves the icon INVISIBLE, keeping its space.
        if (ic.etatControleId != null && (ic.etatControleId == 1 || ic.etatControleId == 2)) {
            if (ic.etatControleId == 1) {
                imgOk.setVisibility(View.VISIBLE);
                imgOk.setImageDrawable(getContext().getDrawable(R.drawable.ic_check_circle_light));
            } else {
                imgOk.setVisibility(View.VISIBLE);
                imgOk.setImageDrawable(getContext().getDrawable(R.drawable.ic_x_circle_light));
            }
        } else {
            imgOk.setVisibility(View.INVISIBLE);
        }
    }

    private boolean isPatrimoineLinkEnabled(InterventionControle ic) {

        // A missing patrimoine is never a link; otherwise the six listed types qualify and every
        // other type does not.
        if (ic.patrimoine == null)
            return false;

        switch (ic.patrimoine.typePatrimoine) {
            case Site:
            case Batiment:
            case Element:
            case EspaceVert:
            case Voirie:
            case Vehicule:
                return true;
        }

        return false;
    }

    /**
     * Picks the screen for a patrimoine link: a Site opens PatrimoineActivity. An Element with no
     * child and no controls opens its characteristics, and the other listed types do so only when
     * they have no child, no controls and the preference is set. All remaining cases of those
     * types open EditPatrimoineActivity, and any other type opens the characteristics.
     */
    private void loadPatrimoine(InterventionControle ic, View view) {
        if (ic.patrimoine == null)
            return;

        PatrimoinesRepository patrimoinesRepo = new PatrimoinesRepository(view.getContext());
        if (ic.patrimoine.typePatrimoine == TypePatrimoine.Site) {
            ((IActivity)view.getContext()).getActivityHelper().startActivity(PatrimoineActivity.class, ic.patrimoine.id);
        } else {
            switch (ic.patrimoine.typePatrimoine) {
                case Batiment:
                case Element:
                case EspaceVert:
                case Vehicule:
                case Voirie:
                    // Both repository lookups run before the branch because each rule below needs
                    // them.
                    boolean hasNoChild = patrimoinesRepo.hasNoChild(ic.patrimoine.id);
                    ControlesRepository controlesRepo = new ControlesRepository(view.getContext());
                    boolean hasControles = controlesRepo.hasControles(ic.patrimoine.id);

                    if (ic.patrimoine.typePatrimoine == TypePatrimoine.Element && hasNoChild && !hasControles) {
                        ((IActivity)view.getContext()).getActivityHelper().startActivity(ReadOnlyPatrimoineCaracteristiquesActivity.class, ic.patrimoine.id);
                    } else {
                        if (hasNoChild && !hasControles && this.masquerInfosGeneralesPatrimoines)
                            ((IActivity)view.getContext()).getActivityHelper().startActivity(ReadOnlyPatrimoineCaracteristiquesActivity.class, ic.patrimoine.id);
                        else
                            ((IActivity)view.getContext()).getActivityHelper().startActivity(EditPatrimoineActivity.class, ic.patrimoine.id);
                    }
                    break;
                default:
                    ((IActivity)view.getContext()).getActivityHelper().startActivity(ReadOnlyPatrimoineCaracteristiquesActivity.class, ic.patrimoine.id);
                    break;
            }
        }
    }
}
