/*
 * Renders one HeureAgent per list row through updateView, hiding each row section whose value is
 * missing. The constructor loads the overtime list once and keeps repositories for hour and fee
 * types; updateView looks overtime labels up in that list by id and loads hour and fee types on
 * demand, storing them on the entity. isDateVisible picks between a date-and-time display and a
 * time-only one, and decimalParameter shapes how the duration is written.
 */
package weltafen.atal.views.travaux.heures_agent;

import weltafen.atal.R;
import weltafen.atal.data.models.HeureAgent;
import weltafen.atal.data.models.HeureSupplementaire;
import weltafen.atal.data.models.ParametreConfigApplication;
import weltafen.atal.data.models.TypeFrais;
import weltafen.atal.data.models.TypeHeure;
import weltafen.atal.data.repositories.HeuresSupplementairesRepository;
import weltafen.atal.data.repositories.TypesFraisRepository;
import weltafen.atal.data.repositories.TypesHeuresRepository;
import weltafen.atal.utils.DateFormat;
import weltafen.atal.views.AtalEntityArrayAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * ArrayAdapter personnalisé pour assurer un affichage adapté de nos entités HeuresAgent
 */

public class HeuresAgentArrayAdapter extends AtalEntityArrayAdapter<HeureAgent> {

    /**
     * Loaded once in the constructor and searched by id for every row that carries an overtime id.
     */
    private final List<HeureSupplementaire> heuresSupplementaires;

    private final TypesHeuresRepository typesHeuresRepository;

    private final TypesFraisRepository typesFraisRepository;

    /**
     * True shows the full date with day under the date label; false shows only the time under the
     * start-time label.
     */
    private final boolean isDateVisible;

    /**
     * Passed to the duration formatter for the hours column.
     */
    private final ParametreConfigApplication decimalParameter;

    /**
     * Initialise une nouvelle instance de la classe {@link HeuresAgentArrayAdapter}.
     * @param context Contexte.
     * @param readOnly Indique si la liste est en lecture seule.
     */
    public HeuresAgentArrayAdapter(Context context, ParametreConfigApplication decimalParameter, boolean isDateVisible, boolean readOnly)
    {
        super(context, R.layout.heures_agent_row, readOnly);

        this.decimalParameter = decimalParameter;
        this.isDateVisible = isDateVisible;

        HeuresSupplementairesRepository repository = new HeuresSupplementairesRepository(context);
        this.heuresSupplementaires = repository.getHeuresSupplementaires();

        this.typesHeuresRepository = new TypesHeuresRepository(context);
        this.typesFraisRepository = new TypesFraisRepository(context);
    }

