/*
 * Shows one three-way radio choice (new, synchronized or all) for one of several kinds of work
 * item, chosen by the filter type given to the constructor. That type selects both the sub-filter
 * to load or create and the pair of labels shown. The choice is stored as the sub-filter's single
 * item id and saved through the presenter on each radio change.
 */
package weltafen.atal.utils.filtre;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IFilterPresenter;
import weltafen.atal.data.filtres.models.FiltreComplet;
import weltafen.atal.data.filtres.models.FiltreNouvelleIntervention;
import weltafen.atal.data.filtres.models.TypeFiltre;
import weltafen.atal.views.RadioGroup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class FiltreNouveauxBonsAdapter extends RecyclerView.Adapter<FiltreNouveauxBonsAdapter.MyViewHolder> {

    private final Context context;
    private final FiltreNouvelleIntervention filtre;
    private final IFilterPresenter presenter;
    /**
     * Decides which sub-filter the map lookup uses and which labels onBindViewHolder shows; the
     * same adapter serves every type that has a case there.
     */
    private final TypeFiltre typeFiltre;

    public FiltreNouveauxBonsAdapter(FiltreComplet filtreComplet, IFilterPresenter presenter, Context context, TypeFiltre typeFiltre) {
        this.presenter = presenter;
        this.context = context;
        this.typeFiltre = typeFiltre;

        filtreComplet.initFiltreComplet();
        // A missing map entry means no sub-filter exists yet; the blank one created here is only
        // saved from the radio listener.
        if (filtreComplet.map.containsKey(typeFiltre)) {
            filtre = (FiltreNouvelleIntervention) presenter.getFiltre(filtreComplet.map.get(typeFiltre), FiltreNouvelleIntervention.class);
        } else {
            filtre = new FiltreNouvelleIntervention();
            filtre.globalFiltreId = filtreComplet.id;
        }
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.filtre_nouvelle_int_layout, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Start empty: a filter type without a case below leaves both buttons with empty labels.
        String textNouveaux = "", textSynchro = "";
        switch (typeFiltre) {
            case Nouvelle_Intervention:
                textNouveaux = context.getString(R.string.nouvellesINT);
                textSynchro = context.getString(R.string.interventionsSynchronisées);
                break;
            case Nouveau_BT:
                textNouveaux = context.getString(R.string.nouveauxBT);
                textSynchro = context.getString(R.string.bonsDeTravauxSynchronisés);
                break;
            case Nouveau_OR:
                textNouveaux = context.getString(R.string.nouveauxOR);
                textSynchro = context.getString(R.string.ordresDeReparationSynchronisés);
                break;
            case Nouvelle_Tache:
                textNouveaux = context.getString(R.string.nouvellesTA);
                textSynchro = context.getString(R.string.tachesSynchronisées);
                break;
            case Nouvelle_DF:
                textNouveaux = context.getString(R.string.nouvellesDFournitures);
                textSynchro = context.getString(R.string.dfSynchronisees);
                break;
        }

        holder.buttonNouveaux.setText(textNouveaux);
        holder.buttonSynchro.setText(textSynchro);

        // Set before the buttons are checked below, so restoring the stored choice can also
        // trigger a save. Each checked button writes its code into itemId: 1 for new, 0 for
        // synchronized, null for all.
        holder.radioGroup.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.getId() == holder.buttonNouveaux.getId()) {
                if (isChecked) filtre.itemId = Long.valueOf(1);
            } else if (buttonView.getId() == holder.buttonSynchro.getId()) {
                if (isChecked) filtre.itemId = Long.valueOf(0);
            } else if (buttonView.getId() == holder.buttonTous.getId()) {
                if (isChecked) filtre.itemId = null;
            }
            // Runs on every callback, including isChecked false, where itemId is left unchanged
            // but still saved.
            presenter.saveFiltre(filtre);
        });

        // The stored code picks the button: null shows "all", 1 shows "new".
        if (filtre.itemId == null) {
            holder.buttonTous.setChecked(true);
        } else if (filtre.itemId == 1) {
            holder.buttonNouveaux.setChecked(true);
        } else {
            // Any other non-null value, including 0, checks the synchronized button.
            holder.buttonSynchro.setChecked(true);
        }
    }

    @Override
    public int getItemCount() {
        // Always a single row holding the radio group.
        return 1;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        View container;
        RadioGroup radioGroup;
        RadioButton buttonNouveaux, buttonSynchro, buttonTous;

        public MyViewHolder(View v) {
            super(v);
            container = v;
            radioGroup = v.findViewById(R.id.filtre_nouvelle_int_radioGroupIntervention);
            buttonNouveaux = v.findViewById(R.id.filtre_nouvelle_int_radioButtonNouveaux);
            buttonSynchro = v.findViewById(R.id.filtre_nouvelle_int_radioButtonSynchronises);
            buttonTous = v.findViewById(R.id.filtre_nouvelle_int_radioButtonTous);
        }
    }
}
