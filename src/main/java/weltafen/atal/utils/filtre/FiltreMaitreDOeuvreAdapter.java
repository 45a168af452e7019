/*
 * Shows one autocomplete field for choosing a single project manager and stores the chosen row id
 * in the matching sub-filter of a complete filter. The constructor loads the stored sub-filter
 * through the presenter, or creates a blank one linked to the complete filter. Each bind builds a
 * fresh suggestion adapter from the presenter's data, saves the id of any picked suggestion at
 * once, and fills the field with the name of the stored manager.
 */
package weltafen.atal.utils.filtre;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IFilterPresenter;
import weltafen.atal.contracts.presenters.IListDataFilter;
import weltafen.atal.data.filtres.models.FiltreComplet;
import weltafen.atal.data.filtres.models.FiltreMaitreDOeuvre;
import weltafen.atal.data.filtres.models.TypeFiltre;
import weltafen.atal.data.models.Tiers;
import weltafen.atal.data.tables.TiersTable;
import weltafen.atal.views.SpinnerTextView;
import weltafen.atal.views.ViewHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.recyclerview.widget.RecyclerView;

public class FiltreMaitreDOeuvreAdapter extends RecyclerView.Adapter<FiltreMaitreDOeuvreAdapter.MyViewHolder> {

    private final IFilterPresenter presenter;
    private final Context context;
    private final FiltreMaitreDOeuvre filtre;

    public FiltreMaitreDOeuvreAdapter(FiltreComplet filtreComplet, IFilterPresenter presenter, Context context) {
        this.presenter = presenter;
        this.context = context;

        filtreComplet.initFiltreComplet();
        // A blank sub-filter is created when the complete filter has no entry for this type; it is
        // saved only when a suggestion is picked.
        if (filtreComplet.map.containsKey(TypeFiltre.Maitre_D_Oeuvre)) {
            filtre = (FiltreMaitreDOeuvre) presenter.getFiltre(filtreComplet.map.get(TypeFiltre.Maitre_D_Oeuvre), FiltreMaitreDOeuvre.class);
        } else {
            filtre = new FiltreMaitreDOeuvre();
            filtre.globalFiltreId = filtreComplet.id;
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_autocomplete_item, parent, false);
        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Gestion de l'autocomplet
        TiersTable tiersTable = new TiersTable();
        // The suggestion source is fetched again on every bind; suggestions show the "Nom" column.
        IListDataFilter cursor = presenter.getMaitresDOeuvres();
        SimpleCursorAdapter autoCompleteAdapter = ViewHelper.getAutoCompleteAdapter(cursor, "Nom", android.R.layout.two_line_list_item, context);

        holder.ctValue.setAdapter(autoCompleteAdapter);
        // l is the item id of the picked suggestion, which for a cursor-backed adapter comes from
        // its _id column. It is saved as the single chosen id.
        holder.ctValue.setOnItemClickListener((adapterView, view, i, l) -> {
            filtre.itemId = l;
            presenter.saveFiltre(filtre);

        });

        // Affichage du filtre chargé
        if (filtre.itemId != null) {
            // A stored id is resolved back to its record so the field shows the name, not the
            // number.
            Tiers maitreDOeuvre = presenter.loadTiers(filtre.itemId);
            holder.ctValue.setText(maitreDOeuvre.nom);
        } else {
            // With no stored id the text is cleared, so a recycled view does not keep an older
            // name.
            holder.ctValue.setText(null);
        }
    }

    @Override
    public int getItemCount() {
        // The adapter always shows a single row holding the autocomplete field.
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
