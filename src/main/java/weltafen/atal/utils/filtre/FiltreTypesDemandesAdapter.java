/*
 * Lists the four request kinds as checkboxes and keeps the ids of the checked ones in the filter's
 * item list, saving the filter after every toggle. The constructor loads the stored filter through
 * the presenter, or creates one linked to the complete filter. It then fixes the order of the
 * choices and takes the filter's list once as the working selection. Each bind sets a checkbox's
 * label and state from that selection.
 */
package weltafen.atal.utils.filtre;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IFilterPresenter;
import weltafen.atal.data.filtres.models.FiltreComplet;
import weltafen.atal.data.filtres.models.FiltreTypesDemandes;
import weltafen.atal.data.filtres.models.TypeDemande;
import weltafen.atal.data.filtres.models.TypeFiltre;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FiltreTypesDemandesAdapter extends RecyclerView.Adapter<FiltreTypesDemandesAdapter.MyViewHolder> {

    private final IFilterPresenter presenter;
    private final FiltreTypesDemandes filtre;
    /**
     * Sets the display order, and a row's position indexes this list.
     */
    private final List<TypeDemande> values;
    private final List<Long> listItemSelected;

    public FiltreTypesDemandesAdapter(FiltreComplet filtreComplet, IFilterPresenter presenter) {
        super();
        this.presenter = presenter;
        filtreComplet.initFiltreComplet();
        if (filtreComplet.map.containsKey(TypeFiltre.Type_Demande)) {
            filtre = (FiltreTypesDemandes) presenter.getFiltre(filtreComplet.map.get(TypeFiltre.Type_Demande), FiltreTypesDemandes.class);

        } else {
            filtre = new FiltreTypesDemandes();
            filtre.globalFiltreId = filtreComplet.id;
        }
        values = new ArrayList<>();
        values.add(TypeDemande.DF_sur_BT);
        values.add(TypeDemande.DF_sur_OR);
        values.add(TypeDemande.DF_sur_Service);
        values.add(TypeDemande.DF_sur_Magasin);
        // Read only once. Every later toggle edits this list and writes it back with setListItem.
        listItemSelected = filtre.getListItem();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_value_item, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The listener is attached before setChecked below, so that call also runs it. The
        // position is read when the listener fires rather than captured, because the holder may be
        // rebound to another row.
        holder.value.setOnCheckedChangeListener((buttonView, isChecked) -> {
            long id = values.get(holder.getBindingAdapterPosition()).getId();
            if (isChecked) {
                // The contains check stops an id from being added twice.
                if (!listItemSelected.contains(id)) {
                    listItemSelected.add(id);
                }
            } else {
                // id is a primitive long, so this removes the boxed value, not the element at that
                // index.
                listItemSelected.remove(id);
            }

            filtre.setListItem(listItemSelected);
            presenter.saveFiltre(filtre);
        });

        TypeDemande tp = values.get(position);
        holder.value.setText(tp.getName());
        holder.value.setChecked(listItemSelected.contains(tp.getId()));


    }

    @Override
    public int getItemCount() {
        // Four here, since the constructor always fills values with four entries.
        if (values != null && values.size() > 0) {
            return values.size();
        }
        return 0;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        View container;
        CheckBox value;

        public MyViewHolder(View v) {
            super(v);
            container = v;
            value = v.findViewById(R.id.value);

        }


    }


}
