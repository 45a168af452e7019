/*
 * Shows one autocomplete field for choosing a declarative element type as a filter value, and
 * persists the choice as soon as it is made. The constructor builds the filter once, either loaded
 * from the complete filter's map through the presenter or created fresh. Each bind attaches a
 * cursor of suggestions labelled by the Libelle column, then shows the label of the stored item
 * id.
 */
package weltafen.atal.utils.filtre;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IFilterPresenter;
import weltafen.atal.data.filtres.models.FiltreComplet;
import weltafen.atal.data.filtres.models.FiltreTypeElementDeclaratif;
import weltafen.atal.data.filtres.models.TypeFiltre;
import weltafen.atal.data.models.ElementDeclaratif;
import weltafen.atal.data.tables.ElementsDeclaratifsTable;
import weltafen.atal.views.SpinnerTextView;
import weltafen.atal.views.ViewHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.recyclerview.widget.RecyclerView;

public class FiltreTypeElementDeclaratifAdapter extends RecyclerView.Adapter<FiltreTypeElementDeclaratifAdapter.MyViewHolder> {

    private final IFilterPresenter presenter;
    private final FiltreTypeElementDeclaratif filtre;
    private final Context context;

    public FiltreTypeElementDeclaratifAdapter(FiltreComplet filtreComplet, IFilterPresenter presenter, Context context) {
        super();
        this.presenter = presenter;
        this.context = context;
        // Runs before the containsKey lookup, so the map is filled first.
        filtreComplet.initFiltreComplet();
        if (filtreComplet.map.containsKey(TypeFiltre.Type_Element_Declaratif)) {
            filtre = (FiltreTypeElementDeclaratif) presenter.getFiltre(filtreComplet.map.get(TypeFiltre.Type_Element_Declaratif), FiltreTypeElementDeclaratif.class);

        } else {
            // A fresh filter starts with no item id and is linked to its parent by globalFiltreId.
            // It is only saved when the user selects a suggestion.
            filtre = new FiltreTypeElementDeclaratif();
            filtre.globalFiltreId = filtreComplet.id;
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_autocomplete_item, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        new ElementsDeclaratifsTable();
        SimpleCursorAdapter autoCompleteAdapter = ViewHelper.getAutoCompleteAdapter(presenter.getTypesElementsDeclaratifs(), "Libelle", android.R.layout.two_line_list_item, context);
        holder.ctValue.setAdapter(autoCompleteAdapter);
        // The id argument is the cursor row id of the selected suggestion. Storing it and saving
        // means the choice survives a rebind.
        holder.ctValue.setOnItemClickListener((adapterView, view, i, l) -> {
            filtre.itemId = l;
            presenter.saveFiltre(filtre);

        });

        // The displayed text is rebuilt from the saved id on every bind, and it is cleared when no
        // id is stored yet.
        if (filtre.itemId != null) {
            ElementDeclaratif tbe = presenter.loadElementDeclaratif(filtre.itemId);
            holder.ctValue.setText(tbe.libelle);
        } else {
            holder.ctValue.setText(null);
        }

    }

    @Override
    public int getItemCount() {
        // Fixed at one row holding the single field.
        return 1;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        View container;
        SpinnerTextView ctValue;

        public MyViewHolder(View v) {
            super(v);
            container = v;
            ctValue = v.findViewById(R.id.filter_autocomplete);
            ctValue.setThreshold(0);

        }


    }
}
