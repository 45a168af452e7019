/*
 * Fills each list row for a supply entity with its label, short-format date, unit price before tax
 * and quantity, using the divers_fourniture_row layout; the read-only flag goes straight to the
 * base adapter.
 */
package weltafen.atal.views.travaux.divers_fourniture;

import weltafen.atal.R;
import weltafen.atal.data.models.DiversFourniture;
import weltafen.atal.utils.DateFormat;
import weltafen.atal.views.AtalEntityArrayAdapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class DiversFournituresArrayAdapter extends AtalEntityArrayAdapter<DiversFourniture> {

    public DiversFournituresArrayAdapter(Context context, boolean readOnly) {
        super(context, R.layout.divers_fourniture_row,readOnly);
    }

    @Override
    protected void updateView(View view, DiversFourniture entity) {

        // maj le libellé
        TextView libelle = view.findViewById(R.id.diversFourniture_row_textViewLibelle);
        libelle.setText(entity.libelle);

        // maj la date
        TextView date = view.findViewById(R.id.diversFourniture_row_textViewDate);
        date.setText(DateFormat.toShortString(entity.dateFourniture));

        // maj le prix
        TextView prix = view.findViewById(R.id.diversFourniture_row_textViewPrix);
        // Price and quantity go through String.valueOf with no number formatting, so the raw
        // numeric value is displayed.
        prix.setText(String.valueOf(entity.montantUnitaireHT));

        // maj la qte
        TextView qte = view.findViewById(R.id.diversFourniture_row_textViewQte);
        qte.setText(String.valueOf(entity.Quantite));


    }
}