    @Override
    protected void updateView(View rootView, HeureAgent heureAgent) {

        // Agent
        TextView textViewData = (TextView) rootView.findViewById(R.id.heuresagent_row_textViewAgent);
        // The agent line is hidden when there is no agent or its text form is empty; the same
        // hide-when-empty rule follows for the activity type and the work label.
        boolean isEmpty = (heureAgent.agent == null || TextUtils.isEmpty(heureAgent.agent.toString()));
        textViewData.setText(isEmpty ? "" : heureAgent.agent.toString());
        textViewData.setVisibility(isEmpty ? View.GONE : View.VISIBLE);

        // Type d'activité
        textViewData = (TextView)rootView.findViewById(R.id.heuresagent_row_textViewTypeActe);
        isEmpty = (heureAgent.typeActivite == null || TextUtils.isEmpty(heureAgent.typeActivite.libelleComplet));
        textViewData.setText(isEmpty ? "" : heureAgent.typeActivite.libelleComplet);
        textViewData.setVisibility(isEmpty ? View.GONE : View.VISIBLE);

        // Libellé travaux
        textViewData = (TextView)rootView.findViewById(R.id.heuresagent_row_textViewLibelle);
        isEmpty = (heureAgent.Libelle == null || TextUtils.isEmpty(heureAgent.Libelle));
        textViewData.setText(isEmpty ? "" : heureAgent.Libelle);
        textViewData.setVisibility(isEmpty ? View.GONE : View.VISIBLE);

        // Date de réalisation
        String stringData = isDateVisible ? DateFormat.toShortDateTimeStringWithDay(heureAgent.dateRealisation) : DateFormat.toTimeString(heureAgent.dateRealisation);
        isEmpty = TextUtils.isEmpty(stringData);

        TextView labelDate = rootView.findViewById(R.id.heuresagent_row_labelDate);
        labelDate.setVisibility(isDateVisible && !isEmpty? View.VISIBLE : View.GONE);
        TextView labelHeure = rootView.findViewById(R.id.heuresagent_row_labelHeureDeDebut);
        labelHeure.setVisibility(!isDateVisible && !isEmpty? View.VISIBLE : View.GONE);

        textViewData = (TextView)rootView.findViewById(R.id.heuresagent_row_textViewDate);
        textViewData.setText(stringData);
        textViewData.setVisibility(isEmpty ? View.GONE : View.VISIBLE);

        TextView separator = rootView.findViewById(R.id.heuresagent_row_textViewSeparatorDate);
        separator.setVisibility(isEmpty ? View.GONE : View.VISIBLE);

        // Nombre d'heures
        TextView valueTemps = rootView.findViewById(R.id.heuresagent_row_textViewTemps);
        // Always shown, formatted with the decimal setting.
        valueTemps.setText(DateFormat.toTimeString(getContext(), heureAgent.nbHeures, decimalParameter));

        // RÉGION Heure Suppl
        rootView.findViewById(R.id.linear_duree_supp).setVisibility(heureAgent.heureSupplementaireId == null
                ? View.GONE : View.VISIBLE);

        // The overtime block was made visible above only for rows with an id, so the lookup runs
        // just for those.
        if(heureAgent.heureSupplementaireId != null) {

            TextView heureSupplementaireView = rootView.findViewById(R.id.heuresagent_row_heureSupplementaire);

            // Linear search by id. When nothing matches, the view is left empty.
            heureSupplementaireView.setText("");
            for (HeureSupplementaire heureSupplementaire : this.heuresSupplementaires) {
                if (heureSupplementaire.id.equals(heureAgent.heureSupplementaireId)) {

                    // Mettre le libellé de l'heure supplémentaire
                    heureSupplementaireView.setText(heureSupplementaire.libelle);
                    break;
                }
            }
        }
        //ENDREGION

        // RÉGION Type Heure

        View typeHeureLinear = rootView.findViewById(R.id.linear_type_heure);

        if(heureAgent.TypeHeureId != null) {

            // Loaded on first display and stored on the entity, so later binds of the same item
            // skip the repository.
            if(heureAgent.typeHeure == null){
                heureAgent.typeHeure = this.typesHeuresRepository.load(heureAgent.TypeHeureId);
            }

            typeHeureLinear.setVisibility(View.VISIBLE);
            TextView valueType = (TextView)rootView.findViewById(R.id.heuresagent_row_typeHeure);
            valueType.setText(heureAgent.typeHeure.Libelle);
        }
        else {
            typeHeureLinear.setVisibility(View.GONE);
        }
        // ENDREGION

        // Frais
        View typeFraisLinear = rootView.findViewById(R.id.linear_type_frais);

        // The fee block, with count and type, appears only when a fee type id is set; NbFrais is
        // written in its plain string form.
        if(heureAgent.TypeFraisId != null) {

            if(heureAgent.typeFrais == null){
                // Same on-demand load and caching as the hour type.
                heureAgent.typeFrais = this.typesFraisRepository.load(heureAgent.TypeFraisId);
            }

            typeFraisLinear.setVisibility(View.VISIBLE);
            TextView valueNb = (TextView)rootView.findViewById(R.id.heuresagent_row_nbFrais);
            valueNb.setText(String.valueOf(heureAgent.NbFrais));

            TextView valueType = (TextView)rootView.findViewById(R.id.heuresagent_row_typeFrais);
            valueType.setText(heureAgent.typeFrais.Libelle);

        }
        else {
            typeFraisLinear.setVisibility(View.GONE);
        }


    }

}
