/*
 * Fills each row of the work order list. It hides the row header, shows the number and the
 * activity type's full label with a capital first letter, and colours a strip after the work
 * state. An icon marks orders whose entity state is Added.
 */
package weltafen.atal.views.travaux.bons_de_travaux;

import weltafen.atal.R;
import weltafen.atal.data.models.BonDeTravaux;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.utils.StringUtils;
import weltafen.atal.views.AtalEntityArrayAdapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BonsDeTravauxArrayAdapter extends AtalEntityArrayAdapter<BonDeTravaux> {
    public BonsDeTravauxArrayAdapter(Context context, boolean isReadOnly) {
        super(context, R.layout.bons_de_travaux_row, isReadOnly);
    }

    @Override
    protected void updateView(View view, BonDeTravaux bonDeTravaux) {
        // The header is always hidden in this adapter, and a missing activity type is shown as
        // empty text.
        view.findViewById(R.id.bons_de_travaux_row_header).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.bons_de_travaux_row_textViewNumero)).setText(bonDeTravaux.numero);
        ((TextView) view.findViewById(R.id.bons_de_travaux_row_textViewTypeDActivite)).setText(bonDeTravaux.typeActivite == null ? "" : StringUtils.toUpperFirstLetter(bonDeTravaux.typeActivite.libelleComplet));

        // PasCommence, EnCours and Termine each get their own colour; any other state falls back
        // to white.
        View viewColor = view.findViewById(R.id.row_etatTravaux_view);
        int color;

        switch (bonDeTravaux.etatTravaux) {
            case PasCommence:
                color = R.color.colorEtatTravauxPasCommence;
                break;
            case EnCours:
                color = R.color.colorEtatTravauxEnCours;
                break;
            case Termine:
                color = R.color.colorEtatTravauxTermine;
                break;
            default:
                color = R.color.colorWhite;
                break;
        }

        // The resource id chosen above is resolved to an actual colour through the context's
        // resources before the strip is painted.
        viewColor.setBackgroundColor(getContext().getResources().getColor(color));

        // Both branches set the visibility, so the icon always matches this order's state,
        // whatever the view showed before.
        if (bonDeTravaux.entityState == EntityState.Added) {
            ((ImageView) view.findViewById(R.id.new_imageView)).setVisibility(View.VISIBLE);
        } else {
            ((ImageView) view.findViewById(R.id.new_imageView)).setVisibility(View.GONE);

        }
    }
}
