/*
 * Offers one autocomplete field for choosing a requester service. Suggestions come from a cursor
 * given by presenter.getServicesDemandeursForINT and are shown by their Nom column. Picking one
 * stores the row id in the filter and saves it, and on bind a stored id is turned back into a
 * name. The constructor loads the existing filter from the parent FiltreComplet through the
 * presenter or starts a new one linked to it.
 */
package weltafen.atal.utils.filtre;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IFilterPresenter;
import weltafen.atal.data.filtres.models.FiltreComplet;
import weltafen.atal.data.filtres.models.FiltreServiceDemandeur;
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

public class FiltreServiceDemandeurAdapter extends RecyclerView.Adapter<FiltreServiceDemandeurAdapter.MyViewHolder>
{
    private final IFilterPresenter presenter;
    private final FiltreServiceDemandeur filtre;
    private final Context context;

    public FiltreServiceDemandeurAdapter(FiltreComplet filtreComplet, IFilterPresenter presenter, Context context)
    {
        this.presenter = presenter;
        this.context = context;

        filtreComplet.initFiltreComplet();
        // Service_Demandeur is the key that selects this filter in the parent's map.
        if (filtreComplet.map.containsKey(TypeFiltre.Service_Demandeur))
            filtre = (FiltreServiceDemandeur) presenter.getFiltre(filtreComplet.map.get(TypeFiltre.Service_Demandeur), FiltreServiceDemandeur.class);
        else
        {
            filtre = new FiltreServiceDemandeur();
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
        // A new cursor adapter is built on every bind. Nom is the column shown in the
        // two_line_list_item rows.
        SimpleCursorAdapter adapter = ViewHelper.getAutoCompleteAdapter(
                        presenter.getServicesDemandeursForINT(),
                        "Nom",
                        android.R.layout.two_line_list_item,
                        context
        );
        holder.ctValue.setAdapter(adapter);
        // For this cursor-backed adapter, the id passed to the callback is the chosen row's _id,
        // and it becomes itemId. The typed text itself is never stored.
        holder.ctValue.setOnItemClickListener((parent, view, itemPos, id) ->
        {
            filtre.itemId = id;
            presenter.saveFiltre(filtre);
        });

        // The stored id is turned back into display text through loadTiers. setText(null)
        // clears text a recycled view may still show.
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
        // A single row holds the whole field, so position is not used.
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
