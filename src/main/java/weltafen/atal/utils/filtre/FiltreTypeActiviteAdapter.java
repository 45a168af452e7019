/*
 * Shows one autocomplete field for picking a single activity type as a filter value, and saves the
 * pick at once. The constructor resolves one filter object, which is either loaded through the
 * presenter or newly created, and every bind and click reuses it. The presenter supplies the
 * suggestions as a cursor, narrowed by the isParcAuto flag.
 */
package weltafen.atal.utils.filtre;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IFilterPresenter;
import weltafen.atal.data.filtres.models.FiltreComplet;
import weltafen.atal.data.filtres.models.FiltreTypeActivite;
import weltafen.atal.data.filtres.models.TypeFiltre;
import weltafen.atal.data.models.TypeActivite;
import weltafen.atal.data.tables.TypesActiviteTable;
import weltafen.atal.views.SpinnerTextView;
import weltafen.atal.views.ViewHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.recyclerview.widget.RecyclerView;

public class FiltreTypeActiviteAdapter extends RecyclerView.Adapter<FiltreTypeActiviteAdapter.MyViewHolder> {

    private final IFilterPresenter presenter;
    private final FiltreTypeActivite filtre;
    private final boolean isParcAuto;
    private final Context context;

    /**
     * isParcAuto must not be null, because it is unboxed into the primitive field.
     */
    public FiltreTypeActiviteAdapter(FiltreComplet filtreComplet, IFilterPresenter presenter, Context context, Boolean isParcAuto) {
        super();
        this.presenter = presenter;
        this.context = context;
        this.isParcAuto = isParcAuto;
        // Runs before the map is queried, so the map of filter types is ready.
        filtreComplet.initFiltreComplet();
        if (filtreComplet.map.containsKey(TypeFiltre.Type_Activite)) {
            filtre = (FiltreTypeActivite) presenter.getFiltre(filtreComplet.map.get(TypeFiltre.Type_Activite), FiltreTypeActivite.class);

        } else {
            // A new filter has no item yet. It is tied to the complete filter only through
            // globalFiltreId and is saved once a suggestion is picked.
            filtre = new FiltreTypeActivite();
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
        new TypesActiviteTable();
        SimpleCursorAdapter autoCompleteAdapter = ViewHelper.getAutoCompleteAdapter(presenter.getTypesActivites(isParcAuto), "LibelleComplet", android.R.layout.two_line_list_item, context);
        holder.ctValue.setAdapter(autoCompleteAdapter);
        // l is the row id the cursor adapter gives for the chosen suggestion. It becomes the
        // filter's item id and is persisted right away.
        holder.ctValue.setOnItemClickListener((adapterView, view, i, l) -> {
            filtre.itemId = l;
            presenter.saveFiltre(filtre);

        });

        // With no saved id the text is cleared, so a recycled view does not keep a label from an
        // earlier bind. With an id, the label is reloaded through the presenter on each bind.
        if (filtre.itemId != null) {
            TypeActivite tbe = presenter.loadTypeActivite(filtre.itemId);
            holder.ctValue.setText(tbe.libelleComplet);
        } else {
            holder.ctValue.setText(null);
        }

    }

    @Override
    public int getItemCount() {
        // Always one row, because the list only hosts the single autocomplete field.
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
