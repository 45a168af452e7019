/*
 * Shows three fixed work-state values as checkboxes and keeps the work-state sub-filter of a
 * complete filter in step with them. The constructor either loads the stored sub-filter through
 * the presenter or creates an empty one linked to the complete filter, then keeps its list of
 * selected ids. Each bind restores one checkbox from that list. Each toggle edits the same list,
 * writes it back into the sub-filter and saves it through the presenter.
 */
package weltafen.atal.utils.filtre;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IFilterPresenter;
import weltafen.atal.data.filtres.models.FiltreComplet;
import weltafen.atal.data.filtres.models.FiltreEtatsTravaux;
import weltafen.atal.data.filtres.models.TypeFiltre;
import weltafen.atal.data.models.EtatDesTravaux;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FiltreEtatTravauxAdapter extends RecyclerView.Adapter<FiltreEtatTravauxAdapter.MyViewHolder> {

    private final Context context;
    private final FiltreEtatsTravaux filtre;
    /**
     * Ids of the checked states, shared by every row's listener and handed back to setListItem
     * after each change.
     */
    private final List<Long> listItemSelected;
    private final List<EtatDesTravaux> values;
    private final IFilterPresenter presenter;

    public FiltreEtatTravauxAdapter(FiltreComplet filtreComplet, IFilterPresenter presenter, Context context) {
        this.presenter = presenter;
        this.context = context;

        // The map is read only after initFiltreComplet; its value for a filter type is the id
        // passed to getFiltre. A newly created sub-filter is not saved here, only on the first
        // checkbox change.
        filtreComplet.initFiltreComplet();
        if (filtreComplet.map.containsKey(TypeFiltre.Etat_des_travaux)) {
            filtre = (FiltreEtatsTravaux) presenter.getFiltre(filtreComplet.map.get(TypeFiltre.Etat_des_travaux), FiltreEtatsTravaux.class);
        } else {
            filtre = new FiltreEtatsTravaux();
            filtre.globalFiltreId = filtreComplet.id;
        }

        // Row position indexes this list, so its order is the display order.
        values = new ArrayList<>();
        values.add(EtatDesTravaux.PasCommence);
        values.add(EtatDesTravaux.EnCours);
        values.add(EtatDesTravaux.Termine);

        listItemSelected = filtre.getListItem();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_value_item, parent, false);
        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // The listener is set before setChecked below, which replaces any listener left from the
        // holder's previous row. Restoring the checked state can fire it, and it then re-adds or
        // removes the same id. The listener reads the binding position at click time, not the
        // captured position.
        holder.value.setOnCheckedChangeListener((view, b) -> {
            long selectedItemId = values.get(holder.getBindingAdapterPosition()).getValue();
            if (b) {
                if (!listItemSelected.contains(selectedItemId)) {
                    listItemSelected.add(selectedItemId);
                }
            } else {
                // selectedItemId is a primitive long, which cannot narrow to the int index
                // overload, so it is boxed and remove(Object) runs: the id value is removed, not
                // an element at that index.
                listItemSelected.remove(selectedItemId);
            }
            filtre.setListItem(listItemSelected);
            presenter.saveFiltre(filtre);
        });

        EtatDesTravaux eTravaux = values.get(position);
        holder.value.setText(getStringWithEtatDesTravaux(eTravaux));
        // The cast makes the boxed key a Long; a boxed Integer never equals a Long, so without it
        // contains would always be false.
        holder.value.setChecked(listItemSelected.contains((long) eTravaux.getValue()));
    }

    /**
     * ret stays null for any constant without a case here; each of the three states in values has
     * one.
     */
    private String getStringWithEtatDesTravaux(EtatDesTravaux edt) {
        String ret = null;

        switch (edt) {
            case Arrete:
                ret = context.getString(R.string.arrete);
                break;

            case Cloture:
                ret = context.getString(R.string.cloture);
                break;

            case EnCours:
                ret = context.getString(R.string.enCours);
                break;

            case PasCommence:
                ret = context.getString(R.string.pasCommence);
                break;

            case Termine:
                ret = context.getString(R.string.termine);
                break;
        }

        return ret;
    }

    @Override
    public int getItemCount() {
        // values always holds three entries from the constructor, so this returns 3.
        if (values != null && values.size() > 0) {
            return values.size();
        } else {
            return 0;
        }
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
