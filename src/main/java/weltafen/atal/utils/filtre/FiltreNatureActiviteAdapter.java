/*
 * Shows one autocomplete field for choosing a single activity nature and stores the chosen row id
 * in the activity-nature sub-filter of a complete filter. The constructor loads the stored
 * sub-filter through the presenter by the id in the complete filter's map, or creates a blank one
 * linked to the complete filter. Each bind rebuilds the suggestion adapter from the presenter,
 * saves the id of a picked suggestion immediately, and shows the label of whatever id is already
 * stored.
 */
package weltafen.atal.utils.filtre;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IFilterPresenter;
import weltafen.atal.contracts.presenters.IListDataFilter;
import weltafen.atal.data.filtres.models.FiltreComplet;
import weltafen.atal.data.filtres.models.FiltreNatureActivite;
import weltafen.atal.data.filtres.models.TypeFiltre;
import weltafen.atal.data.models.NatureActivite;
import weltafen.atal.data.tables.NaturesActiviteTable;
import weltafen.atal.views.SpinnerTextView;
import weltafen.atal.views.ViewHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.recyclerview.widget.RecyclerView;

public class FiltreNatureActiviteAdapter extends RecyclerView.Adapter<FiltreNatureActiviteAdapter.MyViewHolder> {

    private final IFilterPresenter presenter;
    private final Context context;
    private final FiltreNatureActivite filtre;

    public FiltreNatureActiviteAdapter(FiltreComplet filtreComplet, IFilterPresenter presenter, Context context) {
        this.presenter = presenter;
        this.context = context;

        filtreComplet.initFiltreComplet();
        // A missing map entry means no sub-filter exists yet; the blank one created here reaches
        // storage only on the first pick.
        if (filtreComplet.map.containsKey(TypeFiltre.Nature_Activite)) {
            filtre = (FiltreNatureActivite) presenter.getFiltre(filtreComplet.map.get(TypeFiltre.Nature_Activite), FiltreNatureActivite.class);
        } else {
            filtre = new FiltreNatureActivite();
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

        // Gestion de l'autocomplet
        NaturesActiviteTable naturesActiviteTable = new NaturesActiviteTable();
        // The source is requested again on every bind; suggestions display the "LibelleComplet"
        // column.
        IListDataFilter cursor = presenter.getNaturesActivite();
        SimpleCursorAdapter autoCompleteAdapter = ViewHelper.getAutoCompleteAdapter(cursor, "LibelleComplet", android.R.layout.two_line_list_item, context);

        holder.ctValue.setAdapter(autoCompleteAdapter);
        // l is the item id of the picked suggestion, which a cursor-backed adapter takes from its
        // _id column. It replaces any earlier choice, because the sub-filter holds a single id.
        holder.ctValue.setOnItemClickListener((adapterView, view, i, l) -> {
            filtre.itemId = l;
            presenter.saveFiltre(filtre);
        });

        // Affichage du filtre chargé
        if (filtre.itemId != null) {
            // The saved id is resolved to a NatureActivite so its full label can be shown.
            NatureActivite natureActivite = presenter.loadNatureActivite(filtre.itemId);
            holder.ctValue.setText(natureActivite.libelleComplet);
        } else {
            // A null id means no nature is chosen; clearing the text keeps a recycled view from
            // showing an older label.
            holder.ctValue.setText(null);
        }
    }

    @Override
    public int getItemCount() {
        // Always a single row holding the one autocomplete field.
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
