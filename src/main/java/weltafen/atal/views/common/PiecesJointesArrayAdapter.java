/*
 * Lists attachments with one text row each, showing the entity's toString text.
 */
package weltafen.atal.views.common;

import weltafen.atal.R;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.PieceJointe;
import weltafen.atal.views.AtalEntityArrayAdapter;
import weltafen.atal.views.LinkTextView;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

public class PiecesJointesArrayAdapter extends AtalEntityArrayAdapter<PieceJointe> {

    public PiecesJointesArrayAdapter(@NonNull Context context) { super(context, R.layout.pieces_jointes_list_item, false); }

    @Override
    protected void updateView(View view, PieceJointe pj) {
        LinkTextView textView = view.findViewById(android.R.id.text1);
        if (textView != null) {
            // The link is enabled only for Modified or Unchanged entities; in any other state the
            // text shows without an active link.
            textView.setLinkEnabled(pj.entityState == EntityState.Modified || pj.entityState == EntityState.Unchanged);
            textView.setText(pj.toString());
        }
    }
}
