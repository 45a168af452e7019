/*
 * Shows one autocomplete row that selects equipment for a filter. The constructor loads the
 * equipment sub-filter from the FiltreComplet map through the presenter, or creates a new one
 * linked to the complete filter's id, and keeps its id list in idsEquipements. Picking a
 * suggestion asks presenter.getIdsEquipement for the ids tied to the picked row id, stores them on
 * the filter and saves it. Binding shows the completeText of the patrimoine for the first stored
 * id.
 */
package weltafen.atal.utils.filtre;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IFilterPresenter;
import weltafen.atal.contracts.presenters.IListDataFilter;
import weltafen.atal.data.filtres.models.FiltreComplet;
import weltafen.atal.data.filtres.models.FiltreEquipement;
import weltafen.atal.data.filtres.models.TypeFiltre;
import weltafen.atal.data.tables.PatrimoinesTable;
import weltafen.atal.views.SpinnerTextView;
import weltafen.atal.views.ViewHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FiltreEquipementAdapter extends RecyclerView.Adapter<FiltreEquipementAdapter.MyViewHolder> {

    private final IFilterPresenter presenter;
    private final Context context;
    private final FiltreEquipement filtre;
    /**
     * Mirrors the filter's item list; the click handler replaces it, and its first element decides
     * the text shown on bind.
     */
    private List<Long> idsEquipements;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        View container;
        SpinnerTextView autocomplete;

        public MyViewHolder(View view){
            super(view);
            container = view;
            autocomplete = view.findViewById(R.id.filter_autocomplete);

        }
    }

    public FiltreEquipementAdapter(FiltreComplet filtre, IFilterPresenter presenter, Context c)
    {
        this.presenter = presenter;
        this.context = c;

        filtre.initFiltreComplet();

        if(filtre.map.containsKey(TypeFiltre.Equipement)){
            this.filtre = (FiltreEquipement) presenter.getFiltre(filtre.map.get(TypeFiltre.Equipement), FiltreEquipement.class);
            idsEquipements = this.filtre.getListItem();
        }
        else {
            this.filtre = new FiltreEquipement();
            this.filtre.globalFiltreId = filtre.id;
            idsEquipements = new ArrayList<>();
        }

    }

    @NonNull
    @Override
    public FiltreEquipementAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.filter_autocomplete_item, parent, false);
        return new FiltreEquipementAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Suggestions come from presenter.getEquipements and are shown through a cursor adapter
        // built on the "CompleteText" column with a two-line row layout.
        IListDataFilter dataAutoComplete = presenter.getEquipements();
        new PatrimoinesTable();
        SimpleCursorAdapter adapter = ViewHelper.getAutoCompleteAdapter(dataAutoComplete, "CompleteText", android.R.layout.two_line_list_item, context);

        holder.autocomplete.setAdapter(adapter);
        holder.autocomplete.setOnItemClickListener((adapterView, view, i, l) -> {
            // Row id 0 gives an empty list, which clears the equipment selection when it is saved.
            if(l != 0L) {
                idsEquipements = presenter.getIdsEquipement(l);
            } else {
                idsEquipements = new ArrayList<>();
            }

            // The same list object is kept locally and set on the filter, so a later bind shows
            // this selection.
            filtre.setListItem(idsEquipements);

            /** Save Filter On BD **/
            presenter.saveFiltre(filtre);
        });
        if(idsEquipements.size() > 0){
            // Only the first id is shown, even when getIdsEquipement returned several.
            long id = idsEquipements.get(0);
            String str = presenter.loadPatrimoine(id).completeText;
            holder.autocomplete.setText(str);
        } else {
            holder.autocomplete.setText(null);
        }
    }

    /**
     * Fixed at a single row.
     */
    @Override
    public int getItemCount() { return 1; }
}
