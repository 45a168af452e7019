/*
 * Offers one autocomplete field for choosing a managing service. The suggestion cursor comes from
 * presenter.getServicesGestionnairesForINT and displays the Nom column. A chosen entry's row id is
 * written to filtre.itemId and saved straight away, and bind shows a saved id as the matching
 * name. The constructor takes the filter held under Service_Gestionnaire in the parent
 * FiltreComplet through the presenter, or makes a new one tied by globalFiltreId.
 */
package weltafen.atal.utils.filtre;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IFilterPresenter;
import weltafen.atal.data.filtres.models.FiltreComplet;
import weltafen.atal.data.filtres.models.FiltreServiceGestionnaire;
import weltafen.atal.data.filtres.models.TypeFiltre;
import weltafen.atal.data.models.Tiers;
import weltafen.atal.data.tables.TiersTable;
import weltafen.atal.views.SpinnerTextView;
import weltafen.atal.views.ViewHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.recyclerview.widget.RecyclerView;

public class FiltreServiceGestionnaireAdapter extends RecyclerView.Adapter<FiltreServiceGestionnaireAdapter.MyViewHolder>
{
    private final IFilterPresenter presenter;
    private final FiltreServiceGestionnaire filtre;
    private final Context context;

    public FiltreServiceGestionnaireAdapter(FiltreComplet filtreComplet, IFilterPresenter presenter, Context context)
    {
        this.presenter = presenter;
        this.context = context;

        filtreComplet.initFiltreComplet();
        // Service_Gestionnaire is the map key that marks an existing filter of this kind.
        if (filtreComplet.map.containsKey(TypeFiltre.Service_Gestionnaire))
            filtre = (FiltreServiceGestionnaire) presenter.getFiltre(filtreComplet.map.get(TypeFiltre.Service_Gestionnaire), FiltreServiceGestionnaire.class);
        else
        {
            filtre = new FiltreServiceGestionnaire();
            filtre.globalFiltreId = filtreComplet.id;
        }

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.filter_autocomplete_item, parent, false);


        MyViewHolder vh = new MyViewHolder(itemView);
        return vh;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position)
    {
        // autocompletion implementation
        TiersTable tt = new TiersTable();
        // A fresh cursor adapter over getServicesGestionnairesForINT is made on each bind, showing
        // the Nom column.
        SimpleCursorAdapter adapter = ViewHelper.getAutoCompleteAdapter(
                presenter.getServicesGestionnairesForINT(),
                "Nom",
                android.R.layout.two_line_list_item,
                context
        );
        holder.ctValue.setAdapter(adapter);
        // The id received is the picked cursor row's _id. Storing it and saving at once means no
        // further confirm step is needed.
        holder.ctValue.setOnItemClickListener((parent, view, itemPos, id) ->
        {
            filtre.itemId = id;
            presenter.saveFiltre(filtre);
        });

        // Turns the saved id back into text through loadTiers and nom. A null id clears the field
        // instead, so a recycled view shows nothing.
        if(filtre.itemId != null)
        {
            Tiers t = presenter.loadTiers(filtre.itemId);
            holder.ctValue.setText(t.nom);
        }
        else holder.ctValue.setText(null);

        //fin autocompletion

    }


    @Override
    public int getItemCount()
    {
        // One row only, since the single autocomplete field is the entire filter.
        return 1;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder
    {

        SpinnerTextView ctValue;
        View container;

        public MyViewHolder(View itemView)
        {
            super(itemView);
            container = itemView;

            ctValue = itemView.findViewById(R.id.filter_autocomplete);
            ctValue.setThreshold(0);

        }
    }



}
