/*
 * Adapter for the intervention history of a control. Each row shows the short date, the work-order
 * number as a link, and the control state label. isLinkEnabled decides whether the number link is
 * active, based on the intervention's linked record and on the asset's type. That asset is taken
 * from the intervention, or else from its control.
 */
package weltafen.atal.views.patrimoine.controles;

import weltafen.atal.R;
import weltafen.atal.data.models.InterventionControle;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.data.models.TypePatrimoine;
import weltafen.atal.utils.DateFormat;
import weltafen.atal.views.AtalEntityBaseArrayAdapter;
import weltafen.atal.views.LinkTextView;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Classe de gestion de l'historique des controles.
 */
public class HistoriqueControlesArrayAdapter extends AtalEntityBaseArrayAdapter<InterventionControle> {

    /**
     * Constructeur.
     * @param context Contexte.
     */
    public HistoriqueControlesArrayAdapter(final Context context)
    {
        // The third argument is passed as true; TypesControlesArrayAdapter documents this position
        // as the read-only flag.
        super(context, R.layout.item_historique_controle, true );
    }


    @Override
    protected void updateView(final View view, final InterventionControle interventionControle) {

        // Date du controle
        final TextView dateView = view.findViewById(R.id.item_historique_controle_date_text);
        // Numero d'intervention
        final LinkTextView numeroView = view.findViewById(R.id.item_historique_controle_bon_text);
        // Etat du controle
        final TextView etatView = view.findViewById(R.id.item_historique_controle_etat_text);

       // Mise en forme
        dateView.setText(DateFormat.toShortString(interventionControle.date));

        // When the intervention carries no asset, the asset of its parent control is used; this
        // asset chooses the link rule below.
        Patrimoine patrimoine = interventionControle.patrimoine!=null?interventionControle.patrimoine:interventionControle.controle.patrimoine;

        // Activation du lien
        numeroView.setLinkEnabled(isLinkEnabled(interventionControle, patrimoine));
        numeroView.setText(interventionControle.numeroBon);

        // Mise en forme de l'etat du controle
        if (interventionControle.etatControle != null) {
            etatView.setText(interventionControle.etatControle.libelle);
        }
    }

    private boolean isLinkEnabled (final InterventionControle ic, Patrimoine patrimoine) {
        // Without a linked intervention record or an asset, the link stays disabled.
        if (ic.interventionPatrimoine == null || patrimoine == null) {
            return false;
        }

        // For a vehicle, only the repair-order id counts; a task id or intervention id is not
        // considered.
        if (patrimoine.typePatrimoine == TypePatrimoine.Vehicule) {
            return ic.interventionPatrimoine.ordreDeReparationId != null;
        }

        if (ic.interventionPatrimoine.tacheId != null) {
            return true;
        }

        // Last case: a bare intervention id enables the link only when the managing service is not
        // restricted.
        return (ic.interventionPatrimoine.interventionId != null
                &&!ic.serviceGestionnaireIntervention.restrictedGestionnaireInter);
    }

}
