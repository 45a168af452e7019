/*
 * Fills one heures_vehicule_row list row from each HeureVehicule: the vehicle text, an optional
 * date block, only the measurement blocks that match the record's cost type, and the cost as
 * currency. The decimal setting and the date flag are fixed in the constructor and apply to every
 * row, and the read-only flag goes to the base adapter.
 */
package weltafen.atal.views.travaux.heures_vehicule;

import weltafen.atal.R;
import weltafen.atal.data.models.HeureVehicule;
import weltafen.atal.data.models.ParametreConfigApplication;
import weltafen.atal.data.models.TypeCoutUtilisationVehicule;
import weltafen.atal.utils.DateFormat;
import weltafen.atal.views.AtalEntityArrayAdapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.text.NumberFormat;

public class HeuresVehiculeArrayAdapter extends AtalEntityArrayAdapter<HeureVehicule> {
    /**
     * Used only to format the hours value.
     */
    private final ParametreConfigApplication decimalParameter;
    private final boolean isDateVisible;

    public HeuresVehiculeArrayAdapter(final Context context, final ParametreConfigApplication decimalParameter, boolean isDateVisible, boolean isReadOnly) {
        super(context, R.layout.heures_vehicule_row, isReadOnly);
        this.decimalParameter = decimalParameter;
        this.isDateVisible = isDateVisible;
    }

    @Override
    protected void updateView(View view, final HeureVehicule entity) {
        final TextView vehiculeTextView = view.findViewById(R.id.heuresvehicule_row_textViewVehicule);
        // A record with no vehicle shows an empty label instead of throwing.
        vehiculeTextView.setText(entity.vehicule == null ? "" : entity.vehicule.completeText);

        final View linearLayoutDate = view.findViewById(R.id.heuresvehicule_row_linearLayoutDate);
        // The whole date block is hidden by the constructor flag, but its text is still filled
        // below.
        linearLayoutDate.setVisibility(isDateVisible ? View.VISIBLE : View.GONE);
        final TextView dateTextView = view.findViewById(R.id.heuresvehicule_row_textViewDate);
        dateTextView.setText(DateFormat.toShortDateTimeStringWithDay(entity.dateRealisation));

        // Any cost type other than Horaire or Kilometrique, including null, hides the hours row
        // and both kilometre rows; the row has no flat-rate block.
        boolean isTypeCoutHoraire = entity.typeCoutUtilisationVehicule == TypeCoutUtilisationVehicule.Horaire;
        boolean isTypeCoutKilometrique = entity.typeCoutUtilisationVehicule == TypeCoutUtilisationVehicule.Kilometrique;

        view.findViewById(R.id.heuresvehicule_row_linearLayoutTemps).setVisibility(isTypeCoutHoraire ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.heuresvehicule_row_linearLayoutKmsBase).setVisibility(isTypeCoutKilometrique ? View.VISIBLE : View.GONE);
        // Extra kilometres appear only for the kilometric type with a positive count, e.g. 0 is
        // hidden and 12 is shown.
        view.findViewById(R.id.heuresvehicule_row_linearLayoutKmsSupp).setVisibility(isTypeCoutKilometrique && entity.nbKmSupplementaires > 0 ? View.VISIBLE : View.GONE);

        final TextView tempsTextView = view.findViewById(R.id.heuresvehicule_row_textViewTemps);
        // All texts are filled whatever the visibility, so only the visibility settings above
        // decide what the user sees.
        tempsTextView.setText(DateFormat.toTimeString(this.getContext(), entity.nbHeures, this.decimalParameter));

        final TextView kmsBaseTextView = view.findViewById(R.id.heuresvehicule_row_textViewKmsBase);
        kmsBaseTextView.setText(String.valueOf(entity.nbKm));

        final TextView kmsSuppTextView = view.findViewById(R.id.heuresvehicule_row_textViewKmsSupp);
        kmsSuppTextView.setText(String.valueOf(entity.nbKmSupplementaires));

        final TextView coutTextView = view.findViewById(R.id.heuresvehicule_row_textViewCout);
        // A currency formatter for the default locale is created for each row, so the symbol and
        // separators follow the device settings.
        NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance();
        coutTextView.setText(currencyFormatter.format(entity.getCout()));
    }
}
