/*
 * Lists five kinds of patrimoine as checkboxes whose ids are kept in the filter's item list and
 * saved through the presenter. The constructor loads or creates the filter. If its list is empty,
 * it fills the list with all five ids and saves at once, so every box starts checked. Labels come
 * from string resources chosen per kind. A toggle edits the list read fresh from the filter, then
 * writes it back and saves it.
 */
package weltafen.atal.utils.filtre;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IFilterPresenter;
import weltafen.atal.data.filtres.models.FiltreComplet;
import weltafen.atal.data.filtres.models.FiltreTypesPatrimoines;
import weltafen.atal.data.filtres.models.TypeFiltre;
import weltafen.atal.data.models.TypePatrimoine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FiltreTypesPatrimoinesAdapter extends RecyclerView.Adapter<FiltreTypesPatrimoinesAdapter.MyViewHolder> {

    private final IFilterPresenter presenter;
    private final Context context;
    private final FiltreTypesPatrimoines filtre;
    /**
     * Sets the display order of the checkboxes, and a row's position indexes this list.
     */
    private final List<TypePatrimoine> values;

    public FiltreTypesPatrimoinesAdapter(FiltreComplet filtreComplet, IFilterPresenter presenter, Context context) {
        super();
        this.presenter = presenter;
        this.context = context;
        filtreComplet.initFiltreComplet();
        if (filtreComplet.map.containsKey(TypeFiltre.Types_Patrimoines)) {
            filtre = (FiltreTypesPatrimoines) presenter.getFiltre(filtreComplet.map.get(TypeFiltre.Types_Patrimoines), FiltreTypesPatrimoines.class);

        } else {
            filtre = new FiltreTypesPatrimoines();
            filtre.globalFiltreId = filtreComplet.id;
        }
        values = new ArrayList<>();
        values.add(TypePatrimoine.Batiment);
        values.add(TypePatrimoine.EspaceVert);
        values.add(TypePatrimoine.Voirie);
        values.add(TypePatrimoine.Vehicule);
        values.add(TypePatrimoine.Element);
        // An empty filter means every type of patrimoine is selected
        if (filtre.getListItem().size() == 0) {
            List<Long> listeTP = new ArrayList<>();
            for (TypePatrimoine tp : values) {
                // Each kind's value is stored as a boxed Long, which is the type the list holds,
                // so later contains checks on a long id find it.
                listeTP.add(Long.valueOf(tp.getValue()));
            }
            filtre.setListItem(listeTP);
            // Saved right away, so the full selection is stored even if the user never touches a
            // box.
            presenter.saveFiltre(filtre);
        }

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_value_item, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Attached before setChecked below, so binding also runs it. The position is read only
        // when the listener fires, because the holder can be rebound to another row.
        holder.value.setOnCheckedChangeListener((buttonView, isChecked) -> {
            List<Long> listIdPatri = filtre.getListItem();
            long idPatri = values.get(holder.getBindingAdapterPosition()).getValue();
            // Only a press by the user toggles the id. When setChecked during binding fires the
            // listener, isPressed is false and the list is left as it is, though it is still
            // written back and saved.
            if (buttonView.isPressed()) {
                if (!listIdPatri.contains(idPatri)) {
                    listIdPatri.add(idPatri);
                } else {
                    // idPatri is a long, so remove drops the boxed value rather than the element
                    // at an index.
                    listIdPatri.remove(idPatri);
                }
            }

            filtre.setListItem(listIdPatri);
            presenter.saveFiltre(filtre);
        });

        long idPatat = values.get(position).getValue();
        holder.value.setText(getNameTypePatrimoine(values.get(position)));

        // contains compares the boxed long with the stored Long values, so the box is checked
        // exactly when that kind's id is in the list.
        holder.value.setChecked(filtre.getListItem().contains(idPatat));

    }

    @Override
    public int getItemCount() {
        if (values != null) {
            return values.size();
        }
        return 0;
    }

    /**
     * Maps each kind to its label through the context's string resources.
     */
    private String getNameTypePatrimoine(TypePatrimoine tp) {
        switch (tp) {
            case Batiment:
                return context.getString(R.string.batiment);
            case EspaceVert:
                return context.getString(R.string.espaceVert);
            case Voirie:
                return context.getString(R.string.voirie);
            case Vehicule:
                return context.getString(R.string.vehicule);
            case Element:
                return context.getString(R.string.element);
            // Not reached for any kind in values, since all five are handled above.
            default:
                return null;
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
