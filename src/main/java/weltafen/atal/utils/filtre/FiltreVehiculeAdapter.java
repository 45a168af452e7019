/*
 * RecyclerView adapter with a single row: an autocomplete field for choosing the vehicle of a
 * composite filter. The constructor loads the composite's existing vehicle sub-filter from its
 * map, or starts a new one bound only to the composite's id. Picking a suggestion stores its row
 * id in itemId, saves the filter and rebinds. The rebind then loads that vehicle and shows its
 * libelle.
 */
package weltafen.atal.utils.filtre;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IFilterPresenter;
import weltafen.atal.contracts.presenters.IListDataFilter;
import weltafen.atal.data.filtres.models.FiltreComplet;
import weltafen.atal.data.filtres.models.FiltreVehicule;
import weltafen.atal.data.filtres.models.TypeFiltre;
import weltafen.atal.data.models.Vehicule;
import weltafen.atal.data.tables.PatrimoinesTable;
import weltafen.atal.views.SpinnerTextView;
import weltafen.atal.views.ViewHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class FiltreVehiculeAdapter extends RecyclerView.Adapter<FiltreVehiculeAdapter.MyViewHolder> {

    private final IFilterPresenter presenter;
    private final FiltreVehicule filtre;
    private List<Long> idsEquipements;
    private final Context context;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        View container;
        SpinnerTextView autocomplete;

        public MyViewHolder(View view) {
            super(view);
            container = view;
            autocomplete = (SpinnerTextView) view.findViewById(R.id.filter_autocomplete);
        }
    }

    public FiltreVehiculeAdapter(FiltreComplet filtreComplet, IFilterPresenter presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
        filtreComplet.initFiltreComplet();
        if(filtreComplet.map.containsKey(TypeFiltre.Vehicule)) {
            // The stored filter id for the Vehicule key is loaded as a FiltreVehicule and cast to
            // that class.
            this.filtre = (FiltreVehicule) presenter.getFiltre(filtreComplet.map.get(TypeFiltre.Vehicule), FiltreVehicule.class);
        } else {
            this.filtre = new FiltreVehicule();
            this.filtre.globalFiltreId = filtreComplet.id;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_autocomplete_item, parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // Vehicle data is fetched again on each bind; the "CompleteText" column supplies the
        // suggestion text.
        IListDataFilter dataAutoComplete = presenter.getVehicules();

        new PatrimoinesTable();
        SimpleCursorAdapter adapter = ViewHelper.getAutoCompleteAdapter(dataAutoComplete, "CompleteText", android.R.layout.two_line_list_item, context);
        holder.autocomplete.setAdapter(adapter);

        // With a SimpleCursorAdapter, id is the _id of the chosen cursor row. notifyDataSetChanged
        // rebinds the one row so the field shows the saved vehicle's libelle.
        holder.autocomplete.setOnItemClickListener((parent, view, i, id) -> {
            filtre.itemId = id;
            presenter.saveFiltre(filtre);
            notifyDataSetChanged();
        });

        if (filtre.itemId != null) {
            Vehicule vehicule = presenter.loadVehicule(filtre.itemId);
            holder.autocomplete.setText(vehicule.libelle);
        } else {
            // Clearing the text stops a recycled view from keeping an earlier value when no
            // vehicle is chosen.
            holder.autocomplete.setText(null);
        }
    }

    @Override
    public int getItemCount() {
        // The count is fixed at one, so there is always exactly one autocomplete row.
        return 1;
    }
}
